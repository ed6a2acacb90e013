/*
 * Reports location through AlriTra and relays the outcome: code 0 sends report_lbs_success_ret
 * with info under "info", any other code sends report_lbs_failed_ret with info as the message.
 */
package com.alritra.nativeIO;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.AlritraCallback;
import com.alritra.libs.game.SNS.SNSWrapper;
import com.alritra.libs.log.Log;

import java.util.Map;

class RunReportLBS implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		AlriTra.reportLBS(new AlritraCallback() {
			@Override
			public void onComplete(int code, String info) {
				if (code == 0) {
					SNSWrapper.sendRet(NativeOut.nativeOutProtocol.report_lbs_success_ret, "info", info);
				} else {
					NativeOut.returnFailedInfor(info, NativeOut.nativeOutProtocol.report_lbs_failed_ret);
				}
			}
		});
	}

}
