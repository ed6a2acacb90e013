/*
 * Spends diamonds on a product by passing the map's product fields, appInfo and truncated game id
 * to PayCallWrapper.consumeDiamond.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunConsumeDiamond implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing key or an unparsable gameId is caught below and only printed, so nothing
			// is consumed; "3.0" becomes 3.
			Double tmpStr = Double.parseDouble(map.get("gameId").toString());
			int gameId = tmpStr.intValue();
			PayCallWrapper.getInstance().consumeDiamond(
					map.get("prodId").toString(), 
					map.get("prodName").toString(),
					map.get("prodCount").toString(), 
					map.get("prodPrice").toString(),
					map.get("appInfo").toString(), 
					gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
