/*
 * Backs the reset-password screen. The number can come fixed from a LoginClick in the Intent or be
 * typed, and the new password is typed. requestVerifyCode sends a code to the number, and
 * onSubmitClick checks the number and password before changePwdByPhoneCode. It closes the screen
 * on success and toasts the server message on failure.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 找回密码：手机验证码 + 新密码
 */
public class ResetPwdPresenter {

	private AlriTraResetPwdAct view;
	private String mobile = "";
	private String pwd = "";

	public ResetPwdPresenter(AlriTraResetPwdAct view) {
		this.view = view;
	}

	public void initViews() {
		ViewEventData.LoginClick click = (ViewEventData.LoginClick) view.getIntent().getSerializableExtra("clickData");
		// An empty account leaves the field editable and mobile empty.
		if (click != null && !TextUtils.isEmpty(click.account)) {
			mobile = click.account;
			view.setStaticAccount(click.account);
		}
		view.setDefault();
	}

	public void free() {
		view = null;
	}

	public void onAccountTextChange(Editable s) {
		mobile = s.toString().trim();
		view.setAccountDefault();
	}

	public void onPwdTextChange(Editable s) {
		pwd = s.toString().trim();
		view.setPwdDefault();
	}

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

	public void requestVerifyCode() {
		LoginManager.getInstance().requestSmsVerifyCode(mobile, "2", new SDKCallBack<JSONObject>() {
			@Override
			public void call(int code, JSONObject arg, String msg) {
				if (code != 0 && view != null) {
					view.resetSmsCodeBtn();
					SDKToast.Toast(msg);
				}
			}
		}, view, LoginPresenter.newExtras());
	}

	public void onSubmitClick(String code) {
		if (!validateAcc(true)) {
			return;
		}
		// The code is not checked locally and is sent as given.
		if (!AlriTraUtil.isValidPwd(pwd)) {
			view.setPwdError();
			SDKToast.Toast("请输入有效的密码");
			return;
		}
		LoginManager.getInstance().changePwdByPhoneCode(mobile, code, pwd, new SDKCallBack<JSONObject>() {
			@Override
			public void call(int code, JSONObject arg, String msg) {
				// Once the screen is released the result is ignored, including success.
				if (view == null) {
					return;
				}
				if (code == 0) {
					SDKToast.Toast("密码修改成功");
					view.finish();
				} else {
					SDKToast.Toast(msg);
				}
			}
		}, view, new HashMap<String, String>());
	}
}
