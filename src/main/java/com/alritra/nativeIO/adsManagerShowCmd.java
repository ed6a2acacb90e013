/*
 * Loads an ad of the given adstype and adsid through AdboxManagerHall37 and passes the extrainfo
 * entry as its parameter map.
 */
package com.alritra.nativeIO;

import com.alritra.main.AdboxManagerHall37;

import java.util.Map;

class adsManagerShowCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String adstype = map.get("adstype").toString();
            String adsid = map.get("adsid").toString();
            // This cast is unchecked: an absent extrainfo passes null, and a value that is not a
            // map throws ClassCastException into the catch.
            Map<String ,Object> params = (Map<String ,Object>) map.get("extrainfo");
            AdboxManagerHall37.getInstance().adsTypeLoad(adstype,adsid,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
