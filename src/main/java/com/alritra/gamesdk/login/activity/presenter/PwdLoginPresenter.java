/*
 * Backs the account and password login screen. A saved account passed in the Intent fixes the
 * account field; otherwise the user types it. Input changes store trimmed values, loginClick
 * checks that both are non-empty and calls loginByPwd, and the forgot-password and register
 * actions open their screens.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.Editable;
import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.SDKToast;

/**
 * 账号密码登录
 */
public class PwdLoginPresenter {

	private AlriTraPwdLoginAct view;
	private String account = "";
	private String pwd = "";

	/**
	 * Success is not handled here; only errors are toasted, and only while the view is attached.
	 */
	private final SDKCallBack.Login loginListener = new SDKCallBack.Login() {
		@Override
		public void callback(int code, String error) {
			if (code != 0 && view != null) {
				SDKToast.Toast(error);
			}
		}
	};

	public PwdLoginPresenter(AlriTraPwdLoginAct view) {
		this.view = view;
	}

	public void initViews() {
		view.initTitle();
		LocalLoginDataWrapper data = (LocalLoginDataWrapper) view.getIntent().getSerializableExtra("local_login_data");
		if (data != null && !TextUtils.isEmpty(data.getId())) {
			// The phone is preferred: an account with both an id and a phone shows the phone, and
			// one with only an id shows the id.
			account = TextUtils.isEmpty(data.getPhone()) ? data.getId() : data.getPhone();
			view.setStaticAccount(account);
			view.showTip("请输入账号 " + account + " 的密码");
		} else {
			view.hideTip();
		}
		view.setDefaultState();
	}

	public void free() {
		view = null;
	}

	public void onAccountTextChanged(Editable s) {
		account = s.toString().trim();
		view.setAccountDefault();
	}

	public void onPwdTextChanged(Editable s) {
		pwd = s.toString().trim();
		view.setPwdDefault();
	}

	public void onForgotPwdClick() {
		ViewEventData.LoginClick click = new ViewEventData.LoginClick();
		click.account = account;
		// Passes whatever account is typed, possibly empty, to fill in the reset screen.
		AlriTraResetPwdAct.start(view, click);
	}

	public void onRegistClick() {
		AlriTraRegistAct.start(view);
	}

	public void loginClick() {
		// Checks run account first, then password, and stop at the first empty one, marking that
		// field.
		if (TextUtils.isEmpty(account)) {
			view.setAccountError();
			SDKToast.Toast("请输入账号");
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			view.setPwdError();
			SDKToast.Toast("请输入密码");
			return;
		}
		LoginManager.getInstance().loginByPwd(account, pwd, loginListener, view, LoginPresenter.newExtras());
	}
}
