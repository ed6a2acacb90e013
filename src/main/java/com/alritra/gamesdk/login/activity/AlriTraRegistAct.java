/*
 * Registration screen: it finds its views, lets a RegistPresenter fill them, then wires the
 * SMS-code button, the account field and the submit button back to that presenter. The activity
 * only forwards input to the presenter: account edits, code requests, and the trimmed SMS code on
 * submit. It also exposes small setters the presenter calls back, such as toggling the account
 * field's selected state as an error marker or resetting the code button.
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
import com.alritra.gamesdk.login.activity.presenter.RegistPresenter;
import com.alritra.gamesdk.login.view.CodeButton;
import com.alritra.gamesdk.util.ResourceUtil;

/**
 * 注册界面
 * 
 */
public class AlriTraRegistAct extends AlriTraBaseActivity {
	
	private CodeButton get_sms_code = null;
	private Button submit = null;
	private EditText account = null, sms_code = null;
	private TextView tip_text = null, tip = null;
	
	private RegistPresenter presenter = null;
	
	public static void start(Context context){
		context.startActivity(new Intent(context, AlriTraRegistAct.class));
	}

	@Override
	public int getContentLayoutId() {
		return getLayoutId("activity_regist");
	}

	@Override
	protected void setupComponent() {
		// The presenter is created here and released in freeComponent. init, the listeners and
		// onClick all dereference it, so they depend on it existing between those two calls.
		presenter = new RegistPresenter(this);
	}

	@Override
	protected void freeComponent() {
		presenter.free();
		presenter = null;
	}
	
	@Override
	protected void init(Bundle savedInstanceState) {
		// findViews must run first, because presenter.initViews and initListener read the view
		// fields, which are null until then. Listeners are attached after presenter.initViews, so
		// text the presenter sets during setup does not reach onAccountTextChanged.
		findViews();
		presenter.initViews();
		getTitleView().setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_title_text_regist"));
		initListener();
	}

	public void setDefaultState(){
		setAccountDefault();
		sms_code.setSelected(false);
		account.clearFocus();
		sms_code.clearFocus();
	}

	private void initListener() {
		bindViewClick(submit);
		get_sms_code.setListener(new CodeButton.CodeListener() {
			@Override
			public void onGetCode(int index) {
				// Only index 0 requests an SMS code; any other index is ignored.
				if (index == 0){
					presenter.onGetSmsCodeClick();
				}
			}
		});
		
		get_sms_code.setConditioner(new CodeButton.Conditioner() {
			@Override
			public boolean condition() {
				// Whether the code button may act comes straight from the presenter's account
				// validation.
				return presenter.validateAcc(true);
			}
		});
		
		account.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				presenter.onAccountTextChanged(s);
			}
		});
	}
	
	private void findViews() {
		get_sms_code = (CodeButton) findViewById("get_sms_code");
		submit = (Button) findViewById("submit");
		account = (EditText) findViewById("account");
		sms_code = (EditText) findViewById("sms_code");
		tip_text = (TextView) findViewById("tip_text");
		tip = (TextView) findViewById("tip");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == getId("submit")){
			// The code is trimmed, so " 1234 " is submitted as "1234", and a blank field is passed
			// as an empty string.
			String code = sms_code.getText().toString().trim();
			presenter.onSubmitClick(code);
		}
	}

	public void resetCodeBtn() {
		// Guarded so that a call made before findViews, while the field is still null, does
		// nothing.
		if (get_sms_code != null){
			get_sms_code.setState(CodeButton.State.NOMAL);
		}
	}

	@Override
	public void onBackPressed() {
        super.onBackPressed();
	}

	public void setAccountError(){
		account.setSelected(true);
	}

	public void setAccountDefault(){
		account.setSelected(false);
	}


	public void setSubmitText(String txt){
        submit.setText(txt);
    }
}
