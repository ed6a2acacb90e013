/*
 * Static helpers that check for non-empty strings and for text that parses as a JSON object.
 */
package com.alritra.framework.util;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Validator {
	static String TAG= Validator.class.getSimpleName();
	/**
	 * False for null and for "", true for anything else, including whitespace.
	 */
	public static boolean isValidString(String param){
		boolean isValid=true;
		if(param==null||param.equals("")){
			isValid=false;
		}
		return isValid;
	}
	/**
	 * Only a JSON object passes; array text such as "[1]" fails and is logged.
	 */
	public static boolean isValidJson(String json){
		boolean isValid=true;
		try {
			new JSONObject(json);
		} catch (JSONException e) {
			Log.e(TAG, "error cmd - "+json );
			e.printStackTrace();
			isValid=false;
		}
		return isValid;
	}
}
