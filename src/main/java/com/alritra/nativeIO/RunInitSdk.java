/*
 * Initialises the SDK with a login URL and a light-mode flag read from the command map.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunInitSdk implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String loginUrl = map.get("loginUrl").toString();
		// Only the exact string "true" enables light mode; "1" or "TRUE" pass 0.
		boolean isLightMode = "true".equals(map.get("isLightMode").toString());
		InitSdk.initSdk(loginUrl, isLightMode ? 1 : 0);
	}

}
