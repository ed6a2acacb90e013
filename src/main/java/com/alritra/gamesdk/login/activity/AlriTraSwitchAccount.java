/*
 * Account-switching screen: it shows an AccountListView and a logout link, and forwards item
 * clicks, logout clicks and onResume to a SwitchAccountPresenter. The presenter drives the view
 * back through initTitleBar, showLogout or hideLogout, and refreshList.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.SwitchAccountPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.AccountListView;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 账号切换
 * 
 */

public class AlriTraSwitchAccount extends AlriTraBaseActivity{
	
	private AccountListView account_list = null;
	private TextView logout = null;
	private SwitchAccountPresenter presenter = null;
	
	public static void start(Context context){
		context.startActivity(new Intent(context, AlriTraSwitchAccount.class));
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_switch");
	}
	
	@Override
	protected void setupComponent() {
		presenter = new SwitchAccountPresenter(this);
	}

	@Override
	protected void freeComponent() {
        presenter.free();
        presenter = null;
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		account_list = (AccountListView) findViewById("account_list");
		logout = (TextView) findViewById("logout");
		// The logout click is bound here and bound again in showLogout.
		bindViewClick(logout);
		account_list.setOnItemClickListener(new AccountListView.AccountListener() {
			@Override
			public void onItemClick(LocalLoginDataWrapper data, int position) {
                // The tapped entry's data is handed to the presenter.
                presenter.onAccountItemClick(data);
			}
		});

        // Runs after the list listener and the logout binding are in place, so the presenter's
        // setup finds the views ready.
        presenter.initViews();
	}
	
	public void initTitleBar(boolean enableTitle){
		// true selects the switch title image, false the login title image.
		if (enableTitle) {
            getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this,"sdk_title_text_switch"));
        }else {
            getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this,"sdk_title_text_login"));
        }
	}
	
	public void hideLogout(){
		logout.setVisibility(View.GONE);
	}
	
	public void showLogout(){
		drawUnderLine(logout, getString("sdk_logout"));
		bindViewClick(logout);
		logout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Forwarded on every resume, not only on first creation.
        presenter.onResume();
	}

	public void refreshList(boolean loggedIn){
        // Null-guarded for calls made before init has found the list view.
        if (account_list != null){
            account_list.setDataType(loggedIn);
        }
    }

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("logout")){
            presenter.onLogoutClick();
		}
	}
}
