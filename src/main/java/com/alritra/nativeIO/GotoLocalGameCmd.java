/*
 * Hands the whole command map to LG_Mgr.startLocalGame, printing and swallowing any exception.
 */
package com.alritra.nativeIO;

import com.alritra.localgames.LG_Mgr;

import java.util.Map;

class GotoLocalGameCmd implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			LG_Mgr.getInstance().startLocalGame(map);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
