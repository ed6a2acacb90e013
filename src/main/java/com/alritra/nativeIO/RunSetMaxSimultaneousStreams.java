/*
 * Sets the engine's maximum number of simultaneous streams and replies with
 * set_max_simultaneous_streams_ret.
 */
package com.alritra.nativeIO;

import com.alritra.libs.log.Log;

import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;

class RunSetMaxSimultaneousStreams implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));

		// The count is parsed outside the try, so a missing or non-integer count throws out of
		// this method, and no reply is sent.
		int count = Integer.parseInt(map.get("count").toString());
		try {
			Cocos2dxHelper.setMaxSimultaneousStreams(count);
			MapTool mapTool = new MapTool();
			mapTool.setCmd(NativeOut.nativeOutProtocol.set_max_simultaneous_streams_ret);
			// The count is read back after setting it, so the reply reports what Cocos2dxHelper
			// holds rather than the requested number.
			mapTool.set("count", Cocos2dxHelper.getMaxSimultaneousStreams());
			NativeOut.onCallNativeFunction(mapTool.getJsonstr());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
