/*
 * Entry screen that lists login ways and also offers local saved accounts and a single-player
 * button. init collects the three way buttons in order and maps the second and third to their
 * separators. It then hands the list to PreLoginPresenter. The presenter can use showLoginWay,
 * hideLoginWay, showForceLoginStyle and the local-account and single-login helpers to shape the
 * screen. A protocol checkbox starts checked, is toggled only through its container row, and is
 * re-checked when the protocol dialog closes; isProtocolChecked exposes its state. onClick routes
 * every tap, and each way button passes its tag string to onWayClick.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.AlriTraBaseActivity;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.login.activity.presenter.PreLoginPresenter;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class AlriTraPreLoginAct extends AlriTraBaseActivity {
    private TextView login_btn_0 = null;
    private TextView login_btn_1 = null;
    private TextView login_btn_2 = null;
    private View separator1 = null;
    private View separator2 = null;
    private View separator3 = null;
    /**
     * Links a way button's id to the separator that is shown or hidden with it. login_btn_0 has no
     * entry, so it toggles alone.
     */
    private HashMap<Integer, View> separatorMap = new HashMap<Integer, View>();
    private ImageView danji = null;
    private TextView localAccounts = null;
    private CheckBox check = null;
    private LinearLayout checkContainer = null;
    private TextView protocol = null;
    private TextView version = null;
    private PreLoginPresenter presenter = null;

    public static void start(Context a) {
        SDKLog.i("show login ways");
        a.startActivity(new Intent(a, AlriTraPreLoginAct.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupComponent() {
        presenter = new PreLoginPresenter(this);
    }

    @Override
    protected void freeComponent() {
        presenter.free();
        presenter = null;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        findViews();
        initCommonViews();
        ArrayList<TextView> btnList = new ArrayList<TextView>();
        btnList.add(login_btn_0);
        btnList.add(login_btn_1);
        // Separators are keyed by button id because hideLoginWay and showLoginWay receive only the
        // button.
        separatorMap.put(login_btn_1.getId(), separator1);
        btnList.add(login_btn_2);
        separatorMap.put(login_btn_2.getId(), separator2);
        // The list order 0, 1, 2 is the order in which the presenter gets the buttons.
        presenter.initLoginWays(btnList);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void findViews() {
        SDKLog.i("find views");
        localAccounts = (TextView) findViewById("local_accounts");
        danji = (ImageView) findViewById("danji");

        login_btn_0 = (TextView) findViewById("login_btn_0");
        login_btn_1 = (TextView) findViewById("login_btn_1");
        login_btn_2 = (TextView) findViewById("login_btn_2");
        separator1 = findViewById("separator1");
        separator2 = findViewById("separator2");
        separator3 = findViewById("separator3");
        version = (TextView) findViewById("version");
        check = (CheckBox) findViewById("check");
        checkContainer = (LinearLayout) findViewById("check_ll");
        protocol = (TextView) findViewById("protocol");
    }

    public void updateWays(ArrayList<LoginConfig.SdkInfo> list){
        SDKLog.i("update login ways at last");
        if(list.size() > 1){

        }
    }
    public void hideLoginWay(TextView lb){
        SDKLog.i("hide login ways:" + lb.getId());
        // GONE removes the button from the layout, and a mapped separator goes with it so no stray
        // divider stays behind.
        lb.setVisibility(View.GONE);
        if(separatorMap != null){
            if(separatorMap.containsKey(lb.getId())){
                (separatorMap.get(lb.getId())).setVisibility(View.GONE);
            }
        }
    }
    public void showLoginWay(TextView lb, LoginConfig.SdkInfo info) {
        // The label falls back in order: the config's own label, then the label ThirdSDKManager
        // has for that name. If both are empty, a fixed default text is used and an error is
        // logged.
        String label = TextUtils.isEmpty(info.label)?ThirdSDKManager.getIns().getSDKLabel(info.name):info.label;
        //使用自定义
        if(TextUtils.isEmpty(label)){
            SDKLog.e("third sdk label not set:" + info.name);
            label = "登录";
        }
        SDKLog.i("show login ways:" + label);
        lb.setText(label);
        lb.setVisibility(View.VISIBLE);
        // Every way shown here gets the same shared background; the force style instead asks the
        // presenter for a per-SDK background.
        lb.setBackgroundResource(ResourceUtil.getDrawableId(this, "sdk_btn_login_way"));
        if(separatorMap != null){
            if(separatorMap.containsKey(lb.getId())){
                (separatorMap.get(lb.getId())).setVisibility(View.VISIBLE);
            }
        }
    }

    public void showForceLoginStyle(String thirdSDKName) {
        SDKLog.i("show force login ways");
        login_btn_0.setVisibility(View.VISIBLE);
        login_btn_0.setText(ThirdSDKManager.getIns().getSDKLabel(thirdSDKName));
        // The SDK name goes into the tag, which onClick casts back to String and passes to
        // onWayClick.
        login_btn_0.setTag(thirdSDKName);
        login_btn_0.setBackgroundResource(presenter.getLoginWayBg(thirdSDKName));
        // Only login_btn_0 is bound here, and the other two buttons and their separators are
        // hidden, so exactly one way remains.
        bindViewClick(login_btn_0);
        login_btn_1.setVisibility(View.GONE);
        login_btn_2.setVisibility(View.GONE);
        separator1.setVisibility(View.GONE);
        separator2.setVisibility(View.GONE);
    }

    public void showTips(String tips) {
        SDKLog.i("show login tip");
    }
    public void hideTips() {
    }

    public void hideLocalAccounts() {
        SDKLog.i("hide local accounts");
        localAccounts.setVisibility(View.GONE);
        // separator3 belongs to the local-accounts entry and is hidden and shown together with it.
        separator3.setVisibility(View.GONE);
    }

    public void showLocalAccounts() {
        SDKLog.i("show local accounts");
        localAccounts.setVisibility(View.VISIBLE);
        separator3.setVisibility(View.VISIBLE);
        bindViewClick(localAccounts);
    }

    public void initSingleLoginBtn(boolean enable) {
        SDKLog.i("single login enable:" + enable);
        if (enable) {
            // The click is bound only when the single-login button is enabled and shown.
            bindViewClick(danji);
            danji.setVisibility(View.VISIBLE);
        } else {
            danji.setVisibility(View.GONE);
        }

    }

    public void initCommonViews() {
        SDKLog.i("init common views");
        version.setText(String.format(getString("sdk_pre_login_version_label"), AlriTraUtil.getVersion(this)));
        check.setChecked(true);
        // The box cannot be clicked itself, so it changes only through the container click or when
        // the protocol dialog closes.
        check.setClickable(false);
        bindViewClick(checkContainer);
        bindViewClick(protocol);
        String p = getString("sdk_pre_login_protocol");
        SpannableString ss = new SpannableString(p);
        // Underlines all but the first and last character: for a 6-character string, indices 1
        // through 4 are underlined. The range is valid only if the string has at least two
        // characters.
        ss.setSpan(new UnderlineSpan(), 1, ss.length() - 1, 0);
        protocol.setText(ss);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("activity_pre_login");
    }

    public boolean isProtocolChecked() {
        return check.isChecked();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == getId("check_ll")) {
            // A tap anywhere on the container row flips the box.
            check.setChecked(!check.isChecked());
        } else if (v.getId() == getId("danji")) {
            presenter.onSingleLogin();
        } else if (v.getId() == getId("protocol")) {
            DialogFactory.createProtocolDialog(this, getString("protocol_url"), new SDKDialog.Base() {
                @Override
                public void onClose() {
                    // Closing the protocol dialog always marks the protocol as accepted, whatever
                    // the box showed before.
                    check.setChecked(true);
                }
            });
        } else if (v.getId() == getId("local_accounts")) {
            presenter.onlocalClick();
        } else if (v.getId() == getId("login_btn_0")) {
            // Each way button carries its SDK name as a String tag; a button with no tag passes
            // null to onWayClick.
            presenter.onWayClick((String) v.getTag());
        } else if (v.getId() == getId("login_btn_1")) {
            presenter.onWayClick((String) v.getTag());
        } else if (v.getId() == getId("login_btn_2")) {
            presenter.onWayClick((String) v.getTag());
        }
    }

    /**
     * The body is empty and does not call super, so pressing back does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
