/*
 * Password-reset screen driven by a ResetPwdPresenter: the activity finds its account, password
 * and SMS-code fields and attaches watchers that forward every edit to the presenter. On submit it
 * hands the presenter the trimmed SMS code. Optional LoginClick data travels both in the launch
 * intent and in a static field, and the static value is written back into the saved-state bundle
 * under KEY_CLICK_DATA. The presenter calls back into the setters here to lock the account field,
 * reset the code button and toggle the selected state that marks a field as in error.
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

import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.activity.presenter.ResetPwdPresenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 找回密码界面
 * 
 */
public class AlriTraResetPwdAct extends AlriTraBaseActivity {
	
	private static final String KEY_CLICK_DATA = "clickData";
	/**
	 * Static, so it is shared by every instance; each call to start overwrites it.
	 */
	private static ViewEventData.LoginClick saved;
	
	private EditText account = null, password = null, sms_code = null;
	private CodeButton get_sms_code = null;
	private Button submit = null;

	private ResetPwdPresenter presenter = null;
	
	public static void start(Context context) {
		// Launches with no click data, which also sets the static saved value to null.
		start(context, null);
	}
	
	public static void start(Context context, ViewEventData.LoginClick data) {
		saved = data;
		Intent intent = new Intent(context, AlriTraResetPwdAct.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_CLICK_DATA, data);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	@Override
	protected void onTopDataSaved(Bundle data) {
		super.onTopDataSaved(data);
		// Writes the static value rather than reading it from the intent, so the bundle holds
		// whatever the most recent start call stored.
		data.putSerializable(KEY_CLICK_DATA, saved);
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_find_pwd");
	}
	
	@Override
	protected void setupComponent() {
		presenter = new ResetPwdPresenter(this);
	}

	@Override
	protected void freeComponent() {
		presenter.free();
		presenter = null;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		// Listeners are attached before presenter.initViews, so any text the presenter places in
		// the fields with setText during setup reaches onAccountTextChange and onPwdTextChange.
		findViews();
		initListener();
		initTitle();
		getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this,"sdk_title_text_reset_pwd"));
		presenter.initViews();
	}

	/**
	 * Returns all three fields to the unselected state and drops their focus.
	 */
	public void setDefault(){
		setAccountDefault();
		setPwdDefault();
		sms_code.setSelected(false);
		account.clearFocus();
		password.clearFocus();
		sms_code.clearFocus();
	}

	private void findViews() {
		account = (EditText) findViewById("account");
		password = (EditText) findViewById("password");
		sms_code = (EditText) findViewById("sms_code");
		get_sms_code = (CodeButton) findViewById("get_sms_code");
		submit = (Button) findViewById("submit");
	}

	public void initListener() {
		bindViewClick(submit);
		account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				presenter.onAccountTextChange(s);
			}
		});
		
		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				presenter.onPwdTextChange(s);
			}
		});
		
		get_sms_code.setConditioner(new CodeButton.Conditioner() {
			@Override
			public boolean condition() {
				// Whether the code button may act comes straight from presenter.validateAcc(true).
				return presenter.validateAcc(true);
			}
		});
		
		get_sms_code.setListener(new CodeButton.CodeListener() {
			@Override
			public void onGetCode(int index) {
				// Only index 0 triggers the verify-code request; other index values are ignored.
				if (index == 0){
					presenter.requestVerifyCode();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("submit")){
			// Trimmed, so " 1234 " is submitted as "1234"; a blank field gives an empty string.
			String code = sms_code.getText().toString().trim();
			presenter.onSubmitClick(code);
		}
	}

	public void setStaticAccount(String acc){
        // Once initListener has run, this setText also notifies onAccountTextChange before the
        // field is disabled against user edits.
        account.setText(acc);
		account.setEnabled(false);
    }

	public void resetSmsCodeBtn(){
		// Guarded so that a call made before findViews, while the field is null, does nothing.
		if (get_sms_code != null){
			get_sms_code.setState(CodeButton.State.NOMAL);
		}
	}

	public void setAccountError(){
		account.setSelected(true);
	}

	public void setAccountDefault(){
		account.setSelected(false);
	}

	public void setPwdError(){
		password.setSelected(true);
	}

	public void setPwdDefault(){
		password.setSelected(false);
	}

}
