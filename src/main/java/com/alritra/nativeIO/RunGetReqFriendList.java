/*
 * Requests pending friend requests, answered with get_friend_req_list_success_ret or
 * get_friend_req_list_failed_ret.
 */
package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

/**
 * 请求服务器 (路径为命令名), 其余字段作参数.
 */
class RunGetReqFriendList implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		// The whole map, "cmd" included, is passed; a map without "cmd" throws
		// NullPointerException before any request.
		SNSWrapper.getInstance().socialRequest(map.get("cmd").toString(), map,
				NativeOut.nativeOutProtocol.get_friend_req_list_success_ret, NativeOut.nativeOutProtocol.get_friend_req_list_failed_ret);
	}

}
