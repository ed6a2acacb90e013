/*
 * Opens customer service through the BBS singleton; the command map is used only to log "cmd".
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.BBS;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunShowCustomerService implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		BBS.getInstance().showCustomerService();
	}

}
