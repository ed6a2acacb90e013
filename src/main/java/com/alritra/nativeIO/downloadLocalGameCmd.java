/*
 * Hands the whole command map, unread, to LG_Mgr.downloadLocalGame and prints any exception it
 * throws.
 */
package com.alritra.nativeIO;

import com.alritra.localgames.LG_Mgr;

import java.util.Map;

class downloadLocalGameCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            LG_Mgr.getInstance().downloadLocalGame(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
