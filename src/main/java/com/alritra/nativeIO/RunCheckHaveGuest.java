/*
 * Reads the locally stored guest id and replies at once: a failure with "no guest" when it is null
 * or empty, otherwise success with the id under "guestId".
 */
package com.alritra.nativeIO;

import android.text.TextUtils;

import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * 本地是否保存有游客账号.
 */
class RunCheckHaveGuest implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		String guest = LocalDataManager.getIns().getLocalGuest();
		if (TextUtils.isEmpty(guest)) {
			NativeOut.returnFailedInfor("no guest", NativeOut.nativeOutProtocol.getCheckGuest_failed_ret);
		} else {
			SNSWrapper.sendRet(NativeOut.nativeOutProtocol.getGetCheckGuest_success_ret, "guestId", guest);
		}
	}

}
