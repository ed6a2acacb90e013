/*
 * Logs the current account out through SNSWrapper.logoutAccount for the map's sdk. A missing sdk
 * or a failing call is caught and printed.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLogoutAccount implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			String sdk = map.get("sdk").toString();
			SNSWrapper.getInstance().logoutAccount(sdk);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
