/*
 * Shows a warning text with a single continue button; pressing it calls the one-button listener,
 * or dismisses the dialog when none is set.
 */
package com.alritra.gamesdk.dialog.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.alritra.gamesdk.dialog.SDKDialog;

public class AlritraWarningDialog extends AlriTraDialog {

    private SDKDialog.One listener = null;
    private final String tvText;

    public AlritraWarningDialog(Context context, String tvText,int theme) {
	super(context,theme);
	this.tvText = tvText;
    }

    @Override
    protected View getContentView() {
	return getLayoutInflater().inflate(
		getLayoutId("sdk_dialog_warning"), null);
    }
    public void setListener(SDKDialog.One listener){
	this.listener=listener;
    }
    
    @Override
    protected void bindView() {
	// No setSize or close-button binding is made here, unlike the other dialogs.
	TextView warning_tips = (TextView) findViewById("warning_tips");
	TextView continue_button = (TextView) findViewById("continue_button");
	warning_tips.setText(tvText);
	setClickListener(continue_button);
    }

    @Override
    public void onClick(View v) {
	super.onClick(v);
	if(v.getId() == getId("continue_button")){
        // With a listener set the dialog stays open unless the listener closes it.
        if(listener!=null){
            listener.onButtonClick(AlritraWarningDialog.this);
        }else
        {
            dismiss();
        }

	}
    }
}
