/*
 * Account screen with a logout link and an optional change-password link. start adds the local
 * login data to the intent only when it is non-null. LogoutPresenter is created in setupComponent
 * and freed in freeComponent, and setTip and showChangePwd let it fill the tip and show or hide
 * the change-password link. Clicks on both links go back to the presenter.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LogoutPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraLogoutAct extends AlriTraBaseActivity {
    private TextView tip_text_sub = null;
    private TextView change_password = null;
    private TextView tip_text = null;
    private TextView logout = null;
    private LogoutPresenter presenter = null;

    private static final String LOGIN_DATA_MODEL = "login_data_model";

    public static void start(Context t, LocalLoginDataWrapper model) {
        Intent intent = new Intent(t, AlriTraLogoutAct.class);
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(LOGIN_DATA_MODEL, model);
            intent.putExtras(bundle);
        }
        t.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_logout");
    }

    @Override
    protected void setupComponent() {
        presenter = new LogoutPresenter(this);
    }

    @Override
    protected void freeComponent() {
        // free runs before the reference is cleared; nothing here may touch the presenter
        // afterwards.
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        tip_text = (TextView) findViewById("tip_text");
        tip_text_sub = (TextView) findViewById("tip_text_sub");
        change_password = (TextView) findViewById("change_password");
        logout = (TextView) findViewById("logout");
        bindViewClick(logout);
        bindViewClick(change_password);
        drawUnderLine(logout, getString("sdk_logout"));

        initTitle();
        getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_title_text_switch"));
        // The presenter is called last, after the views, click bindings, underline and title are
        // in place.
        presenter.initViews();
    }

    public void setTip(String text) {
        tip_text.setText(text);
    }

    public void showChangePwd(boolean show) {
        // Uses GONE rather than INVISIBLE, so a hidden link takes no room in the layout.
        change_password.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("logout")) {
            presenter.onLogoutClick();
        } else if (v.getId() == getId("change_password")) {
            presenter.onChangePwdClick();
        }
    }
}
