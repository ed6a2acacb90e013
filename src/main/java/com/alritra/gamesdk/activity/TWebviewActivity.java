/*
 * Shows a URL in a full-screen WebView with back, forward and exit buttons, and reports show
 * events to GASDK. startToIt passes the URL and a type string through the Intent. onCreate sets up
 * the window and views, configures the WebView, tracks a start event tagged with the type and
 * loads the URL. The WebViewClient reports success from onPageFinished or failure from a
 * main-frame error, at most one of them per activity, through the loadResult flag. When a
 * service-type page finishes, onDestroy publishes VIEW_SHOW_SERVICE_BACK on EventBus.
 */
package com.alritra.gamesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.SDKLog;

public class TWebviewActivity extends Activity {

    private WebView ty_webview_aty_wbview;

    /**
     * Intent extra keys, read back in onCreate.
     */
    private static final String KEY_URL = "key_url";
    private static final String KEY_GA_TYPE = "key_ga_type";

    public static final String TYPE_USER_INFO_LIST = "three_party_list"; // 个人信息清单type
    public static final String TYPE_THREE_PARTY_LIST = "three_party_list"; // 第三方清单type
    public static final String TYPE_SERVICE = "service"; // 服务页(论坛)type, 关闭时通知 SDKCallBacks

    /**
     * 用于标识是否已经上报加载结果
     */
    private boolean loadResult = false;
    private String url;
    private String gaType;

    /**
     * The type becomes gaType, which is sent as sdk_list_type on every tracked event and decides
     * the service close event.
     */
    public static void startToIt(Context context, String url, String type) {
        Intent intent = new Intent(context, TWebviewActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(KEY_GA_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        final View view = getWindow().getDecorView();
        // Sticky immersive flags hide the status and navigation bars and let the layout extend
        // under them; a swipe shows the bars only for a moment.
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        view.setSystemUiVisibility(uiOptions);

        setContentView(ResourceUtil.getLayoutId(this, "ty_layout_webview"));
        ty_webview_aty_wbview = (WebView) findViewById(ResourceUtil.getId(this, "ty_webview_aty_wbview"));

        findViewById(ResourceUtil.getId(this, "ty_sdk_webview_iv_back")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickBack();
                    }
                });

        findViewById(ResourceUtil.getId(this, "ty_sdk_webview_iv_forward")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickForward();
                    }
                });

        findViewById(ResourceUtil.getId(this, "ty_sdk_webview_iv_exit")).
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onClickExit();
                    }
                });

        initWebViews();
        // initWebViews runs before gaType is set; this works because the client's callbacks fire
        // only after loadUrl below.
        this.gaType = getIntent().getStringExtra(KEY_GA_TYPE);
        GASDKMnanger.getGASDK().track("sdk_c_webview_show_start", SDKParamsBuilder
                .newInstance()
                .append("sdk_list_type", gaType)
                .append("sdk_event_type", "normal"));
        String url = getIntent().getStringExtra(KEY_URL);
        SDKLog.d("TWebviewActivity, loadUrl:" + url);
        loadUrl(url);
    }

    private void onClickExit() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 服务页被关闭(返回键或关闭按钮)时通知一次; 配置变化重建页面不算关闭
        if (TYPE_SERVICE.equals(gaType) && isFinishing()) {
            EventBus.publish("VIEW_SHOW_SERVICE_BACK", null);
        }
    }

    private void onClickForward() {
        // Forward and back do nothing when the WebView has no history in that direction.
        if (ty_webview_aty_wbview.canGoForward()) {
            ty_webview_aty_wbview.goForward();
        }
    }

    private void onClickBack() {
        if (ty_webview_aty_wbview.canGoBack()) {
            ty_webview_aty_wbview.goBack();
        }
    }

    private void loadUrl(String url) {
        ty_webview_aty_wbview.loadUrl(url);
    }

    private void initWebViews() {
        WebSettings webSettings = ty_webview_aty_wbview.getSettings();
        // JavaScript and DOM storage are on; zoom works by gesture, with the on-screen controls
        // hidden.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // A wide viewport plus overview mode fits the page width to the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // setMixedContentMode exists from Lollipop; ALWAYS_ALLOW lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Caching is off, so each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // file URLs are blocked and content provider URLs are allowed.
        webSettings.setAllowFileAccess(false);
        webSettings.setAllowContentAccess(true);
        ty_webview_aty_wbview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                SDKLog.d("onPageFinished, url:" + url);
                // onPageFinished can fire again for later pages or redirects, so only the first
                // outcome is tracked.
                if (loadResult) {
                    return;
                }
                loadResult = true;
                GASDKMnanger.getGASDK().track("sdk_c_webview_show_succ", SDKParamsBuilder
                        .newInstance()
                        .append("sdk_list_type", gaType)
                        .append("sdk_event_type", "normal"));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images are ignored; only a main-frame error
                // counts as a failed show.
                if (loadResult || !request.isForMainFrame()) {
                    return;
                }
                loadResult = true;
                GASDKMnanger.getGASDK().track("sdk_c_webview_show_fail", SDKParamsBuilder
                        .newInstance()
                        .append("sdk_list_type", gaType)
                        .append("sdk_error_msg", error.toString())
                        .append("sdk_event_type", "abnormal"));
            }
        });
    }
}
