/*
 * Registers one receiver for ACTION_CLOSE_SYSTEM_DIALOGS on the game activity and keeps it in
 * sReceiver, where RunUnregisterHomeKeyReceiver finds it.
 */
package com.alritra.nativeIO;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;
import com.alritra.main.FrameworkHelper;

import java.util.Map;

/**
 * 监听 Home 键 (系统对话框关闭广播), 原因经 webwiew_call_back_event_ret 交给脚本.
 */
class RunRegisterHomeKeyReceiver implements RunCmd {
	/**
	 * Non-null exactly while a receiver is registered; shared with the unregister command, which
	 * resets it.
	 */
	static BroadcastReceiver sReceiver = null;

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		// Repeated register commands do nothing until an unregister clears the field, so at most
		// one receiver is registered.
		if (sReceiver != null) {
			return;
		}
		sReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String reason = intent.getStringExtra("reason");
				// Broadcasts without a "reason" extra are not reported.
				if (reason != null) {
					FrameworkHelper.CallJSFuncByEvent("homeKeyPressed", reason);
				}
			}
		};
		// Registered on the game activity, so unregistering must go through that same activity.
		AppContext.getIns().getGameActivity().registerReceiver(sReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

}
