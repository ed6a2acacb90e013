/*
 * Calls FrameworkHelper.postLifePic for this command; "cmd" is read only for logging.
 */
package com.alritra.nativeIO;

import com.alritra.main.FrameworkHelper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunPostLifePic implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		FrameworkHelper.postLifePic();
	}

}
