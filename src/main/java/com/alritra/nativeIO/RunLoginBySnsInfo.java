/*
 * Starts an SNS login for the platform named by the map's "sdkName" value, read through toString.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * A missing "sdkName" key throws.
 */
class RunLoginBySnsInfo implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		SNSWrapper.getInstance().loginBySnsInfo(map.get("sdkName").toString());
	}

}
