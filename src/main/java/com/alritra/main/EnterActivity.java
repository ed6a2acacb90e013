/*
 * Entry screen that runs before the game: it writes text shared to the app into a JSON config file
 * under the app's files directory, switches the window to full screen, then either forwards
 * straight to GameActivity or shows a consent dialog. The choice rests on one SharedPreferences
 * string that the accept button sets to "true", so later launches skip the dialog. Until then,
 * findViews wires a checkbox whose state in mbUserAccepted gates the accept button. It also turns
 * agreement titles in two text views into clickable spans that swap the dialog for an in-layout
 * WebView panel. Apart from the layout, views and drawables are resolved by name at run time.
 */
package com.alritra.main;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.chinesechess.mi.R;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.libs.game.tools.AlritraToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class EnterActivity extends Activity
{
    public static String TAG = "EnterActivity";
    private String[] mPermissions = new String[] {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Checkbox state for the consent dialog: each tap on iv_accepted toggles it, and btn_accept
     * refuses to continue while it is false. It lives only in memory and findViews resets it, so
     * it is never carried over when the dialog is rebuilt.
     */
    private boolean mbUserAccepted = false;

    /**
     * Resolves a drawable name to its id through Resources.getIdentifier in this package; the
     * framework returns 0 when nothing has that name, so a misspelt name shows up only at run
     * time, not as a build error.
     */
    public int getDrawable(String drawableName) {
        return this.getResources().getIdentifier(drawableName, "drawable", this.getPackageName());
    }

    /**
     * Same name-to-id lookup for view ids; a name missing from the resources yields 0 instead of
     * failing to compile.
     */
    public int getViewId(String view) {
        return this.getResources().getIdentifier(view, "id", this.getPackageName());
    }

    /**
     * Builds the target path from the product and productdir fields of the bundled hall.json, e.g.
     * product p and productdir d give <filesDir>/p/d/config.txt, then either empties that file or
     * stores the shared text in it. Every failure, from unparsable JSON to I/O errors, ends in the
     * catch below, which prints the trace and returns without rethrowing.
     */
    private void HandlerIntentMsg(Intent intent, Context context)
    {
        // Null when the sender put no EXTRA_TEXT; the equals call below then throws inside the
        // try, so nothing is written.
        String text=intent.getStringExtra(Intent.EXTRA_TEXT);

        Log.d(TAG, "Shared Intent Msg:" + text);
        String hallConfigContent = AndroidFileOperation.readFileFromAssetsWithContext(context, "games/hall/hall.json");
        try {
            JSONObject configJsonObj = new JSONObject(hallConfigContent);
            // optString returns an empty string for a missing key instead of throwing, so a
            // hall.json without these fields still yields a path.
            String product=configJsonObj.optString("product");
            String productDir=configJsonObj.optString("productdir");
            String configFilePath = context.getFilesDir() + "/" + product
                    + "/" + productDir + "/config.txt";

            // Only this exact, case-sensitive text is taken as the reset command; any other text,
            // even blank, is stored as urlServer.
            if(text.equals("Clear"))//清除config.txt文件的内容
            {
                File configFile = new File(configFilePath);
                // A reset only touches an existing file; when none exists, nothing is created and
                // only a log line is written.
                if (configFile.exists()) {
                    // Opening without append truncates the file, so "{}" replaces every key it
                    // held, not just urlServer.
                    FileOutputStream fout = new FileOutputStream(configFile);
                    String jsonString="{}";
                    fout.write(jsonString.getBytes(StandardCharsets.UTF_8));
                    fout.close();
                    Log.d(TAG, "Delete config.txt content  :" + configFilePath);
                }else
                {
                    Log.d(TAG, "config.txt not exist at  :" + configFilePath);
                }
            }else
            {
                // The text is spliced in as is, e.g. text abc gives {"urlServer":"abc"}, and this
                // object then replaces the whole file.
                String content="{\"urlServer\":\"" + text + "\"}";
                Log.d(TAG, "config.txt content  :" + content);
                File configFile = new File(configFilePath);
                // FileOutputStream creates a missing file but not its parent folders, so the
                // product/productdir chain is made first.
                if (!configFile.exists()) {
                    File dirFile = configFile.getParentFile();
                    if (!dirFile.exists()) {
                        dirFile.mkdirs();
                    }
                    configFile.createNewFile();
                }
                FileOutputStream fout = new FileOutputStream(configFile);
                fout.write(content.getBytes(StandardCharsets.UTF_8));
                fout.close();
                Log.d(TAG, "Save config.txt at  :" + configFilePath);
            }
        } catch (Exception E) {
            E.printStackTrace();
        }
    }

    /**
     * [hideNavigationBar 隐藏导航栏]
     */
    private void hideNavigationBar() {
        com.alritra.libs.log.Log.d(TAG, "hideNavigationBar");
        AppContext ctx = AppContext.getIns();
        // Without the shared AppContext instance the notch state cannot be read, so the window is
        // left untouched.
        if (ctx == null) {
            return;
        }
        // On a notched screen with the notch switch on, the bars stay visible; onCreate applies
        // the negation of this test, so both fullscreen paths skip the same devices.
        if(ctx.isNotchInScreen() && ctx.isNotchSwitchOpen()) {
            return;
        }
        // KitKat and later get sticky immersive mode: the bars are hidden, a swipe shows them
        // briefly, and they hide again without the app reacting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams lp = w.getAttributes();
            // Plain assignment, not OR, so any visibility bits already in the layout params are
            // replaced by exactly these three.
            lp.systemUiVisibility=View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            w.setAttributes(lp);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)  {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            WindowManager.LayoutParams lp = w.getAttributes();
            //隐藏导航栏
            lp.systemUiVisibility=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            w.setAttributes(lp);
        }
    }

    /**
     * Order matters: the config write and the window setup run before the layout is inflated, and
     * the consent check comes last, so users who already accepted still get both before being
     * forwarded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        AppContext ctx = AppContext.getIns();
        // A null AppContext ends creation here with no content view and no forwarding.
        if (ctx == null) {
            return;
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();
        Log.d(TAG,"Shared Intent action:"+action);
        Log.d(TAG,"Shared Intent type:"+type);

        // Only ACTION_SEND with a text/plain type reaches the config writer; ctx is passed as the
        // Context, so its files directory is the one used.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                HandlerIntentMsg(intent,ctx);
            }
        }

        // Display-cutout control exists from Android P; when the notch test fails, the layout
        // extends into the short-edge cutout and both bars are hidden.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if(!ctx.isNotchInScreen() || !ctx.isNotchSwitchOpen()) {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(lp);
                // These flags go on the decor view, while hideNavigationBar below writes the
                // window's layout params, so on P and later both sets are applied.
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        }
        hideNavigationBar();

        Log.i(TAG,">>>onCreate");
        // Inflated in both branches; when consent is already stored, the layout is set and then
        // left at once through goToGameActivity.
        setContentView(R.layout.activity_enteractivity);
        // The stored flag is the string "true", not a boolean, under the same file and key the
        // accept button writes; any other value, including the default "false", shows the dialog.
        String value=this.getSharedPreferences("SAVE_PRICAVY_STATE", MODE_PRIVATE).getString("privacyClickState","false");
        if(new String("true").equals(value)){
            goToGameActivity();
        }else{
            findViews();
        }
    }

    /**
     * Runs only when no consent is stored: wires the checkbox, reject and accept controls, then
     * formats both text blocks. The listeners read mbUserAccepted at click time, not when they are
     * created.
     */
    private void findViews(){
        final ImageView ivAccepted = (ImageView)findViewById(getViewId("iv_accepted"));
        mbUserAccepted = false;
        ivAccepted.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Each tap flips the flag and swaps the image to match, so the picture always
                // mirrors the flag.
                mbUserAccepted = !mbUserAccepted;
                if(mbUserAccepted) {
                    ivAccepted.setImageResource(getDrawable("diy_login_checked"));
                }else{
                    ivAccepted.setImageResource(getDrawable("diy_login_check_box"));
                }
            }
        });
        //rejected button
        findViewById(getViewId("btn_reject")).setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Rejecting closes the screen without writing the preference, so the
                        // dialog returns on the next launch.
                        finish();
                    }
                }
        );
        //accepted button
        findViewById(getViewId("btn_accept")).setOnClickListener(
                new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        // Accept is refused with a toast until the box is ticked; no preference is
                        // written in that case.
                        if(!mbUserAccepted) {
                            AlritraToast.Toast(EnterActivity.this,"请勾选下面的复选框~");
                            return;
                        }
                        ivAccepted.setImageResource(getDrawable("diy_login_checked"));
                        SharedPreferences.Editor editor = EnterActivity.this.getSharedPreferences("SAVE_PRICAVY_STATE", MODE_PRIVATE).edit();
                        editor.putString("privacyClickState", "true");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background, so reads in this process see "true" immediately.
                        editor.apply();
                        goToGameActivity();
                        // Disabled after the switch starts, so a second tap before the finish
                        // takes effect cannot launch GameActivity again.
                        findViewById(getViewId("btn_accept")).setEnabled(false);
                    }
                }
        );
        // Calls the private no-argument overload below, not Activity.setContentView; both text
        // views must already be inflated.
        setContentView();
        setSingleHint();
    }

    /**
     * Turns four bracketed titles in tv_content into coloured clickable spans, each opening its
     * own page through jump2H5. The builder starts as a copy of the layout text, so the characters
     * stay the same and only spans are added.
     */
    private TextView setContentView() {
        TextView returnTextView = (TextView)findViewById(getViewId("tv_content"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(returnTextView.getText());
        //隐私协议
        final int start = returnTextView.getText().toString().indexOf("《隐私协议》");
        final int end = start + 6;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // super is not called, so these links get only the colour (opaque, red 244, green
                // 38, blue 2) and no underline, unlike those in setSingleHint.
                ds.setARGB(255,244,38,2);
            }
        },start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //用户协议
        final int startTwo = returnTextView.getText().toString().indexOf("《用户协议》");
        // Six characters again: two brackets around a four-character title.
        final int endTwo = startTwo + 6;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/terms.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setARGB(255,244,38,2);
            }
        },startTwo, endTwo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //未成年用户隐私协议
        final int startThree = returnTextView.getText().toString().indexOf("《儿童隐私协议》");
        // Eight characters: the brackets plus a six-character title.
        final int endThree = startThree + 8;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/minor_policy.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setARGB(255,244,38,2);
            }
        },startThree, endThree, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //第三方SDK或者子程序列表
        final int startFour = returnTextView.getText().toString().indexOf("《SDK及类似程序列表》");
        // Twelve characters: the brackets, three Latin letters and seven Chinese characters.
        final int endFour = startFour + 12;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/sdk.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setARGB(255,244,38,2);
            }
        },startFour, endFour, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView does not route taps to its ClickableSpans, so
        // the links would not respond.
        returnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Replaces the plain layout text with the spanned copy.
        returnTextView.setText(spannableStringBuilder);
        return returnTextView;
    }

    /**
     * Same span scheme for tv_single_hint, but the titles sit in round brackets and each link is
     * underlined; the lengths 6, 6, 8 and 12 again count both brackets.
     */
    private void setSingleHint(){
        TextView returnTextView = (TextView)findViewById(getViewId("tv_single_hint"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(returnTextView.getText());
        //需要加下划线的内容
        //用户协议
        final int startTwo = returnTextView.getText().toString().indexOf("(用户协议)");
        final int endTwo = startTwo + 6;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("http://terms.example/agreement_zh.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                // The underline is set explicitly here because super.updateDrawState is not
                // called.
                ds.setUnderlineText(true);
                ds.setARGB(255,244,38,2);
            }
        },startTwo, endTwo, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //需要加下划线的内容
        final int start = returnTextView.getText().toString().indexOf("(隐私协议)");
        final int end = start + 6;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/privacy.html");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setARGB(255,244,38,2);
            }
        },start,end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //未成年用户隐私协议
        final int startThree = returnTextView.getText().toString().indexOf("(儿童隐私协议)");
        final int endThree = startThree + 8;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/minor_policy.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setARGB(255,244,38,2);
            }
        },startThree, endThree, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        //第三方SDK或者子程序列表
        final int startFour = returnTextView.getText().toString().indexOf("(SDK及类似程序列表)");
        final int endFour = startFour + 12;
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                jump2H5("https://downloads.example/agreement/sdk.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                ds.setARGB(255,244,38,2);
            }
        },startFour, endFour, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Needed here as well for these spans to react to taps.
        returnTextView.setMovementMethod(LinkMovementMethod.getInstance());
        returnTextView.setText(spannableStringBuilder);
    }

    /**
     * Shows a page inside this activity: the WebView panel replaces the dialog, and the close
     * button swaps them back without unloading the page. The close listener is set again on every
     * call, which replaces the earlier one rather than adding a second.
     */
    private void jump2H5(String url){
        final ViewGroup vgWb = (ViewGroup)findViewById(getViewId("vg_wbview"));
        final ViewGroup vgDialog = (ViewGroup)findViewById(getViewId("vg_privacy_dialog"));
        View iv = findViewById(getViewId("iv_close"));
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                vgDialog.setVisibility(View.VISIBLE);
                vgWb.setVisibility(View.GONE);
            }
        });

        WebView wv  = (WebView)findViewById(getViewId("wb_main"));
        vgWb.setVisibility(View.VISIBLE);
        vgDialog.setVisibility(View.GONE);
        // Settings are reapplied on every link tap; JavaScript stays off, so scripts on the loaded
        // pages do not run.
        WebSettings settings = wv.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(false);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setBuiltInZoomControls(false);
        wv.loadUrl(url);
    }

    /**
     * Opens GameActivity by explicit class and finishes this one, so Back from the game does not
     * return to the consent screen.
     */
    private void goToGameActivity(){
        Log.i(TAG,">>>goToGameActivity123");
        Intent intent=new Intent();
        intent.setClass(this, GameActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Runs when an existing instance receives a new intent; shared text is not checked here, so
     * HandlerIntentMsg only sees the intent that created the activity.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // 必须要调用这句
        setIntent(intent);
        // 回调处理新的Intent
        SDKAPI.getIns().onNewIntent(intent);
    }

    /**
     * The remaining lifecycle overrides only log and defer to the framework.
     */
    @Override
    protected void onPause() {
        Log.i(TAG,">>onPause");
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.i(TAG, ">>>onResume");
    }

    @Override
    public void onDestroy()
    {
        Log.i(TAG,">>onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }


}
