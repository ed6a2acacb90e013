/*
 * Backs the local account list. refresh runs on init and on every resume; it works out loggedIn
 * from LoginManager's last result and passes it to the title bar, the list and the logout entry. A
 * click on the logged-in account opens password reset or phone binding. Any other account logs in
 * with its saved token, or else falls back to SMS or password login.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 本地账号列表：切换登录、当前账号修改密码或绑定手机
 */
public class SwitchAccountPresenter {

	private AlriTraSwitchAccount view;
	private boolean loggedIn = false;

	public SwitchAccountPresenter(AlriTraSwitchAccount view) {
		this.view = view;
	}

	public void initViews() {
		view.initTitle();
		refresh();
	}

	public void onResume() {
		refresh();
	}

	private void refresh() {
		LoginResult result = LoginManager.getInstance().getLoginResult();
		// Counts as logged in only when a result exists with code 0 and login info.
		loggedIn = result != null && result.getCode() == 0 && result.loginInfo != null;
		view.initTitleBar(loggedIn);
		view.refreshList(loggedIn);
		if (loggedIn) {
			view.showLogout();
		} else {
			view.hideLogout();
		}
	}

	public void free() {
		view = null;
	}

	public void onAccountItemClick(LocalLoginDataWrapper data) {
		if (data == null) {
			return;
		}
		String uid = SDKWrapper.getInstance().getUid();
		// Only the current uid's entry, and only while logged in, takes this branch.
		if (loggedIn && data.getId().equals(uid)) {
			if (!TextUtils.isEmpty(data.getPhone())) {
				ViewEventData.LoginClick click = new ViewEventData.LoginClick();
				click.account = data.getPhone();
				AlriTraResetPwdAct.start(view, click);
			} else {
				// true goes into canCancel, as in DomesticLoginManager.showBindActivity.
				AlriTraBindMobAct.start(view, true, uid);
			}
		} else if (!TextUtils.isEmpty(data.getToken())) {
			LoginManager.getInstance().loginByToken(view, data.getToken());
		} else if (!TextUtils.isEmpty(data.getPhone())) {
			LoginManager.getInstance().showMobileLogin(data);
		} else {
			LoginManager.getInstance().showPwdLogin(view, data);
		}
	}

	public void onLogoutClick() {
		// Passes the latest local account, which LogoutPresenter displays.
		AlriTraLogoutAct.start(view, LocalDataManager.getIns().getLastLoginInfo());
	}
}
