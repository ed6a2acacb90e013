/*
 * Undoes RunRegisterHomeKeyReceiver; when nothing is registered it does nothing.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;

import java.util.Map;

class RunUnregisterHomeKeyReceiver implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		if (RunRegisterHomeKeyReceiver.sReceiver != null) {
			AppContext.getIns().getGameActivity().unregisterReceiver(RunRegisterHomeKeyReceiver.sReceiver);
			// Clearing the field lets a later register command create and register a new receiver.
			RunRegisterHomeKeyReceiver.sReceiver = null;
		}
	}

}
