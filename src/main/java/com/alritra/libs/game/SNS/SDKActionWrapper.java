/*
 * Bridges SDK user-action callbacks and reporting calls to the native game side. The singleton
 * registers itself with AlriTra.setUserActionCallback when it is first created, so getInstance
 * must run before the SDK can deliver exit, music, service-view, third-APK, WeChat-share and
 * mobile-binding events. Most events become a MapTool command, sometimes with extra fields, whose
 * JSON string is passed to NativeOut.onCallNativeFunction. reportInstantLog posts a log entry over
 * HTTP and forwards the upload settings the server returns, and complainUser forwards the outcome
 * of a user report in the same way.
 */
package com.alritra.libs.game.SNS;

import android.os.Bundle;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.Util;
import com.alritra.libs.log.Log;
import com.alritra.main.FrameworkHelper;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

public class SDKActionWrapper implements AlriTra.UserActionCallback {
	static final String TAG = SDKActionWrapper.class.getSimpleName();

	private static SDKActionWrapper instance = null;
	/**
	 * Creates the instance on the first call, which also registers the callback; later calls
	 * return the same object.
	 */
	public static SDKActionWrapper getInstance()
	{
		Log.i("snswrapper", "snswrapper, getInstance()");
		if (instance == null)
		{
			instance = new SDKActionWrapper();
		}
		return instance;
	}

	private SDKActionWrapper()
	{
		AlriTra.setUserActionCallback(this);
	}

	/**
	 * Asks the SDK to exit for the given user. Its callback forwards the SDK's result code in the
	 * code field, whereas onClickExit sends the same command without one.
	 */
	public void SDKExit(String suserid) {

		SDKAPI.getIns().exit(suserid, new SDKCallBack.Exit() {
			@Override
			public void callback(int code) {
				//游戏退出到主界面
				android.util.Log.d(TAG, "call back game to exit new...");

				try {
					MapTool tool = new MapTool();
					// A JSONException from any step skips the native call entirely, because that
					// call is inside the try.
					tool.setCmd(NativeOut.nativeOutProtocol.user_click_exit_in_sdk);
					tool.set("code",code);
					NativeOut.onCallNativeFunction(tool.getJsonstr());

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		});

	}

	@Override
	public void onClickExit() {
		//游戏退出到主界面
		android.util.Log.d(TAG, "call back game to exit...");

		try {
			MapTool tool = new MapTool();
			tool.setCmd(NativeOut.nativeOutProtocol.user_click_exit_in_sdk);
			NativeOut.onCallNativeFunction(tool.getJsonstr());

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCloseMusic() {
		android.util.Log.d(TAG, "call back game to close music ...");
		// Handled on the Java side by Cocos2dxHelper.end instead of being sent through NativeOut.
		Cocos2dxHelper.end();
	}

	@Override
	public void onOpenServiceView() {


		try {
			MapTool tool = new MapTool();
			tool.setCmd(NativeOut.nativeOutProtocol.user_click_service_view_in_sdk);
			NativeOut.onCallNativeFunction(tool.getJsonstr());

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	@Override
    public void onEnterThirdAPK()
    {
        Log.i(TAG, "snswrapper, onEnterThirdAPK()");
        MapTool tool = new MapTool();
        try {
            // The native call is outside the try, so it runs even when setCmd throws.
            tool.setCmd(NativeOut.nativeOutProtocol.user_enter_third_apk);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeOut.onCallNativeFunction(tool.getJsonstr());
    }

    @Override
    public void onExitThirdAPK()
    {
        Log.i(TAG, "snswrapper, onExitThirdAPK()");
        MapTool tool = new MapTool();
        try {
            tool.setCmd(NativeOut.nativeOutProtocol.user_exit_third_apk);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeOut.onCallNativeFunction(tool.getJsonstr());
    }

    @Override
    public void onWeiXinCallback(int errCode)
    {
        Log.i(TAG, "snswrapper, onWeiXinCallback() callback:" + errCode);
        MapTool tool = new MapTool();
        try {

            // An errCode of 0 selects the success command, and any other value, for example -2,
            // selects the failure one; errCode is attached in both cases.
            if(errCode == 0) {//分享成功
                tool.setCmd(NativeOut.nativeOutProtocol.weixin_share_success_ret);
            }
            else {
                tool.setCmd(NativeOut.nativeOutProtocol.weixin_share_failed_ret);
            }
            tool.set("errCode", errCode);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeOut.onCallNativeFunction(tool.getJsonstr());
    }

    @Override
    public void bindMobileSuccess()
    {
        Log.i(TAG, "snswrapper, bindMobileSuccess()");

        MapTool tool = new MapTool();
        try {
            tool.setCmd(NativeOut.nativeOutProtocol.bind_mobile_success);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        NativeOut.onCallNativeFunction(tool.getJsonstr());
    }

    /**
     * Sends the parameters to logReportURL; the answer goes to onReportSucc, a failure to
     * onReportErr.
     */
    public void reportInstantLog(String logReportURL, String clientId, int userId,
                          int gameId, String uuid, String time, String eventId,
                          String detail, int creditChange, int credit, int exp, int expChange,
                          int level, int submatch) {
        // Fields are sent under these server keys: creditChange becomes param1, credit param2, exp
        // param3, expChange param4, level param5 and submatch param6.
        Bundle params = new Bundle();
        params.putString("clientid", clientId);
        params.putInt("userid", userId);
        params.putInt("gameid", gameId);
        params.putString("uuid", uuid);
        params.putString("time", time);
        params.putString("eventid", eventId);
        params.putString("detail", detail);
        params.putInt("param1", creditChange);
        params.putInt("param2", credit);
        params.putInt("param3", exp);
        params.putInt("param4", expChange);
        params.putInt("param5", level);
        params.putInt("param6", submatch);
        Log.d(TAG, "logreporturl in SDKActionWrapper sever = " + logReportURL
                + " and params = " + params.toString());
        // The request is a POST with the Bundle as its parameters. Its outcome arrives through
        // this listener, and all three exception callbacks pass the exception text to onReportErr.
        Util.sendMsg(logReportURL, params, false, new Util.RequestListener() {
            @Override
            public void onComplete(String tag, String response) {
                onReportSucc(response);
            }

            @Override
            public void onIOException(IOException e) {
                onReportErr(e.toString());
            }

            @Override
            public void onMalformedURLException(MalformedURLException e) {
                onReportErr(e.toString());
            }

            @Override
            public void onFileNotFoundException(FileNotFoundException e) {
                onReportErr(e.toString());
            }
        }, null, "POST");
    }
    
    /**
     * Only logs the error; no command reaches the native side when the report fails.
     */
    public void onReportErr(String errInfo) {
        Log.e(TAG, "ClientInstantLog report error: " + errInfo);
    }

    /**
     * Expects a JSON body containing a result object. An unparsable body or a missing result
     * throws JSONException, which is printed and ends processing.
     */
    public void onReportSucc(final String response) {

        Log.d(TAG, "ClientInstantLog report succ: " + response);
        try {

            JSONObject json = new JSONObject(response);
            JSONObject jsonResult = json.getJSONObject("result");
            // An explicit ok of 0 ends processing. A missing ok key counts as acceptance, so
            // {"result":{"uploadtime":30,"loglevel":2}} still reaches the forwarding step.
            if(jsonResult.has("ok")){
                int ok = jsonResult.getInt("ok");
                if(ok == 0){
                    Log.e(TAG, "Instant Client log answer is not right....");
                    return ;
                }
            }
            // Both keys must be present; with only one of them, nothing is forwarded. Their values
            // are sent under the names uploadTime and logLevel.
            if(jsonResult.has("uploadtime") && jsonResult.has("loglevel")){
                int uploadTime = jsonResult.getInt("uploadtime");
                int logLevel = jsonResult.getInt("loglevel");
                
                MapTool tool = new MapTool();
                tool.setCmd(NativeOut.nativeOutProtocol.report_client_instant_log);
                tool.set("uploadTime", uploadTime);
                tool.set("logLevel", logLevel);
                NativeOut.onCallNativeFunction(tool.getJsonstr());


                Log.d(TAG, "ClientInstantLog nativeOut content = "
                        + tool.getJsonstr());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onWriteLog(String info) {

        FrameworkHelper.writeClientLog(info);

    }

    /**
     * Reports reportUserId with the given info through AlriTra.reportUser. Both outcomes send a
     * native command carrying the reportuserid and info echoed in the response's result object.
     */
    public void complainUser(String reportUserId, String info) {

        Log.d(TAG, "complainUser userId:" + reportUserId + " and type:" + info);

        AlriTra.ReportUserListener listener = new AlriTra.ReportUserListener() {
            @Override
            public void onReportSuccess(int statusCode, String responseString) {
                Log.d(TAG, "投诉成功：" + responseString);
                MapTool tool = new MapTool();

                try {
                    tool.setCmd(NativeOut.nativeOutProtocol.complain_the_other_user_succ);
                    JSONObject jsonObj = Http.parseJson(responseString).getJSONObject("result");
                    // optString yields an empty string when a key is absent, so a result without
                    // these fields still produces a command. A missing result object throws
                    // JSONException, which is printed, and nothing is sent.
                    tool.set("reportUserId", jsonObj.optString("reportuserid"));
                    tool.set("info", jsonObj.optString("info"));
                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReportFail(int statusCode, String responseString) {
                Log.d(TAG, "投诉失败：" + responseString);

                MapTool tool = new MapTool();

                try {
                    tool.setCmd(NativeOut.nativeOutProtocol.complain_the_other_user_fail);
                    JSONObject jsonObj = Http.parseJson(responseString).getJSONObject("result");
                    tool.set("reportUserId", jsonObj.optString("reportuserid"));
                    tool.set("info", jsonObj.optString("info"));
                    NativeOut.onCallNativeFunction(tool.getJsonstr());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        AlriTra.reportUser(reportUserId, info, listener);
    }

    /**
     * 用户行为统计（当前为空实现）
     */
    public void reportUserAction(String key, String value) {

    }

}
