/*
 * Stand-in for the Xiaomi game-center SDK (sign-in, billing, exit dialog). It shows nothing and
 * reaches no server: sign-in answers "not signed in" (-12, cancelled), pay answers unpaid (-12,
 * cancelled), exit answers confirmed (10001). Only a test's own call of setTestOutcome may set
 * other answers. Answers come on the main looper.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform sInstance = new MiCommplatform();

    private static int sLoginCode = -12;
    private static MiAccountInfo sAccount = null;
    private static int sPayCode = -12;
    private static int sExitCode = 10001;

    private final Handler mMain = new Handler(Looper.getMainLooper());

    public static MiCommplatform getInstance() {
        return sInstance;
    }

    /** For tests only: the answers of the next sign-ins, payments and exits. */
    public static void setTestOutcome(int loginCode, MiAccountInfo account, int payCode, int exitCode) {
        sLoginCode = loginCode;
        sAccount = account;
        sPayCode = payCode;
        sExitCode = exitCode;
    }

    public void onUserAgreed(Activity activity) {
        Log.i(TAG, "onUserAgreed");
    }

    public void miLogin(Activity activity, final OnLoginProcessListener listener) {
        final int code = sLoginCode;
        final MiAccountInfo account = sAccount;
        Log.i(TAG, "miLogin -> " + code);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.finishLoginProcess(code, account);
            }
        });
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, final OnPayProcessListener listener) {
        final int code = sPayCode;
        Log.i(TAG, "miUniPay " + buyInfo + " -> " + code);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.finishPayProcess(code);
            }
        });
    }

    public void miAppExit(Activity activity, final OnExitListner listener) {
        final int code = sExitCode;
        Log.i(TAG, "miAppExit -> " + code);
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onExit(code);
            }
        });
    }
}
