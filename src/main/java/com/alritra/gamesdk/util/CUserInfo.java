package com.alritra.gamesdk.util;

import android.util.Log;

import com.alritra.gamesdk.api.SDKWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CUserInfo {
	static String TAG=CUserInfo.class.getSimpleName();
	public static interface IUploadHeadOb{
		public void onUploadSucc(String Url);
		public void onUploadFail(int errcode, String desc);
	}

	public static void uploadLifePic(final String pic, final IUploadHeadOb ob){
	}

	/**
	 * Only the invalid-URL path is reported; a valid pic produces no callback at all, and ob must
	 * not be null when pic is invalid.
	 */
	public static void uploadPreHead(final String pic, final IUploadHeadOb ob){
		if(!SDKValid.IsValidString(pic)){
			Log.e(TAG,"Pic Url is Invalid");
			ob.onUploadFail(-1,"图片URL有误，请重试");
		}
	}

	public static void uploadHead(final String pic, final IUploadHeadOb ob){
	}
	/**
	 * Builds a signature over the session fields plus one extra pair, with keys sorted so the
	 * string is stable across HashMap orders.
	 */
	private static String getEncrptyCode(String key, String value) {
		Map<String, String> strMap = new HashMap<>();
		strMap.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
		strMap.put("clientId", SDKWrapper.getInstance().getClientId());
		strMap.put("authorCode", SDKWrapper.getInstance().getAuthCode());
		strMap.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
		// A key equal to one of the four fixed names replaces that field instead of adding a fifth
		// pair.
		strMap.put(key, value);

		StringBuilder enStringBuilder = new StringBuilder();
		Set<String> set = strMap.keySet();
		Iterator<String> iter = set.iterator();
		String[] keys = new String[set.size()];
		int i = 0;
		while (iter.hasNext()) {
			keys[i++] = iter.next();
		}
		Arrays.sort(keys);

		boolean first = true;
		for (String skey : keys) {
			// Null values fail instanceof, so a field missing from the session is left out of the
			// string entirely.
			if (strMap.get(skey) instanceof String) {
				if (first) {
					first = false;
				} else {
					enStringBuilder.append("&");
				}
				// Example: appId=1&authorCode=x&clientId=c&k=v&userId=9, ordered by ascii key, so
				// upper-case keys sort before lower-case ones.
				enStringBuilder.append(skey + "=" + (String) strMap.get(skey));
			}
		}

		SDKLog.d("AlriTra", "加密前 " + enStringBuilder.toString());
		// The sorted string is DES-encoded first, then hashed, so both sides must apply the same
		// order of steps.
		String rst = MD5Util.MD5(AlriTraUtil.desEncodeString(enStringBuilder.toString()));
		SDKLog.d("AlriTra", "加密后" + rst);
		return rst;
	}




}
