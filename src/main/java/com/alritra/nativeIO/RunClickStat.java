/*
 * Records click statistics. The map's event value is re-serialised with NativeIn.gson and read as
 * a JSON array, and each element is sent to UMengStat.clickStat as a key.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.log.Log;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

class RunClickStat implements RunCmd{

	@Override
	public void run(Map<String, Object> map) {
		Log.d(TAG, "RunClickStat map is " + map.toString());
		Object event = map.get("event");
		String json = NativeIn.gson.toJson(event);
		Log.d(TAG, "exec clickStat " + json);

		try {
			// For example, ["a","b"] records two clicks. An event that is not an array makes this
			// constructor throw JSONException, which is printed, and nothing is recorded.
			JSONArray array = new JSONArray(json);
			for (int i = 0, n = array.length(); i < n; i++) {
				String key = array.getString(i);
				UMengStat.clickStat(key);
				Log.d(TAG, "exec clickStat " + key);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
