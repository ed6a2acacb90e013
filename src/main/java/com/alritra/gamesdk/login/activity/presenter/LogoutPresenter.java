/*
 * Shows the current account and offers logout or a password change. The account comes from the
 * Intent or, if missing, the most recent saved login. The change-password option is enabled only
 * when that account has a phone, and onChangePwdClick uses that phone as the reset account.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;

import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 当前账号：注销、修改密码
 */
public class LogoutPresenter {

	private AlriTraLogoutAct view;
	private LocalLoginDataWrapper data;

	public LogoutPresenter(AlriTraLogoutAct view) {
		this.view = view;
	}

	public void initViews() {
		// Without the extra, falls back to the most recent local account.
		data = (LocalLoginDataWrapper) view.getIntent().getSerializableExtra("login_data_model");
		if (data == null) {
			data = LocalDataManager.getIns().getLastLoginInfo();
		}
		if (data != null) {
			view.setTip("当前账号:" + data.getId());
		}
		view.showChangePwd(data != null && !TextUtils.isEmpty(data.getPhone()));
	}

	public void free() {
		view = null;
	}

	public void onLogoutClick() {
		// Logs out through LoginManager before closing this screen.
		LoginManager.getInstance().logout(true);
		view.finish();
	}

	public void onChangePwdClick() {
		ViewEventData.LoginClick click = new ViewEventData.LoginClick();
		click.account = data.getPhone();
		AlriTraResetPwdAct.start(view, click);
	}
}
