/*
 * Lazily created singleton holding local games by name, with only "Unity" registered.
 * startLocalGame calls init, setDebugMode and then start with the game activity from AppContext.
 * downloadLocalGame calls only downloadBackground. Debug mode is switched on when the login URL
 * equals the listed server address.
 */
package com.alritra.localgames;

import android.util.Log;

import com.alritra.framework.util.SystemInfo;
import com.alritra.main.AppContext;

import java.util.HashMap;
import java.util.Map;

public class LG_Mgr {
    static String TAG = "LocalGameMgr";
    static LG_Mgr instance;
    private Map<String, LG_Base> map = null;
    private LG_Mgr()
    {
        map = new HashMap<String, LG_Base>();
        map.put("Unity", new LG_Unity());

    }

    public static LG_Mgr getInstance() {

        if (instance == null) {
            instance = new LG_Mgr();
        }
        return instance;

    }
    private LG_Base getLocalGame(String name)
    {
        return map.get(name);
    }

    public void startLocalGame(Map<String, Object> data)
    {
        Log.d(TAG, "startLocalGame");

        LG_Base localGame  = getLocalGame("Unity");
        // equals is called on this value below, so loginUrl must not be null.
        String urlserver = SystemInfo.getInstance().loginUrl;


        boolean devMode = false;
        //日常和开发服需要开启调试模式
        if(urlserver.equals("http://lobby.example/")||urlserver.equals("http://lobby.example/")){
            devMode=true;
        }
        // getLocalGame returns null for a name that is not registered, and then no call is made.
        if (localGame != null) {
            localGame.init(data);
            localGame.setDebugMode(devMode);
            localGame.start(AppContext.getIns().getGameActivity());
        }
    }

    public void downloadLocalGame(Map<String, Object> data)
    {
        Log.d(TAG, "downloadLocalGame");

        LG_Base localGame  = getLocalGame("Unity");
        if (localGame != null) {
            localGame.downloadBackground(AppContext.getIns().getGameActivity());
        }
    }
}
