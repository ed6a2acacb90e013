/*
 * Password login screen where the user enters an account and password and submits, or follows the
 * forgot-password or register link. start serializes the local login data into the intent. It also
 * records in a static flag whether the caller is the account-switch screen, and init reads that
 * flag to hide the register link. PwdLoginPresenter is created in setupComponent and freed in
 * freeComponent. It reacts to both text fields and the three clicks and drives the tip, error-look
 * and default-state setters.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.PwdLoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 密码键入页面
 */
public class AlriTraPwdLoginAct extends AlriTraBaseActivity {
    private TextView tip_text = null;
    private EditText account = null;
    private EditText password = null;
    private TextView forgot_pwd = null;
    private TextView regist = null;
    private Button submit = null;
    private PwdLoginPresenter presenter;
    private static final String LOCAL_LOGIN_DATA = "local_login_data";
    /**
     * Static, so it outlives each instance: init uses whatever the latest start call stored, and
     * the flag keeps its last value if the screen opens without start.
     */
    private static boolean hideRegist = false;

    public static void start(Context activity, LocalLoginDataWrapper data) {
        // Only a caller that is an AlriTraSwitchAccount sets the flag; any other context clears
        // it.
        hideRegist = activity instanceof AlriTraSwitchAccount;
        Intent i = new Intent(activity, AlriTraPwdLoginAct.class);
        Bundle bundle = new Bundle();
        // The extra is written even when the data is null.
        bundle.putSerializable(LOCAL_LOGIN_DATA, data);
        i.putExtras(bundle);
        activity.startActivity(i);
    }

    @Override
    protected void setupComponent() {
        presenter = new PwdLoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViews();
        // Listeners are attached before presenter.initViews, so text the presenter sets into
        // either field also reaches the watchers.
        setListener();
        presenter.initViews();
        getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_title_text_login"));
        if (hideRegist) {
            // INVISIBLE keeps the register link's space in the layout.
            regist.setVisibility(View.INVISIBLE);
        } else {
            regist.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        account = (EditText) findViewById("account");
        password = (EditText) findViewById("password");
        tip_text = (TextView) findViewById("tip_text");
        forgot_pwd = (TextView) findViewById("forgot_pwd");
        regist = (TextView) findViewById("regist");
        submit = (Button) findViewById("submit");
    }

    private void setListener() {
        bindViewClick(forgot_pwd);
        bindViewClick(regist);
        bindViewClick(submit);
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onAccountTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                presenter.onPwdTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
    }

    public void setDefaultState() {
        // The selected state marks an error on these fields, so clearing it returns both to the
        // normal look.
        setAccountDefault();
        setPwdDefault();
        //清除所有获取焦点
        account.clearFocus();
        password.clearFocus();

        drawUnderLine(forgot_pwd, getString("sdk_forgot_pwd"));
        drawUnderLine(regist, getString("sdk_regist"));
    }

    public void hideTip() {
        tip_text.setVisibility(View.GONE);
    }

    public void setStaticAccount(String acc) {
        // The field is disabled first so the account cannot be edited. setText still fires the
        // account watcher.
        account.setEnabled(false);
        account.setText(acc);
    }

    public void showTip(String tip) {
        tip_text.setVisibility(View.VISIBLE);
        tip_text.setText(tip);
    }

    public void setAccountError() {
        account.setSelected(true);
    }

    public void setAccountDefault() {
        account.setSelected(false);
    }

    public void setPwdError() {
        password.setSelected(true);
    }

    public void setPwdDefault() {
        password.setSelected(false);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_pwd_login");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("forgot_pwd")) {
            presenter.onForgotPwdClick();
        } else if (v.getId() == getId("regist")) {
            presenter.onRegistClick();
        } else if (v.getId() == getId("submit")) {
            // No field value is passed with this click.
            presenter.loginClick();
        }
    }
}
