/*
 * Uploads user pictures to the SDK server and reports to an IUploadHeadOb. File uploads read the
 * image, Base64-encode it and POST it; uploadPreHead sends a URL by GET instead. Both go through
 * send, which signs the value with session fields via getEncrptyCode and turns the server's result
 * block into success or failure.
 */
package com.alritra.gamesdk.util;

import android.os.Bundle;
import android.util.Log;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class CUserInfo {
	static String TAG=CUserInfo.class.getSimpleName();
	public static interface IUploadHeadOb{
		public void onUploadSucc(String Url);
		public void onUploadFail(int errcode, String desc);
	}

	public static void uploadLifePic(final String pic, final IUploadHeadOb ob){
		uploadFile("open/v4/user/uploadLifePic", pic, ob);
	}

	/**
	 * ob must not be null; an invalid pic fails at once, a valid one is sent and answered.
	 */
	public static void uploadPreHead(final String pic, final IUploadHeadOb ob){
		if(!SDKValid.IsValidString(pic)){
			Log.e(TAG,"Pic Url is Invalid");
			ob.onUploadFail(-1,"图片URL有误，请重试");
			return;
		}
		send(false, "open/v4/user/uploadPreHead", "headUrl", pic, ob);
	}

	public static void uploadHead(final String pic, final IUploadHeadOb ob){
		uploadFile("open/v4/user/uploadHead", pic, ob);
	}

	// 读取图片文件, Base64 后上传
	private static void uploadFile(String path, String pic, IUploadHeadOb ob) {
		String img;
		try {
			// A missing or unreadable file lands in the catch below: ob gets code -1 and no
			// request is made.
			FileInputStream in = new FileInputStream(pic);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// Copies the whole file in 8192-byte chunks; read returns -1 at end of file, which
			// ends the loop.
			for (int n; (n = in.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			in.close();
			img = Base64.encode(out.toByteArray());
		} catch (Exception e) {
			Log.e(TAG, "read pic failed: " + pic);
			ob.onUploadFail(-1, ThirdSDKManager.getString("ty_sdk_miss_picture"));
			return;
		}
		send(true, path, "img", img, ob);
	}

	/**
	 * Sends key=value with the session fields and its sign; result.code 0 answers the head url.
	 */
	private static void send(boolean post, String path, String key, String value, final IUploadHeadOb ob) {
		Bundle params = new Bundle();
		params.putString(key, value);
		// The sign covers this key and value plus appId, clientId, authorCode and userId taken
		// from SDKWrapper.
		params.putString("sign", getEncrptyCode(key, value));
		String url = SDKWrapper.getInstance().getServer() + path;
		// post is false only for uploadPreHead, which sends a URL rather than file data.
		Observable<JSONObject> req = post ? ApiHelper.getInstance().post(url, params, false, 0)
				: ApiHelper.getInstance().get(url, params, false);
		req.subscribe(new Subscriber<JSONObject>() {
			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				// Any transport error reports code -1 with a localized network message; no server
				// code is available here.
				ob.onUploadFail(-1, ThirdSDKManager.getString("ty_sdk_net_error_0"));
			}

			@Override
			public void onNext(JSONObject jo) {
				JSONObject result = jo.optJSONObject("result");
				if (result != null && result.optInt("code", -1) == 0) {
					ob.onUploadSucc(result.optString("headUrl"));
				} else {
					// Without a result object the code is -1 and the whole response text is the
					// description; otherwise the server code (default -1) and its info are passed
					// on.
					ob.onUploadFail(result == null ? -1 : result.optInt("code", -1), result == null ? jo.toString() : result.optString("info"));
				}
			}
		});
	}
	private static String getEncrptyCode(String key, String value) {
		// A key equal to one of the four session names would overwrite that session value here.
		Map<String, String> strMap = new HashMap<>();
		strMap.put("appId", String.valueOf(SDKWrapper.getInstance().getAppId()));
		strMap.put("clientId", SDKWrapper.getInstance().getClientId());
		strMap.put("authorCode", SDKWrapper.getInstance().getAuthCode());
		strMap.put("userId", String.valueOf(SDKWrapper.getInstance().getUid()));
		strMap.put(key, value);

		StringBuilder enStringBuilder = new StringBuilder();
		Set<String> set = strMap.keySet();
		Iterator<String> iter = set.iterator();
		String[] keys = new String[set.size()];
		int i = 0;
		while (iter.hasNext()) {
			keys[i++] = iter.next();
		}
		// Sorting gives a fixed order, e.g. for uploadHead:
		// appId=..&authorCode=..&clientId=..&img=..&userId=..
		Arrays.sort(keys);

		boolean first = true;
		for (String skey : keys) {
			// A null value fails instanceof, so that pair is left out of the signed string
			// entirely.
			if (strMap.get(skey) instanceof String) {
				if (first) {
					first = false;
				} else {
					enStringBuilder.append("&");
				}
				enStringBuilder.append(skey + "=" + strMap.get(skey));
			}
		}

		SDKLog.d("AlriTra", "加密前 " + enStringBuilder.toString());
		// The joined string is passed through AlriTraUtil.desEncodeString and then MD5Util.MD5,
		// and that hash is the sign.
		String rst = MD5Util.MD5(AlriTraUtil.desEncodeString(enStringBuilder.toString()));
		SDKLog.d("AlriTra", "加密后" + rst);
		return rst;
	}




}
