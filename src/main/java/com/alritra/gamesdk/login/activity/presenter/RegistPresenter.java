/*
 * Backs the phone registration screen. The trimmed number from the input is validated and used to
 * request a code through requestSmsVerifyCode. onSubmitClick then calls loginByVerifyCode with
 * that code, the same call the SMS login screen makes. Errors from either request are toasted
 * while the view is attached.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

/**
 * 手机号注册：验证码校验通过即创建并登录账号
 */
public class RegistPresenter {

	private AlriTraRegistAct view;
	private String mobile = "";

	private final SDKCallBack.Login registListener = new SDKCallBack.Login() {
		@Override
		public void callback(int code, String error) {
			if (code != 0 && view != null) {
				SDKToast.Toast(error);
			}
		}
	};

	public RegistPresenter(AlriTraRegistAct view) {
		this.view = view;
	}

	public void initViews() {
		view.initTitle();
		view.setDefaultState();
	}

	public void free() {
		view = null;
	}

	public void onAccountTextChanged(Editable s) {
		mobile = s.toString().trim();
		view.setAccountDefault();
	}

	/**
	 * A valid number restores the normal style; with showErr false an invalid number only returns
	 * false.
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

	public void onGetSmsCodeClick() {
		LoginManager.getInstance().requestSmsVerifyCode(mobile, "2", new SDKCallBack<JSONObject>() {
			@Override
			public void call(int code, JSONObject arg, String msg) {
				// Resets the code button on failure so another code can be requested.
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
		// registListener reports only failures; success is not handled in this presenter.
		LoginManager.getInstance().loginByVerifyCode(mobile, code, registListener, view, LoginPresenter.newExtras());
	}
}
