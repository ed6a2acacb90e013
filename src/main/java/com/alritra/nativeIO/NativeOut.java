/*
 * Sends results from Java back to the native game layer. Callers build a JSON command string,
 * often with MapTool and a nativeOutProtocol constant, and onCallNativeFunction base64-encodes it
 * and hands it to FrameworkHelper.callNativeFunction on the Cocos2dx GL thread. returnFailedInfor
 * turns a server error body into a uniform failure message with errorCode, errorInf, content and
 * tips fields. onCallNativeDelay defers the same send on a Handler. init must run first with the
 * Cocos2dxActivity, because every send casts the stored context to that activity.
 */
package com.alritra.nativeIO;

import android.content.Context;
import android.os.Handler;

import com.alritra.framework.util.StringUtils;
import com.alritra.gamesdk.util.Http;
import com.alritra.main.FrameworkHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class NativeOut {
	/**
	 * Command identifiers passed to MapTool.setCmd when building outgoing messages, for example
	 * get_max_simultaneous_streams_ret by RunGetMaxSimultaneousStreams.
	 */
	public static enum nativeOutProtocol {
		login_success_ret, login_failed_ret, login_back_ret, longin_offline_game_ret, login_out_ret,
		set_password_success_ret, set_password_failed_ret, set_password_back_ret,
		upgrade_account_success_ret, upgrade_account_failed_ret, upgrade_account_back_ret,
		set_user_info_success_ret, set_user_info_failed_ret, get_platform_user_success_ret,
		get_platform_user_failed_ret, set_pre_head_success_ret, set_pre_head_failed_ret,
		set_user_avatar_success_ret, set_user_avatar_failed_ret, post_life_pic_success_ret,
		post_life_pic_failed_ret,
		add_friend_success_ret, add_friend_failed_ret, delete_friend_success_ret,
		delete_friend_failed_ret,
		send_friend_request_verify_success_ret, send_friend_request_verify_failed_ret,
		get_friend_list_success_ret, get_friend_list_failed_ret, get_friend_req_list_success_ret,
		get_friend_req_list_failed_ret,
		get_nearby_player_success_ret, get_nearby_player_failed_ret, get_contact_list_success_ret,
		get_contact_list_failed_ret, invite_contact_friend_success_ret, invite_contact_friend_fail_ret,
		get_rank_list_success_ret, get_rank_list_failed_ret,
		report_lbs_success_ret, report_lbs_failed_ret, show_bbs_back_ret,
		buy_success_ret, buy_failed_ret, buy_back_ret, get_product_list_ret, consume_diamond_success_ret,
		consume_diamond_failed_ret, pay_process_timeout, pay_processing_ret, buy_coin_direct_success_ret,
		buy_coin_direct_failed_ret,
		request_diamond_list_success_ret, request_diamond_list_failed_ret, pay_diamond_success_ret, pay_diamond_failed_ret, pay_diamond_back_ret,
		third_extend_ret, getLocation_ret, weixin_share_success_ret, weixin_share_failed_ret,
		user_click_exit_in_sdk, user_click_service_view_in_sdk, user_enter_third_apk, user_exit_third_apk,
		bind_mobile_success, report_client_instant_log,
		buy_danji_product_success_ret, buy_danji_product_failed_ret, buy_danji_product_cancel_ret,
		complain_the_other_user_succ, complain_the_other_user_fail, ty_push_msg_ret,
		third_app_install_ret, webwiew_call_back_event_ret,get_max_simultaneous_streams_ret, set_max_simultaneous_streams_ret,
		get_game_login_type_success_ret, get_game_login_type_failed_ret,bind_by_sns_id_ret, v2_charge_code_ret, v2_consume_code_ret,
        v2_pay_code_ret, third_sdk_exit_ret, get_game_config_ret, get_verify_code_ret, check_tyguest_device_ret, reset_moblie_password_ret,
		get_bind_code_ret,get_login_data_ret,getSnsInfo_failed_ret,getSnsInfo_success_ret,getThirdSnsInfo_failed_ret,getThirdSnsInfo_success_ret,
		getCheckGuest_failed_ret,getGetCheckGuest_success_ret,Hall37_Adbox_CallEvent,
		Hall37_SurveyGamer_CallEvent,Hall37_Limit_Login_Event,Hall37_Limit_Pay_Event,Hall37_Third_Survey_Not_Verified,
		show_vivoMiniGame_success, show_vivoMiniGame_fail

	}

	/**
	 * Set by init and read on every send. Before init it is null and a send throws
	 * NullPointerException; a Context that is not a Cocos2dxActivity makes the cast in
	 * onCallNativeFunction throw ClassCastException.
	 */
	private static Context sContext;

	public static void init(Context context){
		sContext = context;
	}
	
	/**
	 * Looks for the error object under "result" first, then under "error", then uses the top level
	 * itself. For example, {"error":{"code":3,"info":"x"}} has no "result", so err becomes the
	 * "error" object, and the message carries errorCode 3, errorInf and content "x", and tips "".
	 */
	public static void returnFailedInfor(String data, nativeOutProtocol protType) {
		// Stays -1 when no "code" field is found or when parsing throws before the code is read.
		int errorCode = -1;
		// falls back to the raw data when parsing does not complete
		String errorInf = data;
		String tips = "";
		try {
			JSONObject jTotal = Http.parseJson(data);
			JSONObject err = null;
			// If "result" is present but is not an object, getJSONObject throws, and the raw data
			// is sent with code -1.
			if (jTotal.has("result"))
				err = jTotal.getJSONObject("result");

			if (err == null) {
				if (jTotal.has("error"))
					err = jTotal.getJSONObject("error");
			}

			if (err == null)
				err = jTotal;

			String info = "";
			if (err.has("info"))
				info = err.getString("info");
			if (err.has("code"))
				errorCode = err.getInt("code");
			if (err.has("tips"))
				tips = err.getString("tips");
			// Once parsing completes, errorInf becomes info even when it is empty, so a body
			// without an "info" field sends "" rather than the raw data.
			errorInf = info;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The same text goes into both errorInf and content. A failure while building or sending
		// the message is only printed.
		try {
			MapTool mapTool = new MapTool();
			mapTool.setCmd(protType);
			mapTool.set("errorCode", errorCode);
			mapTool.set("errorInf", errorInf);
			mapTool.set("content", errorInf);
			mapTool.set("tips", tips);
			onCallNativeFunction(mapTool.getJsonstr());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * getBytes() uses the platform default charset before StringUtils.base64String encodes the
	 * bytes. runOnGLThread queues the native call so it runs on the GL thread rather than on the
	 * caller's thread.
	 */
	public static void onCallNativeFunction(final String dataStr)
	{
		((Cocos2dxActivity) sContext).runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	FrameworkHelper.callNativeFunction(StringUtils.base64String(dataStr.getBytes()));
		    }
		});

	}
	
	/**
	 * The Handler is built without a Looper argument, so it binds to the calling thread's Looper,
	 * and calling from a thread that has none throws. time is in milliseconds, and after the delay
	 * the send still goes through onCallNativeFunction to the GL thread.
	 */
	public static void onCallNativeDelay(final String dataStr,final int time)
	{
		Handler mHandler = new Handler();
		mHandler.postDelayed(new Runnable() {
		    @Override
		    public void run() {
				onCallNativeFunction(dataStr);
		        // 需要延时执行的方法
		    }
		}, time);
		
	}
}
