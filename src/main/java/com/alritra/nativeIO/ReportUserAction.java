/*
 * Forwards a user-action report to SDKActionWrapper, using the command map's gameId and its
 * sceneID as the action type.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SDKActionWrapper;

import java.util.Map;

class ReportUserAction implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		String gameId = map.get("gameId").toString();
		String actionType = map.get("sceneID").toString();

		SDKActionWrapper.getInstance().reportUserAction(gameId, actionType);
	}

}
