/*
 * Screen for binding a mobile number to an account, driven by a BindMobilePresenter created in
 * setupComponent and dropped in freeComponent. start packs a can-finish flag and an optional bind
 * id into the intent. The activity looks up views and offers small setters for the presenter to
 * call: tip text, the account error look, the submit label and the code button reset. User input
 * flows back to the presenter through the account text watcher, the code button's gate and
 * callback, the submit click and the back key. Those hooks call through the presenter field
 * without null checks.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.login.activity.presenter.BindMobilePresenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.ResourceUtil;

public class AlriTraBindMobAct extends AlriTraBaseActivity {
    private LinearLayout bind_container = null;
    private TextView tip_text = null;
    private EditText account = null;
    private EditText sms_code = null;
    private CodeButton get_sms_code = null;
    private Button submit = null;
    private BindMobilePresenter presenter = null;
    private static final String KEY_CAN_FINISH = "can_finish";
    private static final String KEY_BIND_ID = "KEY_BIND_ID";

    public static void start(Context t, boolean canFinish, String bindId) {
        Intent intent = new Intent(t, AlriTraBindMobAct.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_CAN_FINISH, canFinish);
        // The bind id is put only when it is non-empty, so a null or empty id leaves the key
        // absent rather than stored. The can-finish flag is always written.
        if (!TextUtils.isEmpty(bindId)) {
            bundle.putString(KEY_BIND_ID, bindId);
        }
        intent.putExtras(bundle);
        t.startActivity(intent);
    }

    @Override
    protected void onTopDataSaved(Bundle outState) {
        super.onTopDataSaved(outState);
        // Lets the presenter add its own state to the same bundle after the base class has written
        // its part.
        presenter.onDataSave(outState);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_bind");
    }

    @Override
    protected void setupComponent() {
        presenter = new BindMobilePresenter(this);
    }

    @Override
    protected void freeComponent() {
        // Only drops the presenter reference, which ends the window in which the hooks in this
        // class can use it.
        presenter = null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // presenter.initViews runs after findViews, so any setter it calls finds its view fields
        // already set.
        findViews();
        presenter.initViews();
        getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_title_text_bind"));
    }

    public void showBind() {
        bind_container.setVisibility(View.VISIBLE);
    }

    public void setTipText(String text) {
        tip_text.setText(text);
    }

    private void findViews() {
        bind_container = (LinearLayout) findViewById("bind_container");
        tip_text = (TextView) findViewById("tip_text");
        account = (EditText) findViewById("account");
        sms_code = (EditText) findViewById("sms_code");
        get_sms_code = (CodeButton) findViewById("get_sms_code");
        submit = (Button) findViewById("submit");
    }

    /**
     * Wires account edits, the code button's gate and result callback, and the submit click into
     * the presenter. Nothing in this class calls it, so the caller must do so after findViews or
     * the fields are still null.
     */
    public void setListeners() {
        account.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit and passes the whole current text, so the presenter
                // re-checks the account on every keystroke.
                presenter.onAccountTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        get_sms_code.setConditioner(new CodeButton.Conditioner() {
            @Override
            public boolean condition() {
                // Gate handed to the code button; it answers with the presenter's account check,
                // called with true.
                return presenter.validateAcc(true);
            }
        });

        get_sms_code.setListener(new CodeButton.CodeListener() {
            @Override
            public void onGetCode(int errorCode) {
                // Only a zero error code asks the presenter to send the SMS; any other value is
                // ignored here.
                if (errorCode == 0) {
                    presenter.onSmsCodeClick();
                }
            }
        });
        bindViewClick(submit);
    }

    public void setAccountError() {
        // The selected state serves as the error look for the account field, and setAccountDefault
        // clears it.
        account.setSelected(true);
    }

    public void setAccountDefault() {
        account.setSelected(false);
    }

    public void showTipText(String text) {
        tip_text.setVisibility(View.VISIBLE);
        setTipText(text);
    }

    public void setSubmitText(String text) {
        submit.setText(text);
    }

    public void resetCodeBtn() {
        // The null check lets this run before findViews has filled the field.
        if (get_sms_code != null) {
            get_sms_code.setState(CodeButton.State.NOMAL);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("submit")) {
            // The code is trimmed before it reaches the presenter, so leading or trailing spaces
            // never count.
            presenter.onSubmitClick(sms_code.getText().toString().trim());
        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the presenter instead of super, so the screen closes only if the
        // presenter finishes it.
        presenter.onBackPress();
    }
}
