/*
 * Initializes the ad box manager from nine string entries of the command map, turns isDebug into a
 * boolean, and calls AdboxManagerHall37.initWithConfig once.
 */
package com.alritra.nativeIO;

import com.alritra.main.AdboxManagerHall37;

import java.util.Map;

class adsManagerInitCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            //adid，adboxurl，clientid，gameid，projectid，cloudid，biurl，userId，isDebug
            String adid = map.get("adid").toString();
            String adboxurl = map.get("adboxurl").toString();
            String clientid = map.get("clientid").toString();
            String gameid = map.get("gameid").toString();
            String projectid = map.get("projectid").toString();
            String cloudid = map.get("cloudid").toString();
            String biurl = map.get("biurl").toString();
            String isDebug = map.get("isDebug").toString();
            String userId = map.get("userId").toString();
            boolean isDebugBoolean = false;
            // The substring test is case-sensitive: "true" gives true, while "True" and "1" give
            // false.
            if (isDebug.contains("true")) {
                isDebugBoolean = true;
            }
            // cloudid goes fourth, ahead of gameid and projectid, which differs from the order the
            // entries are read above.
            AdboxManagerHall37.getInstance().initWithConfig(adid,adboxurl,clientid,cloudid,gameid,projectid,biurl,userId,isDebugBoolean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
