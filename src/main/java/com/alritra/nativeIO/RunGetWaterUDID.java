/*
 * Fetches the device id from SDKAPI and hands it to script as the "getWaterUDID" event.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

/**
 * 没有对应的回调协议, 设备标识经 webwiew_call_back_event_ret 交给脚本.
 */
class RunGetWaterUDID implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		SDKAPI.getIns().getDeviceId(new SDKCallBack.Base1() {
			@Override
			public void callback(int code, String deviceId) {
				// The callback's code is ignored, so a failed lookup still fires the event with
				// whatever deviceId holds.
				FrameworkHelper.CallJSFuncByEvent("getWaterUDID", deviceId);
			}
		});
	}

}
