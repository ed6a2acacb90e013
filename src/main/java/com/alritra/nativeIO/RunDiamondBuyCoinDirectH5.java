/*
 * Buys coins with diamonds in the H5 flow, sending the product fields, appInfo, a truncated game
 * id and an appId to PayCallWrapper.diamondBuyCoinDirectH5.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.pay.PayCallWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunDiamondBuyCoinDirectH5 implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// For example, gameId "7.0" becomes 7. The wrapper takes appId last, after gameId.
			Double tmpStr = Double.parseDouble(map.get("gameId").toString());
			int gameId = tmpStr.intValue();
			PayCallWrapper.getInstance().diamondBuyCoinDirectH5(
					map.get("prodId").toString(), 
					map.get("prodName").toString(),
					map.get("prodCount").toString(), 
					map.get("prodPrice").toString(),
					map.get("appInfo").toString(), 
					gameId, 
					map.get("appId").toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
