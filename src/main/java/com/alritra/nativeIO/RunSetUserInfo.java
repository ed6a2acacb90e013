/*
 * Updates the user's profile through SNSWrapper.setUserInfo with seven string fields from the
 * command map.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunSetUserInfo implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String sex = map.get("sex").toString();
		String name = map.get("name").toString();
		String address = map.get("address").toString();
		String trueName = map.get("trueName").toString();
		String phoneNumber = map.get("phoneNumber").toString();
		String idCardNo = map.get("idCardNo").toString();
		String sdk = map.get("sdk").toString();
		
		// The wrapper takes name, trueName, address, idCardNo, phoneNumber, sex and sdk in that
		// order, which differs from the order they are read above; keep the two in step when
		// changing either.
		SNSWrapper.getInstance().setUserInfo(name, trueName, address, idCardNo, phoneNumber, sex, sdk);
	}

}
