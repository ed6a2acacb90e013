/*
 * Reads one instant-log event from the command map and forwards all of its fields to
 * SDKActionWrapper.reportInstantLog.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SDKActionWrapper;

import java.util.Map;

class ClientInstantLog implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		try {
			String url = map.get("url").toString();
			String clientId = map.get("clientId").toString();
			// Numbers go through Double.parseDouble because Gson maps JSON numbers to Double. For
			// example, 1001 arrives as "1001.0" and becomes 1001, and 3.7 is truncated to 3.
			int userId = (int)Double.parseDouble(map.get("userId").toString());
			int gameId = (int)Double.parseDouble(map.get("gameId").toString());
			String uuid = map.get("uuid").toString();
			String time = map.get("time").toString();
			String eventName = map.get("eventName").toString();
			// The six params and detail are optional and default to 0 and "". A missing required
			// key or an unparseable number throws, and the catch drops the whole report.
			int param1 = map.containsKey("param1")?(int)Double.parseDouble(map.get("param1").toString()):0;
			int param2 = map.containsKey("param2")?(int)Double.parseDouble(map.get("param2").toString()):0;
			int param3 = map.containsKey("param3")?(int)Double.parseDouble(map.get("param3").toString()):0;
            int param4 = map.containsKey("param4")?(int)Double.parseDouble(map.get("param4").toString()):0;
            int param5 = map.containsKey("param5")?(int)Double.parseDouble(map.get("param5").toString()):0;
            int param6 = map.containsKey("param6")?(int)Double.parseDouble(map.get("param6").toString()):0;
			String detail = map.containsKey("detail")?map.get("detail").toString():"";
			SDKActionWrapper.getInstance().reportInstantLog(url, clientId, userId, gameId, uuid, time, eventName, detail, param1, param2, param3, param4, param5, param6);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
