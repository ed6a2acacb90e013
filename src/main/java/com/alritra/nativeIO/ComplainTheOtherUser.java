/*
 * Forwards a complaint, made of "userId" and "type" from the map, to
 * SDKActionWrapper.complainUser.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SDKActionWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class ComplainTheOtherUser implements RunCmd{

	@Override
	public void run(Map<String, Object> map) {
		// There is no catch here, so a missing key throws out of run.
		String userId = map.get("userId").toString();
		String type = map.get("type").toString();
		Log.d(TAG, "run ComplainTheOtherUser, userId=" + userId + " type=" + type);
		SDKActionWrapper.getInstance().complainUser(userId, type);
	}

}
