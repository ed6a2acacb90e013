/*
 * Restarts the app from its launch activity.
 */
package com.alritra.nativeIO;

import android.app.Activity;
import android.content.Intent;

import com.alritra.libs.log.Log;
import com.alritra.main.AppContext;

import java.util.Map;

/**
 * 重新拉起启动页并结束当前进程.
 */
class RunRebootApp implements RunCmd {

	@Override
	public void run(Map<String, Object> map) {
		Log.i(TAG, "run-map:" + map.get("cmd"));
		Activity act = AppContext.getIns().getGameActivity();
		Intent intent = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
		// NEW_TASK with CLEAR_TASK starts the launch activity in a fresh task with no earlier
		// activities.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		act.startActivity(intent);
		act.finish();
		// Killing the process discards all in-memory state, including statics such as
		// RunRegisterHomeKeyReceiver.sReceiver.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
