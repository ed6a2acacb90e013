/*
 * Builds one JSON object key by key and serializes it on demand. Setting a key again replaces its
 * earlier value, and logs use NativeIn's class name as their tag.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapTool {
	static final String TAG = NativeIn.class.getSimpleName();
	JSONObject jsonObj = new JSONObject();

	/**
	 * Stores the protocol value's toString under "cmd".
	 */
	public void setCmd(NativeOut.nativeOutProtocol cmd) throws JSONException {
		jsonObj.put("cmd", cmd.toString());
	}

	public void set(String key, JSONObject value) throws JSONException {
		jsonObj.put(key, value);
	}

	public void set(String key, Object value) throws JSONException {
		jsonObj.put(key, value);
	}

	public void set(String key, JSONArray value) throws JSONException {
		jsonObj.put(key, value);
	}

	public String getJsonstr() {
		String s = jsonObj.toString();
		Log.i(TAG, "getJsonstr():" + s);
		return s;
	}

}
