/*
 * Reads launch parameters from the map and hashes a query-style string, with the signing key
 * appended, using SHA-256, then logs the parameters without the key.
 */
package com.alritra.localgames;

import android.app.Activity;
import android.util.Log;

import com.alritra.framework.util.StringUtils;

import java.util.Map;

public class LG_Fish3d extends LG_Base {

    @Override
    public void init (final Map<String, Object> map)
    {
        super.init(map);
        // Every key read below must be present, or toString throws NullPointerException.
        String channelType = map.get("channelType").toString();
        String openId = map.get("openId").toString();
        String purl = map.get("purl").toString();
        // sex is parsed as a double and truncated, so "1.0" gives 1 and "2.7" gives 2.
        double d = Double.parseDouble(map.get("sex").toString());
        int sex = (int) d;
        String signKey = map.get("signKey").toString();

        // With openId "a", purl "b", sex 1 and key "k", text is "openId=a&purl=b&sex=1:k".
        String text = String.format("openId=%s&purl=%s&sex=%d:%s",openId, purl, sex, signKey);
        try {
            StringUtils.sha256(text);
        } catch (Exception e) {
        }

        // the sign key is left out of the log
        Log.d("FishPlugin.init: text=", String.format("openId=%s&purl=%s&sex=%d", openId, purl, sex));
    }

    @Override
    public void start(final Activity activity){
        super.start(activity);
        Log.d("FishPlugin.start", "");
        if (activity == null) {
            Log.w("FishPlugin.start", "activity is null");
        }
    }

    @Override
    public void downloadBackground(final Activity activity){
        super.start(activity);
        Log.d("doomsky", "downloadBackground");
        if (activity == null) {
            Log.w("doomsky", "activity is null");
        }
    }
}
