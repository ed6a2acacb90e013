/*
 * Hosts the Cocos2d-x engine and connects platform events to it and to the SDK. onCreate sets up
 * the framework and registers with AppContext. It builds a root layout with a full-screen splash
 * and a banner container, starts the survey and ad managers, reads any launch scheme, registers
 * network and call-state listeners and starts a one-time asset unzip. Lifecycle, result and
 * permission callbacks are forwarded to SDKAPI. Engine-facing results go through runOnGLThread.
 * Picked images are saved again as JPEG in internal files, then reported to the engine or
 * uploaded.
 */
package com.alritra.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.SystemInfo;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.util.CUserInfo;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.survey.SurveyAPI;
import com.alritra.survey.bean.SurveyConfig;
import com.example.chinesechess.mi.R;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 游戏主界面: 引擎宿主, 负责 SDK/广告/防沉迷的生命周期转发和引擎回调
 */
public class GameActivity extends Cocos2dxActivity {
    /**
     * Also names the SharedPreferences file that holds the unzip flag.
     */
    private static String TAG = GameActivity.class.getSimpleName();

    /**
     * These request codes tell onActivityResult which image flow a result belongs to.
     */
    private static final int REQ_OPEN_CAMERA = 1001;
    private static final int REQ_PICK_RESAVE = 1002;
    private static final int REQ_DEFINE_HEAD = 1003;
    private static final int REQ_LIFE_PIC = 1004;

    private FrameLayout mRootLayout;
    private ImageView mSplashView;
    /**
     * Id of the pending camera or pick-and-resave request; it is saved in onSaveInstanceState and
     * restored in onCreate, so the result can still name its file after the Activity is recreated.
     */
    private String mPhotoId;
    /**
     * volatile because the unzip thread writes it while getUncompressExecuted reads it from other
     * threads.
     */
    private volatile boolean mUncompressExecuted = false;

    private final BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // Wifi implies connected: a mobile connection gives (true, false) and no network gives
            // (false, false).
            final boolean connected = info != null && info.isConnected();
            final boolean isWifi = connected && info.getType() == ConnectivityManager.TYPE_WIFI;
            // The broadcast arrives on the main thread, while the engine callback runs on the GL
            // thread.
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    FrameworkHelper.onNetworkStateChange(connected, isWifi);
                }
            });
        }
    };

    private final PhoneStateListener mPhoneListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String phoneNumber) {
            // Idle and any other state count as cut off.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                FrameworkHelper.javaPhoneStateChanged(FrameworkHelper.PHONESTATERINGRING);
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                FrameworkHelper.javaPhoneStateChanged(FrameworkHelper.PHONESTATEOFFHOOK);
            } else {
                FrameworkHelper.javaPhoneStateChanged(FrameworkHelper.PHONESTATECUTOFF);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mPhotoId = savedInstanceState.getString("mPhotoId");
        }
        // The framework and AppContext receive this Activity before SDKAPI.onActivityCreate runs.
        FrameworkHelper.init(this);
        AppContext.getIns().setGameActivity(this);
        SDKAPI.getIns().onActivityCreate(this);

        // The splash is added first and the banner container second, so the banner draws above the
        // splash; hideSplashView later removes only the splash.
        mRootLayout = new FrameLayout(this);
        mSplashView = new ImageView(this);
        mSplashView.setScaleType(ImageView.ScaleType.FIT_XY);
        mSplashView.setImageResource(IR.drawable.splash_alritra);
        mRootLayout.addView(mSplashView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        FrameLayout bannerLayout = new FrameLayout(this);
        mRootLayout.addView(bannerLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mRootLayout);

        // parseInt throws NumberFormatException if the cloudId or gameId resource is not an
        // integer, and that ends onCreate.
        SurveyAPI.getInstance().init(this, new SurveyConfig.Builder()
                .withHttpServer(getString(R.string.survey_http_server))
                .withTcpServer(getString(R.string.survey_tcp_server))
                .withClientId(getString(IR.string.alritra_clientId))
                .withProjectId(getString(IR.string.proj_project_id))
                .withCloudId(Integer.parseInt(getString(IR.string.alritra_cloudId)))
                .withGameId(Integer.parseInt(getString(IR.string.alritra_gameId)))
                .build());
        SurveyManagerHall37.getInstance().createWithActivity(this, this);
        // Ads are given the full-size container created above for their banner.
        AdboxManagerHall37.getInstance().createWithActivity(this, this).setBannerView(bannerLayout);

        // The launch intent is read here; onNewIntent reads any later one.
        handleScheme(getIntent());
        // Both listeners registered here are removed again in onDestroy.
        registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
        uncompressAssets();
    }

    // 拉起游戏的 scheme 数据: scheme://host?from=..&params=..&id=..&content=..
    private void handleScheme(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        // No data, as in a plain launcher start, leaves earlier scheme values in SystemInfo as
        // they were.
        if (uri == null) {
            return;
        }
        Log.i(TAG, "scheme data:" + uri);
        SystemInfo info = SystemInfo.getInstance();
        // Missing parameters become empty strings, never null; e.g. ?from=push&id=7 sets from
        // "push" and id "7", and params and content "".
        info.schemeFrom = valueOf(uri.getQueryParameter("from"));
        info.schemeParams = valueOf(uri.getQueryParameter("params"));
        info.schemeID = valueOf(uri.getQueryParameter("id"));
        info.schemeContent = valueOf(uri.getQueryParameter("content"));
        AppContext.getIns().setStrFrom(info.schemeFrom);
        AppContext.getIns().setStrParams(info.schemeParams);
    }

    private static String valueOf(String s) {
        return s == null ? "" : s;
    }

    // 首次运行把 assets 根目录下的 zip 解压到 files/inflate (readFileFromAssets 的后备目录)
    private void uncompressAssets() {
        final SharedPreferences sp = getSharedPreferences(TAG, MODE_PRIVATE);
        // The flag is saved only after every zip unpacks without an exception, so a failed run is
        // tried again on the next launch.
        if (sp.getBoolean("uncompressExecuted", false)) {
            mUncompressExecuted = true;
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String tarDir = getFilesDir() + "/inflate";
                    // list("") returns only names in the assets root; subfolders are not searched.
                    for (String name : getAssets().list("")) {
                        if (name.endsWith(".zip")) {
                            AndroidFileOperation.getInstance().unzipAsset2Sdcard(name, tarDir);
                        }
                    }
                    sp.edit().putBoolean("uncompressExecuted", true).apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Set on success and on failure alike, so anyone polling getUncompressExecuted
                // stops waiting.
                mUncompressExecuted = true;
            }
        }).start();
    }

    public boolean getUncompressExecuted() {
        return mUncompressExecuted;
    }

    public void hideSplashView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check makes any call after the first do nothing.
                if (mSplashView != null) {
                    mRootLayout.removeView(mSplashView);
                    mSplashView = null;
                }
            }
        });
    }

    public void changeViewMode(final int orientation) {
        // The orientation is requested on the calling thread, then the engine is told on the GL
        // thread.
        setRequestedOrientation(orientation);
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                FrameworkHelper.onChangeViewMode(orientation);
            }
        });
    }

    public void openCamera(String photoId) {
        mPhotoId = photoId;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera app writes into files/<photoId> through a content URI from the
        // <package>.fileProvider authority; the write grant lets it open that URI.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileProvider", photoFile(photoId));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQ_OPEN_CAMERA);
    }

    public void pickAndResavePhoto(String photoId) {
        mPhotoId = photoId;
        pickImage(REQ_PICK_RESAVE);
    }

    public void userDefineHead() {
        pickImage(REQ_DEFINE_HEAD);
    }

    public void postLifePic() {
        pickImage(REQ_LIFE_PIC);
    }

    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, requestCode);
    }

    private File photoFile(String photoId) {
        return new File(getFilesDir(), photoId);
    }

    // 把相册选中的图片重新存成 jpg
    private boolean resavePhoto(Uri uri, File target) {
        if (uri == null) {
            return false;
        }
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            // Any image the decoder reads is written again as JPEG at quality 90 over target; a
            // null bitmap means it could not be decoded and gives false.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (bitmap == null) {
                return false;
            }
            FileOutputStream fos = new FileOutputStream(target);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds an upload observer that sends {cmd: succ, url} on success, and a failure report with
     * the description under fail.
     */
    private CUserInfo.IUploadHeadOb uploadOb(final NativeOut.nativeOutProtocol succ, final NativeOut.nativeOutProtocol fail) {
        return new CUserInfo.IUploadHeadOb() {
            @Override
            public void onUploadSucc(String url) {
                try {
                    MapTool map = new MapTool();
                    map.setCmd(succ);
                    map.set("url", url);
                    NativeOut.onCallNativeFunction(map.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUploadFail(int errcode, String desc) {
                NativeOut.returnFailedInfor(desc, fail);
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK first, including the request codes handled below.
        SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
        final boolean ok = resultCode == RESULT_OK;
        // Captured now, so the GL-thread task keeps this id even if a later request changes
        // mPhotoId.
        final String photoId = mPhotoId;
        if (requestCode == REQ_OPEN_CAMERA) {
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    FrameworkHelper.finishOpenCamera(ok, photoId);
                }
            });
        } else if (requestCode == REQ_PICK_RESAVE) {
            // The new save runs on the main thread before the hand-off; a cancel, missing data or
            // a failed decode each report false.
            final boolean saved = ok && data != null && resavePhoto(data.getData(), photoFile(photoId));
            runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    FrameworkHelper.finishPickResave(saved, photoId);
                }
            });
        } else if (requestCode == REQ_DEFINE_HEAD || requestCode == REQ_LIFE_PIC) {
            // Head and life picture share this flow and differ only in file name, upload call and
            // commands.
            boolean head = requestCode == REQ_DEFINE_HEAD;
            File file = photoFile(head ? "user_head.jpg" : "life_pic.jpg");
            // This failure is reported with an empty message.
            if (!(ok && data != null && resavePhoto(data.getData(), file))) {
                NativeOut.returnFailedInfor("", head ? NativeOut.nativeOutProtocol.set_user_avatar_failed_ret
                        : NativeOut.nativeOutProtocol.post_life_pic_failed_ret);
            } else if (head) {
                // Uploads the local file with mode 0; SNSWrapper.setPreHeadUrl sends a url with
                // mode 1.
                AlriTra.uploadHead(file.getAbsolutePath(), 0, uploadOb(NativeOut.nativeOutProtocol.set_user_avatar_success_ret,
                        NativeOut.nativeOutProtocol.set_user_avatar_failed_ret));
            } else {
                AlriTra.uploadLifePic(file.getAbsolutePath(), uploadOb(NativeOut.nativeOutProtocol.post_life_pic_success_ret,
                        NativeOut.nativeOutProtocol.post_life_pic_failed_ret));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SDKAPI.getIns().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SDKAPI.getIns().onActivityStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKAPI.getIns().onActivityRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The foreground flag changes before the SDK hears of resume or pause.
        FrameworkHelper.setIsForeGround(true);
        SDKAPI.getIns().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FrameworkHelper.setIsForeGround(false);
        SDKAPI.getIns().onActivityPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKAPI.getIns().onActivityStop(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        handleScheme(intent);
        SDKAPI.getIns().onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo id across recreation; onCreate reads it back.
        outState.putString("mPhotoId", mPhotoId);
        SDKAPI.getIns().onActivitySaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SDKAPI.getIns().onActivityRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SDKAPI.getIns().onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the default back handling does not run; the SDK alone decides.
        SDKAPI.getIns().onBackPressed(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before SDK and framework teardown, and super.onDestroy runs last.
        unregisterReceiver(mNetReceiver);
        ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        SDKAPI.getIns().onActivityDestroy(this);
        FrameworkHelper.onDestroy(this);
        super.onDestroy();
    }
}
