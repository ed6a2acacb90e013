/*
 * Backs the SMS-code login screen. initViews decides from the Intent whether the password-login
 * entry is shown, and fills in the number from a saved account if one is passed. Text changes keep
 * the trimmed number, and requestVerifyCode and onLoginClick hand it to LoginManager. Failures of
 * either request are toasted only while the view is attached, since free() clears it. newExtras
 * builds the extras map that the other presenters here use too.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 短信验证码登录
 */
public class LoginPresenter {

	private AlriTraLoginAct view;
	private LocalLoginDataWrapper localData;
	/**
	 * Starts empty rather than null, so validation and saving state never see null.
	 */
	private String mobile = "";

	/**
	 * 登录结果：成功由全局登录回调通知游戏，这里只提示失败
	 */
	private final SDKCallBack.Login loginListener = new SDKCallBack.Login() {
		@Override
		public void callback(int code, String error) {
			if (code != 0 && view != null) {
				SDKToast.Toast(error);
			}
		}
	};

	public LoginPresenter(AlriTraLoginAct view) {
		this.view = view;
	}

	public void initViews(Intent intent) {
		// AlriTraLoginAct.hidePwdLogin() 隐藏密码登录入口，showPwdLogin() 显示并绑定点击
		if (intent.getBooleanExtra("hide_pwd_login", false)) {
			view.hidePwdLogin();
		} else {
			view.showPwdLogin();
		}
		localData = (LocalLoginDataWrapper) intent.getSerializableExtra("local_login_data");
		// A saved account without a phone leaves mobile empty.
		if (localData != null && !TextUtils.isEmpty(localData.getPhone())) {
			mobile = localData.getPhone();
		}
	}

	public void onDataSaved(Bundle outState) {
		outState.putString("phone", mobile);
	}

	/**
	 * After this the network callbacks skip UI work, so late results do not touch the released
	 * screen.
	 */
	public void free() {
		view = null;
	}

	public void onAccountTextChanged(Editable s) {
		mobile = s.toString().trim();
		view.showAccountNomalStyle();
	}

	public boolean validateAcc(boolean showErr) {
		if (SDKValid.validatePho(mobile)) {
			view.showAccountNomalStyle();
			return true;
		}
		if (showErr) {
			view.showAccountErrorStyle();
			SDKToast.Toast("请输入正确的手机号");
		}
		return false;
	}

	public void requestVerifyCode() {
		LoginManager.getInstance().requestSmsVerifyCode(mobile, "2", new SDKCallBack<JSONObject>() {
			@Override
			public void call(int code, JSONObject arg, String msg) {
				// On failure the code button is reset so another code can be requested.
				if (code != 0 && view != null) {
					view.resetCodeBtn();
					SDKToast.Toast(msg);
				}
			}
		}, view, newExtras());
	}

	public void onLoginClick(String code) {
		if (!validateAcc(true)) {
			return;
		}
		// Checks run number first, then an empty code, and each stops before any request is made.
		if (TextUtils.isEmpty(code)) {
			SDKToast.Toast("请输入验证码");
			return;
		}
		LoginManager.getInstance().loginByVerifyCode(mobile, code, loginListener, view, newExtras());
	}

	public void onPwdLoginClick() {
		// Passes the saved account, which may be null, to the password screen.
		LoginManager.getInstance().showPwdLogin(view, localData);
	}

	public void onBackPressed() {
		view.holdBackPressedEvent();
	}

	/**
	 * Each call returns a new map with an empty track id, so callers can add keys such as
	 * sdk_bind_type without affecting other requests.
	 */
	static HashMap<String, String> newExtras() {
		HashMap<String, String> extras = new HashMap<String, String>();
		extras.put("sdk_login_track_id", "");
		return extras;
	}
}
