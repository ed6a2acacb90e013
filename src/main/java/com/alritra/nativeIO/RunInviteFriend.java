/*
 * Opens AlriTra's friend invite; no map field is passed and no reply is set up here.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunInviteFriend implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		AlriTra.inviteFriend();
	}

}
