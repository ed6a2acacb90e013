/*
 * Runs SDKAPI's device check and relays its code and msg unchanged under check_tyguest_device_ret,
 * so the engine decides from code.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.libs.log.Log;

import org.json.JSONException;

import java.util.Map;

/**
 * 查询本设备是否已有游客账号: code 0 有, 其余没有或失败.
 */
class RunCheckDevice implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		SDKAPI.getIns().checkDevice(new SDKCallBack.Base1() {
			@Override
			public void callback(int code, String msg) {
				try {
					MapTool tool = new MapTool();
					tool.setCmd(NativeOut.nativeOutProtocol.check_tyguest_device_ret);
					tool.set("code", code);
					tool.set("msg", msg);
					NativeOut.onCallNativeFunction(tool.getJsonstr());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
