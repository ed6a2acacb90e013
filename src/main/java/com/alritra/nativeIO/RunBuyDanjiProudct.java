/*
 * Starts a purchase through PayCallWrapper.buyDanJiProds with the product id, name and price from
 * the command map; no count or appInfo is read.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunBuyDanjiProudct implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// The game id arrives as a numeric string and is truncated, so "12.0" becomes 12.
			Double tmpStr = Double.parseDouble(map.get("gameId").toString());
			int gameId = tmpStr.intValue();
			PayCallWrapper.getInstance().buyDanJiProds(
					map.get("prodId").toString(),
					map.get("prodName").toString(),
					map.get("prodPrice").toString(), 
					gameId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
