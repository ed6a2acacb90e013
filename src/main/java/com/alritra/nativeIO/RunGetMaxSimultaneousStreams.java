/*
 * Answers a query for the engine's maximum number of simultaneous streams by sending a
 * get_max_simultaneous_streams_ret message with a count field back through NativeOut.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

class RunGetMaxSimultaneousStreams implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		
		try {
			// The reply goes through NativeOut.onCallNativeFunction, so NativeOut.init must
			// already have run.
			MapTool mapTool = new MapTool();
			mapTool.setCmd(NativeOut.nativeOutProtocol.get_max_simultaneous_streams_ret);
			mapTool.set("count", Cocos2dxHelper.getMaxSimultaneousStreams());
			NativeOut.onCallNativeFunction(mapTool.getJsonstr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
