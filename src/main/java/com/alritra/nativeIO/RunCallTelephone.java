/*
 * Passes the phoneNum value of a command map to SNSWrapper.callTelephone after logging the command
 * name.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunCallTelephone implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		// A missing phoneNum throws NullPointerException, and nothing here catches it.
		String phoneNum = map.get("phoneNum").toString();
		
		SNSWrapper.getInstance().callTelephone(phoneNum);
	}

}
