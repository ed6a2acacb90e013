/*
 * Starts a login through SNSWrapper.Login, passing a flag derived from the map's optional
 * singleEnable value.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunLogin implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			Log.i(TAG, "run-map:" + map.get("cmd"));
			// A missing sdk key throws here and is caught by the outer handler, so no login
			// starts.
			String sdk = map.get("sdk").toString();

			boolean singleEnable = false;
			// singleEnable is optional: a missing key or a non-integer value is caught, and login
			// goes ahead with false. Only values above 0, such as "1", enable it.
			try {
				Log.i(TAG, "get singleEnable come in " );
				String singleEnableStr = map.get("singleEnable").toString();
				if (Integer.parseInt(singleEnableStr) > 0) {
					singleEnable = true;
				}
				Log.i(TAG, "get singleEnable come in singleEnable = " + singleEnableStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Log.i(TAG, "Login with singleEnable =" + singleEnable);
			SNSWrapper.getInstance().Login(singleEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
