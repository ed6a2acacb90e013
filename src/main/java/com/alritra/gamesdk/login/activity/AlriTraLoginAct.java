/*
 * Mobile-number login screen that signs a user in with an SMS code. Two start overloads put either
 * a hide-password-login flag or a saved local account into the intent. LoginPresenter, created in
 * setupComponent and released in freeComponent, receives that intent in initViews. Its helpers let
 * it show or hide the password-login link, switch the account error look and reset the code
 * button. Input returns to the presenter through the account text watcher, the code button's gate
 * and callback, the login and password-login clicks, and the back key. onRestoreTopData refills
 * the phone number from restored state.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.LoginPresenter;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class AlriTraLoginAct extends AlriTraBaseActivity {

    private TextView tip = null;
    private EditText sms_code = null;
    private EditText account = null;
    private CodeButton get_sms_code = null;
    private Button login_btn = null;
    private TextView pwdLogin = null;
    private LoginPresenter presenter = null;
    private static final String HIDE_PWD_LOGIN = "hide_pwd_login";
    private static final String LOCAL_LOGIN_DATA = "local_login_data";

    /**
     * @param hidePwdLogin 控制是否显示通过密码登录
     */
    public static void start(Context t, boolean hidePwdLogin) {
        Intent i = new Intent(t, AlriTraLoginAct.class);
        i.putExtra(HIDE_PWD_LOGIN, hidePwdLogin);
        t.startActivity(i);
    }

    /**
     * The local account is added only when it is non-null. This overload never writes the hide
     * flag, and the other overload never writes local data.
     */
    public static void start(Context t, LocalLoginDataWrapper data) {
        SDKLog.i("AlriTraLoginAct started for local account login");
        Intent i = new Intent(t, AlriTraLoginAct.class);
        if (data != null) {
            i.putExtra(LOCAL_LOGIN_DATA, data);
        }
        t.startActivity(i);
    }

    @Override
    protected void onTopDataSaved(Bundle outState) {
        super.onTopDataSaved(outState);
        presenter.onDataSaved(outState);
    }

    @Override
    protected void setupComponent() {
        presenter = new LoginPresenter(this);
    }

    @Override
    protected void onRestoreTopData(Bundle outState) {
        super.onRestoreTopData(outState);
        // Restores only a non-empty phone, and only once both fields have been looked up. Focus
        // then moves to the code field because the number is already filled in.
        if (outState != null && outState.containsKey("phone")) {
            String phone = outState.getString("phone", "");
            if (!TextUtils.isEmpty(phone)) {
                if (account != null) {
                    account.setText(phone);
                    if (sms_code != null) {
                        sms_code.requestFocus();
                    }
                }
            }
        }
    }

    @Override
    protected void freeComponent() {
        // free runs while the presenter is still reachable; only then is the reference cleared.
        presenter.free();
        presenter = null;
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_mobile_login");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        initTitle();
        getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_title_text_mobile_login"));
        tip = (TextView) findViewById("tip");
        sms_code = (EditText) findViewById("sms_code");
        account = (EditText) findViewById("account");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        login_btn = (Button) findViewById("login_btn");
        pwdLogin = (TextView) findViewById("pwdLogin");
        bindViewClick(login_btn);
        // Both fields start in the non-error look, since the selected state is what marks an
        // error.
        showAccountNomalStyle();
        sms_code.setSelected(false);
        //清除所有获取焦点
        account.clearFocus();
        sms_code.clearFocus();

        // Listeners are attached before presenter.initViews, so any text the presenter puts into
        // the account field also reaches onAccountTextChanged.
        initListeners();
        presenter.initViews(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListeners() {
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

        get_sms_code.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                // Gate consulted by the code button; the answer is the presenter's account check,
                // called with true.
                return presenter.validateAcc(true);
            }
        });

        get_sms_code.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int errorCode) {
                // Only zero leads to a verification-code request; other codes do nothing here.
                if (errorCode == 0) {
                    presenter.requestVerifyCode();
                }
            }
        });
    }

    public void hidePwdLogin() {
        // INVISIBLE keeps the link's space in the layout, so the rest of the screen does not
        // shift.
        pwdLogin.setVisibility(View.INVISIBLE);
    }

    public void showPwdLogin() {
        pwdLogin.setVisibility(View.VISIBLE);
        // The click is bound here rather than in init, so the password link responds only after it
        // has been shown this way.
        bindViewClick(pwdLogin);
        drawUnderLine(pwdLogin, getString("login_by_password"));
    }

    public void resetCodeBtn() {
        if (get_sms_code != null) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    public void showAccountErrorStyle() {
        account.setSelected(true);
    }

    public void showAccountNomalStyle() {
        account.setSelected(false);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("login_btn")) {
            // Only the trimmed SMS code goes with this call; the account field's text is not
            // passed.
            presenter.onLoginClick(sms_code.getText().toString().trim());
        } else if (v.getId() == getId("pwdLogin")) {
            presenter.onPwdLoginClick();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to the presenter instead of super, so leaving this screen is up to the
        // presenter.
        presenter.onBackPressed();
    }
}
