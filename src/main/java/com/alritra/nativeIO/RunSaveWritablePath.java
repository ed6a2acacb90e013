/*
 * Hands the game's writable path from the command map to SNSWrapper.saveWritablePath.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSaveWritablePath implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		// A missing writablePath key throws NullPointerException, and nothing here catches it.
		String writeablePath = map.get("writablePath").toString();
		SNSWrapper.getInstance().saveWritablePath(writeablePath);
	}

}
