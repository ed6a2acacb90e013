/*
 * Base for the SDK's activities. onCreate applies a slide transition and optional full-screen
 * flags, sets the layout from getContentLayoutId, runs setupComponent and then init, and registers
 * with ActivityStack. Views, strings and layouts are looked up by resource name through
 * ResourceUtil. Clicks bound with bindViewClick pass through AlriTraComboDefender before reaching
 * onClick, and their subscriptions are unsubscribed in onDestroy after freeComponent. Going back
 * from the last stacked activity without a usable uid reports a cancelled login to LoginManager.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraComboDefender;

import java.util.ArrayList;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public abstract class AlriTraBaseActivity extends Activity implements View.OnClickListener {

    private static final String KEY_FRAGMENT_DATA = "fragmentData";


    /**
     * Subscriptions from bindViewClick; each is unsubscribed in onDestroy so click streams end
     * with the activity.
     */
    private ArrayList<Subscription> subscriptionsList = new ArrayList<Subscription>();
    private TextView title;
    private LinearLayout back;

    private Dialog loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);

        // Window features must be requested before setContentView, which is why this comes first.
        if (isFullScreen()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Subclass hooks run in this order: the layout is set, then setupComponent finds views,
        // then init gets the saved state.
        int contentLayout = getContentLayoutId();
        setContentView(contentLayout);
        setupComponent();
        init(savedInstanceState);
        ActivityStack.getInstance().onActCreate(this);
    }

    public void autoUnSubscribe(Subscription subscription) {
        subscriptionsList.add(subscription);
    }

    public void initTitle() {
        initTitle(true);
    }

    /**
     * Needs views named "title" and "back" in the layout; back gets a click binding only when
     * showBack is true.
     */
    public void initTitle(boolean showBack) {
        title = (TextView) findViewById("title");
        back = (LinearLayout) findViewById("back");
        if (showBack) {
            bindViewClick(back);
            back.setVisibility(View.VISIBLE);
        } else {
            back.setVisibility(View.GONE);
        }
    }

    public TextView getTitleView() {
        return title;
    }

    protected void drawUnderLine(TextView tv, String content) {
        SpannableString ss = new SpannableString(content);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        // The span covers the whole text, from 0 to its length.
        ss.setSpan(underlineSpan, 0, ss.length(), 0);
        tv.setText(ss);
    }

    public void setTitleText(String titleText) {
        // Does nothing before initTitle has run or when titleText is null.
        if (titleText != null && title != null) {
            title.setText(titleText);
        }
    }

    public void bindViewClick(View clickView) {
        // Clicks on clickView are filtered by AlriTraComboDefender with a 500 ms maximum interval;
        // each View it emits goes to onClick.
        Subscription subscription = new AlriTraComboDefender.Builder()
                .maxIntervalMillis(500).defend(clickView).start()
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<View>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors without a message are not logged.
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            SDKLog.e(e.getMessage(), e);
                        }
                    }

                    @Override
                    public void onNext(View view) {
                        if (view != null) {
                            onClick(view);
                        }
                    }
                });
        autoUnSubscribe(subscription);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes any data SDKWrapper kept for the top activity to the subclass, then clears it
        // with an empty name and null bundle so it is restored only once.
        onRestoreTopData(SDKWrapper.getInstance().getTopData());
        SDKWrapper.getInstance().setTopAct("", null);
        SDKLog.i("clear saved data");
    }

    private Bundle getDataNeedSave() {
        SDKLog.i("getDataNeedSave");
        Bundle data = new Bundle();
        onTopDataSaved(data);
        return data;
    }

    /**
     * 子类可能需要
     * 
     * @param data
     */
    protected void onRestoreTopData(Bundle data) {
        SDKLog.i("onRestoreTopData  savedData.size() == " + (data != null ? data.size() : 0));
    }

    /**
     * 子类可能需要保存一些数据到data 当可能页面被杀死时
     * 
     * @param data
     */
    protected void onTopDataSaved(Bundle data) {

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public View findViewById(String name) {
        // Turns the name into an id through ResourceUtil, then uses the usual int lookup.
        return findViewById(getId(name));
    }

    public int getId(String name) {
        return ResourceUtil.getId(getApplicationContext(), name);
    }

    public String getString(String name) {
        return getString(getStringId(name));
    }

    public int getStringId(String name) {
        return ResourceUtil.getStringId(getApplicationContext(), name);
    }

    public int getLayoutId(String name) {
        return ResourceUtil.getLayoutId(getApplicationContext(), name);
    }

    /**
     * 获得指定的布局文件id
     */
    public int getContentLayoutId() {
        return getLayoutId("activity_base");
    }


    /**
     * 初始化View 对象
     * 
     */
    protected abstract void setupComponent();

    public void showLoading() {
        showLoading(null);
    }


    public void showLoading(String msg){
        loading = DialogFactory.loading(this, msg);
    }

    public void closeLoading() {
        // Dismisses only a dialog that is still showing on an activity that is not finishing;
        // otherwise the call has no effect.
        if (loading != null && loading.isShowing() && !isFinishing()) {
            loading.dismiss();
        }
    }

    /**
     * 初始化内容
     * 
     * @param savedInstanceState
     */
    protected abstract void init(Bundle savedInstanceState);

    @Override
    public void onClick(View v) {

        // The back view is matched by the id resolved from the name "back".
        if (v.getId() == getId("back")) {
            onBackPressed();
        }

    }

    protected boolean isFullScreen() {
        return true;
    }

    @Override
    public void onBackPressed() {
        holdBackPressedEvent();
    }

    public void holdBackPressedEvent() {
        // Removes this activity from ActivityStack before isEmpty, so the check tells whether any
        // others remain.
        ActivityStack.getInstance().onActFinish(this);
        if (ActivityStack.getInstance().isEmpty(this)) {
            SDKLog.i("last activity onBackPressed");
            // 读取是否单账号登录
            String singleLoginStr = SDKWrapper.getInstance().getStringData("single_login");
            boolean singleLogin = false;
            if (!TextUtils.isEmpty(singleLoginStr)) {
                // Only "true" in any case parses as true; a missing value stays false.
                singleLogin = Boolean.parseBoolean(singleLoginStr);
            }
            // uid为空，或非单账号登录且uid为0时，视为用户取消登录
            if (TextUtils.isEmpty(SDKWrapper.getInstance().getUid())
                    || (SDKWrapper.getInstance().getUid().equals("0") && !singleLogin)) {

                LoginManager.getInstance().loginFailed(5,
                        ThirdSDKManager.getString("ty_sdk_login_cancel"));
            }
        }
        super.onBackPressed();
    }

    /**
     * 释放View的Component对象
     * 
     */
    protected abstract void freeComponent();

    @Override
    protected void onDestroy() {
        // freeComponent runs first, while the subclass still holds its views, and then the
        // subscriptions are dropped.
        freeComponent();
        if (!subscriptionsList.isEmpty()) {
            for (Subscription subscription : subscriptionsList) {
                subscription.unsubscribe();
            }
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

}
