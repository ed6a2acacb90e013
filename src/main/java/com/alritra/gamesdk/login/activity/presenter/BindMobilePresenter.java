/*
 * Drives the bind-phone screen. initViews reads from the Intent whether the screen may be closed
 * and which id to bind, using the current uid when no id is given. The trimmed phone number
 * follows the input field; onSmsCodeClick requests a bind code for that number and id, and
 * onSubmitClick checks the number and code before calling bindByVerifyCode. On success the game's
 * UserAction callback gets the bind-mobile code, and failures are shown as toasts.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 绑定手机：给绑定id发送验证码，校验通过后通知游戏绑定成功
 */
public class BindMobilePresenter {

	private AlriTraBindMobAct view;
	/**
	 * Defaults to true when the Intent has no can_finish extra.
	 */
	private boolean canFinish = true;
	private String bindId;
	private String mobile = "";

	public BindMobilePresenter(AlriTraBindMobAct view) {
		this.view = view;
	}

	public void initViews() {
		view.initTitle();
		view.setListeners();
		Intent intent = view.getIntent();
		canFinish = intent.getBooleanExtra("can_finish", true);
		bindId = intent.getStringExtra("KEY_BIND_ID");
		if (TextUtils.isEmpty(bindId)) {
			// A missing or empty extra falls back to the current uid.
			bindId = SDKWrapper.getInstance().getUid();
		}
		view.showBind();
	}

	public void onDataSave(Bundle outState) {
		outState.putString("phone", mobile);
	}

	public void onAccountTextChanged(Editable s) {
		// Trimmed so spaces around the number do not fail SDKValid.validatePho.
		mobile = s.toString().trim();
		view.setAccountDefault();
	}

	/**
	 * A valid number also restores the normal field style; with showErr false an invalid number
	 * only returns false.
	 */
	public boolean validateAcc(boolean showErr) {
		if (SDKValid.validatePho(mobile)) {
			view.setAccountDefault();
			return true;
		}
		if (showErr) {
			view.setAccountError();
			SDKToast.Toast("请输入正确的手机号");
		}
		return false;
	}

	public void onSmsCodeClick() {
		LoginManager.getInstance().requestBindVerifyCode(mobile, bindId, new SDKCallBack<JSONObject>() {
			@Override
			public void call(int code, JSONObject arg, String msg) {
				// Only failures are handled: the code button is reset so another code can be
				// requested.
				if (code != 0 && view != null) {
					view.resetCodeBtn();
					SDKToast.Toast(msg);
				}
			}
		}, view, LoginPresenter.newExtras());
	}

	public void onSubmitClick(String code) {
		if (!validateAcc(true)) {
			return;
		}
		if (TextUtils.isEmpty(code)) {
			SDKToast.Toast("请输入验证码");
			return;
		}
		HashMap<String, String> extras = LoginPresenter.newExtras();
		// Marks this request as a phone bind by SMS code.
		extras.put("sdk_bind_type", "phone_sms_code");
		LoginManager.getInstance().bindByVerifyCode(mobile, code, new SDKCallBack.Login() {
			@Override
			public void callback(int code, String error) {
				if (code == 0) {
					// 绑定成功通知游戏（SDKActionWrapper 转为 bind_mobile_success）
					SDKCallBack.UserAction action = SDKCallBacks.getIns().getUserAction();
					if (action != null) {
						action.callback(SDKCallBack.UserAction.USER_ACTION_CODE_BIND_MOBILE);
					}
				} else if (view != null) {
					SDKToast.Toast(error);
				}
			}
		}, view, extras);
	}

	public void onBackPress() {
		// Back is passed to the view only when the screen may be closed; otherwise the press is
		// ignored here.
		if (canFinish) {
			view.holdBackPressedEvent();
		}
	}
}
