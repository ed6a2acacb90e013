/*
 * Bridges the Cocos2d-x game engine and Android. Its static methods are called from native code to
 * reach platform services, and its native declarations carry results and events back into the
 * game. init must run first with the game activity, because it stores the context that most other
 * methods cast to Cocos2dxActivity or GameActivity, and it creates the recorder, player,
 * connector, file and system-info helpers they use. Work on views or platform services is posted
 * to the UI thread, while recorder events are posted to the GL thread before they reach native
 * code. Five getters block the calling thread until a UI-thread query fills a shared static field,
 * then return that field.
 */
package com.alritra.main;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.alritra.framework.connect.ConnectorManager;
import com.alritra.framework.recorder.AudioPlayer;
import com.alritra.framework.recorder.RecorderListener;
import com.alritra.framework.recorder.RecorderManager;
import com.alritra.framework.util.Alert;
import com.alritra.framework.util.AndroidFileOperation;
import com.alritra.framework.util.BufDir;
import com.alritra.framework.util.SendMS;
import com.alritra.framework.util.SystemInfo;
import com.alritra.framework.util.Validator;
import com.alritra.libs.appmgr.AppMgr;
import com.alritra.libs.game.SNS.InitSdk;
import com.alritra.libs.game.statistic.UMengStat;
import com.alritra.libs.game.tools.AlritraToast;
import com.alritra.libs.log.Log;
import com.alritra.libs.res.GetStringFromIR;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeIn;
import com.alritra.nativeIO.NativeOut;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONArray;
import org.json.JSONException;

public class FrameworkHelper {
    private static String TAG = FrameworkHelper.class.getSimpleName();

    /**
     * Set in init and never cleared here. Most methods cast it to Cocos2dxActivity or GameActivity
     * without a null check, so they need init to have run with a game activity.
     */
    static private Context sContext = null;
    static private RecorderManager sRecorder = null;
    static private AudioPlayer sRecorderPlayer = null;

    static private ConnectorManager connectorManager = null;

    /**
     * Built at the end of init and passed to every startRecord and stopRecorder call; its
     * callbacks move recorder events onto the GL thread.
     */
    static private RecorderListener audioListener = null;
    static private AndroidFileOperation sFileOperator = null;
    static private SystemInfo sSystemInfo = null;

    /**
     * Result slots for the blocking getters below: the UI-thread runnable writes one of these, and
     * the waiting caller reads it after it is notified.
     */
    static private boolean _hasLocalAccount;
    static private String _typeName;
    static private String _tyUidSource;
    static private String _loginData;
    static private String _lastLoginType;
    /**
     * Milliseconds since the epoch when the app was last marked foreground, by init or by
     * setIsForeGround(true); 0 means background and makes isForeGround return false.
     */
    public static long mInitTime = 0;

    /**
     * Declared with no Java body; each native method here is bound at runtime to native engine
     * code, and a call from Java carries an event into the game.
     */
    public static native void onNetworkStateChange(boolean connected, boolean isWiFi);

    public static native void onChangeViewMode(int orientation);

    public static native String getBIConfigInfo();
    public static native boolean isBIOpen();

    public static native void onMemoryWarning();
    public static native void writeClientLog(String message);

    public static native void handleRemoteNotification(String title, String body, String data, int state);
    public static native void handleLocalNotification(String data);

    public static native void nativeConnectorDeviceOpened(int opened);
    public static native void nativeConnectorDeviceConnect(String uuid, String desc, boolean isCreator, int state);
    public static native void nativeConnectorDeviceDisconnect(String uuid, String desc);
    public static native void nativeConnectorMessageReceived(String uuid, String desc, String msg, int seq);
    public static native void nativeConnectorServerFound(String ip, String port);
    public static native void nativeConnectorDeviceSearchEnd();
    public static native void nativeConnectorError(int errCode, String desc);

    public static int PHONESTATERINGRING = 0; //电话响铃的状态
    public static int PHONESTATEOFFHOOK = 1;
    public static int PHONESTATECUTOFF = 2;

    /**
     * Receives the value given to javaPhoneStateChanged unchanged, expected to be one of the three
     * constants above.
     */
    public static native void phoneStateChanged(int phoneState);

    /**
     * When b is true, restarts the 60-second delay that isForeGround checks; false resets the
     * stamp to 0, so isForeGround reports false until the next true.
     */
    public static void setIsForeGround(boolean b) {
        if (b) {
            mInitTime = System.currentTimeMillis();
        } else {
            mInitTime = 0;
        }
    }

    /**
     * Returns true only when the app was marked foreground, more than 60 seconds have passed since
     * then, and the top task's top activity class name contains GameActivity's simple name.
     * Example: marked at 10,000 ms and checked at 50,000 ms gives false, because only 40 s have
     * passed; checked at 75,000 ms it gives true if the game activity is on top.
     */
    public static boolean isForeGround() {
        if (sContext == null) {
            return false;
        }
        boolean ret = false;
        ActivityManager activityManager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single task, the top one, whose topActivity is tested below.
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        ComponentName topActivity = runningTaskInfos.get(0).topActivity;
        Log.d("", "pkg:" + topActivity.getPackageName());
        String cls = topActivity.getClassName();
        Log.d("", "cls:" + topActivity.getClassName());
        if ((mInitTime != 0) && (System.currentTimeMillis() - mInitTime) > 60 * 1000 && cls.contains(GameActivity.class.getSimpleName())) {
                ret = true;
        }
        return ret;

    }

    /**
     * Stores the context and wires up the helpers this class and the framework use. A few steps
     * depend on their order, and the final cast means the context must be a Cocos2dxActivity.
     */
    static public void init(Context context) {
        Log.d(TAG, "setContext");
        // The singleton gets its context before the same instance is stored in sFileOperator
        // below.
        AndroidFileOperation.getInstance().setContext(context);

        NotificationCenter.getInstance().setContext(context);
        GetStringFromIR.setContext(context);
        sFileOperator = AndroidFileOperation.getInstance();
        Log.d(TAG, "Gather systemInfo");
        sSystemInfo = SystemInfo.getInstance();
        // The context is set before gatherInfo runs; getAllStaticInfo and getRealTimeDynamicInfo
        // later read from this same instance.
        sSystemInfo.setContext(context);
        sSystemInfo.gatherInfo();

        AppMgr.getInstance().setContext(context);
        sContext = context;
        // Starts the foreground timer, so isForeGround can report true about a minute after init
        // even without setIsForeGround.
        mInitTime = System.currentTimeMillis();
        sRecorder = new RecorderManager(context);
        sRecorderPlayer = new AudioPlayer(context);
        connectorManager = new ConnectorManager(context);
        Log.d(TAG, "Sdk init");
        InitSdk.init(context);
        Log.d(TAG, "Umeng init");
        UMengStat.init(context);
        AlritraToast.init(context);
        NativeOut.init(context);
        Alert.init(context);
        Log.d(TAG, "SendMS init");
        SendMS.getInstance().init(context);
        BufDir.init(context);
        Log.Init(context);

        // Throws ClassCastException if the context is not a Cocos2dxActivity, and by then every
        // helper above is already set up.
        final Cocos2dxActivity activity = (Cocos2dxActivity)context;
        Log.d(TAG, "AudioListener init");
        // Each callback copies its argument into a final local and posts the native call with
        // runOnGLThread, so the native recorder receivers run on the engine's GL thread and not on
        // the thread that raised the event.
        audioListener = new RecorderListener() {
                @Override
                public void onTimePassed(int secondPassed) {
                    final int time = secondPassed;
                    Log.i("FrameworkHelper", "current passed time:" + time);
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            recorderTimePassed(time);
                        }
                    });

                }
                @Override
                public void onVolumeChanged(int newVolume) {
                    final int newAmplitude = newVolume;
                    Log.i("FrameworkHelper", "current 振幅:" + newAmplitude);
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            recorderVolumeChanged(newAmplitude);
                        }
                    });

                }

                @Override
                public void onError(int errCode) {
                    final int err = errCode;
                    Log.i("FrameworkHelper", "出现错误:" + err);
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            recorderError(err);
                        }
                    });
                }

                @Override
                public void onEncodedAudio(String encodedAudio) {
                    final String msg = encodedAudio;
                    Log.i("FrameworkHelper", "开始发送逻辑，数据如下:" + encodedAudio);
                    // Reads the saved file name when the event arrives, before posting, so native
                    // code receives the name that was current at that moment.
                    final String fileName = sRecorder.getSavedAudioFileName();
                    Log.i("filename", ":" + fileName);
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // getBytes turns the encoded string into bytes using the platform
                            // default charset.
                            recorderSendAudio(msg.getBytes(), fileName);
                        }
                    });
                }
            };

    }
    /**
     * Native receivers for recorder events; audioListener invokes them only from the GL thread.
     */
    private static native void recorderTimePassed(int secondPassed);

    private static native void recorderVolumeChanged(int newVolume);

    private static native void recorderError(int errCode);

    private static native void recorderSendAudio(byte[] data, String savePath);

    /**
     * Posts to the UI thread, since the activity changes its view mode there; sContext must be a
     * GameActivity.
     */
    static public void changeViewMode(int mode) {
        final GameActivity act = (GameActivity)sContext;
        final int orientation = mode;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                act.changeViewMode(orientation);
            }
        });

    }

    public static void onDestroy(Context context) {
    }

    /**
     * The file path is chosen on the caller's thread and returned at once, while recording starts
     * later on the UI thread with audioListener. The caller therefore gets the path before any
     * audio is written.
     */
    static public String startRecordAudio() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) sContext;
        final String filename = sRecorder.initRecordFilepath();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRecorder.startRecord(audioListener);
            }
        });
        return filename;
    }

    /**
     * Stops on the UI thread with the same listener that startRecordAudio passed.
     */
    static public void stopRecorder() {
        final Cocos2dxActivity activity = (Cocos2dxActivity) sContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRecorder.stopRecorder(audioListener);
            }
        });
    }

    /**
     * Sets the file on the caller's thread and posts only Play to the UI thread.
     */
    static public void playRecordedAudio(String filename) {
        final Cocos2dxActivity activity = (Cocos2dxActivity) sContext;
        sRecorderPlayer.setFileName(filename);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRecorderPlayer.Play();
            }
        });
    }

    /**
     * Writes buffer to the recorder's save file on the caller's thread, points the player at that
     * file, then posts playback. The name comes from the same getter that onEncodedAudio reads.
     */
    static public void playRecordedAudioFromData(String buffer) {
        Log.e("fuck", "fuck, play data :" + buffer);
        final Cocos2dxActivity activity = (Cocos2dxActivity) sContext;
        sRecorder.saveRecordFile(buffer);
        sRecorderPlayer.setFileName(sRecorder.getSavedAudioFileName());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sRecorderPlayer.Play();
            }
        });
    }

    /**
     * Serializes the login type names into a JSON array string in list order. For example, a list
     * of "guest" and "phone" yields ["guest","phone"], and an empty list yields [].
     */
    static public String getLoginTypes() {
        List<String> l = NativeIn.getLoginTypes();
        JSONArray arr = new JSONArray();
        for (String key : l) {
            arr.put(key);
        }
        return arr.toString();
    }

    /**
     * Decodes the image and re-encodes it rather than copying bytes, so the output is always PNG
     * whatever the file name says. Errors are printed and the method returns without reporting
     * failure to its caller.
     */
    static public void copyImgToDisk(String imgPath, String saveImgPath) {
        File file;
        Log.d(TAG," copyImgToDisk");
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            if (bitmap == null) {
                Log.e(TAG, " copyImgToDisk decode failed");
                return;
            }
            file = new File(saveImgPath);
            FileOutputStream fos = new FileOutputStream(file);
            // Encodes as PNG, for which the quality value 99 is ignored. decodeFile returns null
            // for an unreadable image, in which case nothing is written.
            bitmap.compress(Bitmap.CompressFormat.PNG, 99, fos);
            fos.flush();
            fos.close();
            Log.d(TAG," copyImgToDisk OK");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds <writable path>/<package name>/images, creating each level with a single mkdir, so
     * the parent is made first. For example, base "/data/x" and package "a.b" give
     * "/data/x/a.b/images". The path is returned even if a mkdir fails.
     */
    static public String getSdCardSharePicPath() {
        String basePath = AndroidFileOperation.getInstance().getWritablePath(true);
        String packageName = sContext.getPackageName();
        String parentPath = basePath + File.separator + packageName;
        File parentdir = new File(parentPath);
        if (!parentdir.exists()) {
            parentdir.mkdir();
        }
        String path = parentPath + File.separator + "images";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdir();
        }
        Log.d(TAG," getSdCardSharePicPath-filesPath :"+ path);
        return  path;
    }

    /**
     * Any exception from the lookup, such as an unknown package name, leaves pi null and yields
     * false.
     */
    static public Boolean checkPackageInstalled(String pkgName) {
        PackageInfo pi = null;
        try {
            PackageManager pm = sContext.getPackageManager();
            pi = pm.getPackageInfo(pkgName, 0);
        } catch (Exception e) {
            // android.content.pm.PackageManager$NameNotFoundException
            e.printStackTrace();
        }

        if (pi == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Reads share options from dataStr as a key map: package, packageText, title, content,
     * picPath0 to picPath8, customType and sharType. Each listed image is copied into the share
     * folder, then a send intent is built and started either through a chooser or aimed at the
     * target package.
     */
    public static void shareWithSystem(final String dataStr) {
        Log.i(TAG, "shareWithSystem-dataStr:" + dataStr);

        Map<String, Object> infoMap = NativeIn.KeyMap(dataStr);
        if(infoMap.isEmpty()){
            Log.e(TAG, "shareWithSystem-dataStr:NULL");
            return;
        }

        boolean customType = false;
        // Defaults used when the map omits package or packageText; packageText only appears in the
        // not-installed toast.
        String packageName ="com.tencent.mm";
        String packageText = "微信";
        if(infoMap.containsKey("package")){
            packageName = infoMap.get("package").toString();
        }

        if(infoMap.containsKey("packageText")){
            packageText = infoMap.get("packageText").toString();
        }

        Log.i(TAG, "shareWithSystem-package:" + packageName);
        // "choose" skips the install check because it opens the system chooser rather than one
        // app. Any other package that is not installed shows a toast on the UI thread and stops
        // here.
        if( packageName.equals("choose") || checkPackageInstalled(packageName))
        {

        }
        else
        {
            final String packageTextFinal = packageText;
            GameActivity activity = (GameActivity)sContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlritraToast.Toast((GameActivity)sContext ,"未安装"+ packageTextFinal );
                }
            });

            return;
        }

        String titlehint = "分享";
        if(infoMap.containsKey("title")){
            titlehint = infoMap.get("title").toString();
        }
        Log.i(TAG, "shareWithSystem-title:" + titlehint);

        String text = "";
        if(infoMap.containsKey("content")){
            text = infoMap.get("content").toString();
        }
        Log.i(TAG, "shareWithSystem-content:" + text);

        int i = 0;
        ArrayList<Uri> images = new ArrayList<Uri>();
        String filesPath = getSdCardSharePicPath();
        // Reads picPath0, picPath1 and so on up to picPath8, stopping at the first missing key, so
        // a gap ends the list. For example, keys picPath0, picPath1 and picPath3 copy only the
        // first two.
        while (i < 9) {
            String tag = "picPath"+ String.valueOf(i);
            String appFileName = "";
            String sdFileName = "";
            if (infoMap.containsKey(tag)) {
                appFileName = infoMap.get(tag).toString();
                // Keeps only the last path segment as the copy's name, so "/a/b/c.png" becomes
                // filesPath + "/c.png". Two sources with the same last segment write to the same
                // copy.
                String[] fileNameSplit =  appFileName.split(File.separator);
                if(fileNameSplit.length >= 1) {
                    int index = fileNameSplit.length - 1;
                    sdFileName = filesPath + File.separator + fileNameSplit[index];
                    Log.d(TAG,  i+" shareWithSystem-appFileName :"+ appFileName);
                    Log.d(TAG,  i+" shareWithSystem-sdFileName :"+ sdFileName);

                    File appFile = new File(appFileName);
                    if (!appFile.exists()) {
                        Log.e(TAG,"shareWithSystem-appFileName not exist:");
                    } else {
                        File sdFile = new File(sdFileName);
                        if (sdFile.isFile() && sdFile.exists()) {
                            // An old copy is deleted first, so the exists check after
                            // copyImgToDisk reflects this copy and not a leftover one.
                            sdFile.delete();
                        }
                        copyImgToDisk(appFileName, sdFileName);
                        sdFile = new File(sdFileName);
                        if (sdFile.exists()) {
                            // From API 24 the copy is exposed through FileProvider with the
                            // authority <package>.fileProvider, which must match the provider
                            // declared for the app; older versions use a plain file Uri.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                               String authority = getPackageName() + ".fileProvider";
                               images.add(FileProvider.getUriForFile(sContext, authority, sdFile));
                            } else {
                                images.add(Uri.fromFile(sdFile));
                            }
                        }else {
                            Log.e(TAG,"shareWithSystem-sdFileName not exist");
                        }
                    }
                }else {
                    Log.e(TAG,"shareWithSystem-fileName error :"+ appFileName);
                }
            }else {
                break;
            }

            i += 1;
        }
        int imageCount = images.size();
        Log.i(TAG, "shareWithSystem-images.size:" + imageCount);
        // Having no images does not stop the share; the intent below falls back to plain text
        // unless customType is set.
        if( imageCount < 1){
            Log.e(TAG, "shareWithSystem-images.size:" + 0);
        }
        if(infoMap.containsKey("customType")){
            customType = true;
        }

        try {
            // Records that ACTION_SEND_MULTIPLE was chosen, so the later default to ACTION_SEND
            // does not overwrite it.
            Boolean Multimode = false;
            Intent shareIntent = new Intent();
            shareIntent.setType("image/*");
            shareIntent.putExtra("Kdescription", text);
            if (imageCount > 0) {
                if (imageCount == 1) {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, images.get(0));
                } else {
                    shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,
                            images);
                    Multimode = true;
                }
            } else {
                if (!customType) {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                }
            }

            if(!Multimode){
                shareIntent.setAction(Intent.ACTION_SEND);
            }

            if( packageName.equals("choose")){
                sContext.startActivity(Intent.createChooser(shareIntent, titlehint));
            }else {

                // Default target class for the default package. sharType "friend" switches it to
                // ShareImgUI, and a customType value replaces the class outright and turns the
                // intent into a launcher MAIN intent in a new task. For any other installed
                // package no component or package is set, so the system resolves the intent by its
                // action and type.
                String sharType = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
                if (packageName.equals("com.tencent.mm")) {

                    if(customType){
                        sharType = infoMap.get("customType").toString();
                        shareIntent.setAction(Intent.ACTION_MAIN);
                        shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }else if (infoMap.containsKey("sharType")) {
                        if(infoMap.get("sharType").toString().equals("friend")){
                            sharType = "com.tencent.mm.ui.tools.ShareImgUI";
                        }
                    }

                    Log.i(TAG, "shareWithSystem-sharType:" + sharType);
                    shareIntent.setComponent(new ComponentName(packageName, sharType));
                }

                sContext.startActivity(shareIntent);

            }

        } catch (Exception ex) {
            // Any failure while building or starting the intent, such as no activity that can
            // handle it, leads here and shows a failure toast on the UI thread.
            Log.d("cocos2dx", "shareWithSystem error !");
            GameActivity activity = (GameActivity)sContext;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AlritraToast.Toast((GameActivity)sContext ,"操作失败" );
                }
            });

            ex.printStackTrace();
        }
    }

    /**
     * Blocks the caller until the UI thread reads the last login type. The caller locks runnable
     * before posting it, and wait releases that lock, so the runnable's notify cannot run before
     * the wait begins. This must not be called on the UI thread: runOnUiThread would then run the
     * runnable at once, its notify would find no waiter, and the wait would never return.
     */
    public static String getLastLoginType() {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _lastLoginType = NativeIn.getLastLoginType();
                // The runnable synchronizes on itself because notify needs the same monitor the
                // caller is waiting on.
                synchronized (this) {
                    this.notify(); // 此处为run()方法的线程，去唤醒wait()；
                }
            }
        };
        synchronized (runnable) { //锁定对象
            activity.runOnUiThread(runnable);
            try {
                runnable.wait(); // 立即释放锁。 进入Wait通知状态下等待，直到其他线程调用此对象的 notify() 方法。
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _lastLoginType;
    }

    /**
     * Same blocking handshake as getLastLoginType, filling _loginData from NativeIn.
     */
    public static String getLoginData() {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _loginData = NativeIn.getLoginData();
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized (runnable) {
            activity.runOnUiThread(runnable);
            try {
                runnable.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _loginData;
    }

    /**
     * Same blocking handshake, filling _hasLocalAccount.
     */
    public static boolean hasLocalAccount() {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _hasLocalAccount = NativeIn.hasLocalAccount();
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized (runnable) {
            activity.runOnUiThread(runnable);
            try {
                runnable.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _hasLocalAccount;
    }

    /**
     * Same blocking handshake; type is captured as final so the UI-thread runnable can pass it to
     * NativeIn.
     */
    public static String getTypeName(final String type) {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _typeName = NativeIn.getTypeName(type);
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized (runnable) {
            activity.runOnUiThread(runnable);
            try {
                runnable.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _typeName;
    }

    /**
     * Same blocking handshake, filling _tyUidSource for the given uid.
     */
    public static String getTyUidSource(final String uid) {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                _tyUidSource = NativeIn.getTyUidSource(uid);
                synchronized (this) {
                    this.notify();
                }
            }
        };
        synchronized (runnable) {
            activity.runOnUiThread(runnable);
            try {
                runnable.wait();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return _tyUidSource;
    }

    /**
     * Returns an empty string whenever Validator.isValidString rejects the asset content, instead
     * of passing that value on.
     */
    public static String readFromResource(String fileName){
        String str = sFileOperator.readFileFromAssets(fileName);
        if (Validator.isValidString(str)) {
            return str;
        }
        return "";
    }

    /**
     * These file helpers forward straight to the AndroidFileOperation instance stored in init.
     */
    public static String getFilesPath() {
        return sFileOperator.getFilesPath();
    }

    public static String getWritablePath(boolean isSdcard) {
        return sFileOperator.getWritablePath(isSdcard);
    }

    public static double getAvailablelCapacity(boolean isSdcard) {
        return sFileOperator.getAvailableCapacity(isSdcard);
    }

    public static boolean checkFileExist(String filepath) {
        return sFileOperator.checkFileExist(filepath);
    }

    public static boolean createDir(String dirPath) {
        return sFileOperator.createDir(dirPath);
    }

    public static boolean createFile(String filePath) {
        return sFileOperator.createFile(filePath);
    }

    public static boolean deleteFile(String path) {
        return sFileOperator.deleteAFile(path);
    }

    public static String[] listSubFiles(String dir) {
        return sFileOperator.listSubFiles(dir);
    }


    /**
     * Hands dataStr to NativeIn on the UI thread and returns before that runs.
     */
    static public void callJavaFunction(final String dataStr) {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeIn.onCallJavaFunction(dataStr);
            }
        });
    }
    public static native void callNativeFunction(String data);

    /**
     * Runs on the caller's thread, unlike callJavaFunction, and returns NativeIn's result
     * directly.
     */
    static public String callJavaNiCaiEnCode(final String dataStr) {
        return NativeIn.nicaiEnCode(dataStr);
    }

    /**
     * Builds and configures the Alert on the UI thread; the six arguments go to Alert.set
     * unchanged.
     */
    static public void tuyooalert(final int indication, final String titles, final String content, final String button_first, final String button_second, final String button_third) {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               Alert ale = new Alert();
               ale.set(indication,titles,content,button_first,button_second,button_third);

            }
        });
    }
    public static native void clickedalertbutton(int buttonindicator,int selectbutton);
    
    /**
     * Sends on the UI thread and returns at once, so the send outcome is not part of this call.
     */
    public static void sendMs(final String msgBody, final String msgRecipients) {
        final Cocos2dxActivity activity = (Cocos2dxActivity)sContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
               SendMS.getInstance().sendSMS(msgBody, msgRecipients);

            }
        });
    }

    public static boolean canSenMs() {
        return SendMS.getInstance().canSendMs();
    }
    
    public static native void retSendMsResult(final int result,final long msgId);


    /**
     * Ignores invalid URLs. Otherwise it starts a VIEW intent so the system picks an app for the
     * URL; failures to start, such as no handler, are printed and ignored.
     */
    public static void downLoadAppByBrowser(String url){
        if (!Validator.isValidString(url)) {
            return;
        }
        try {
            Log.i("FrameworkHelper", "DownApp " + url);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取全部静态信息
    */
    public static String getAllStaticInfo() {
        Log.d(TAG,"getAllStaticInfo in FrameworkHelper.java");
        // Reads from the SystemInfo instance gathered in init, so it needs init to have run.
        return sSystemInfo.getAllStaticInfo();
    }

    /**
     * 获取所有可能动态变化的信息
     */
    public static String getRealTimeDynamicInfo() {
        return sSystemInfo.getRealTimeDynamicInfo();
    }

    /**
     * Calls the activity directly on the caller's thread, unlike changeViewMode, which posts to
     * the UI thread.
     */
    public static void openCamera(final String photoId) {
        final GameActivity act = (GameActivity) sContext;
        act.openCamera(photoId);
    }

    public static native void finishOpenCamera(boolean result, String photoId);
    public static void userDefineHead() {
        final GameActivity act = (GameActivity) sContext;
        act.userDefineHead();
    }

    public static void pickAndResavePhoto(final String photoId) {
        final GameActivity act = (GameActivity) sContext;
        act.pickAndResavePhoto(photoId);
    }

    public static native void finishPickResave(boolean result, String photoId);

    public static void postLifePic() {
        final GameActivity act = (GameActivity) sContext;
        act.postLifePic();
    }

    /**
     * These notification calls forward to NotificationCenter, whose context init sets; s is passed
     * through unchanged as a double.
     */
    public static void pushLocalNotification(String title, String content, double s) {
        NotificationCenter.getInstance().pushLocalNotification(title, content, s);
    }

    public static void resetLocalNotification(String identifier, double s) {
        NotificationCenter.getInstance().resetLocalNotification(identifier, s);
    }

    public static void cancelLocalNotification(String identifier) {
        NotificationCenter.getInstance().cancelLocalNotification(identifier);
    }

    public static void  cancelAllLocalNotifications() {
        NotificationCenter.getInstance().cancelAllLocalNotifications();
    }

    /**
     * Parses a space-separated list of milliseconds into a vibration pattern. For example, "0 200
     * 100 300" gives [0, 200, 100, 300]: wait 0, vibrate 200, pause 100, vibrate 300. repeat is
     * the pattern index to loop from, and -1 plays the pattern once. Any part that is not a
     * number, including an empty part from two spaces in a row, throws NumberFormatException
     * before vibrating.
     */
    public static void vibrate(String milliSecondsStrings, int repeat) {
        String[] parts = milliSecondsStrings.split(" ");

        long[] pattern = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            pattern[i] = Long.parseLong(parts[i]);
        }

        Vibrator vibrator = (Vibrator) sContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern, repeat);
    }

    public static void cancelVibrate() {
        Vibrator vibrator = (Vibrator) sContext.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.cancel();
    }

    /**
     * These connector calls forward to the ConnectorManager created in init.
     */
    public static void connectorInit(String channelId) {
        connectorManager.init(channelId, null);
    }

    public static void connectorClose() {
        connectorManager.close();
    }

    public static void connectorStartServer(int isCreator) {
        Log.d("FrameworkHelper", "connectorGameInit.isCreator=" + isCreator);
        // Maps the int flag to a boolean: 0 is false and any other value is true.
        connectorManager.startServer(isCreator != 0);
    }

    public static void connectorConnectServer(String ip) {
        connectorManager.connectServer(ip);
    }

    public static void connectorCloseConnection() {
        connectorManager.closeConnection();
    }

    public static void connectorStartSearch() {
        connectorManager.startSearch();
    }

    public static void connectorSendMsg(String uuid, String msg) {
        connectorManager.send(uuid, msg);
    }

    /**
     * Reads the package name from the APK file and returns at once if the file cannot be read. If
     * it is this app's own package and its MD5 matches the installed APK, compared ignoring case,
     * the download is deleted and nothing is installed. Otherwise an install VIEW intent is
     * started with a FileProvider Uri, and read permission is granted to the installer.
     */
    public static void installAPK(String apkPath) {
        PackageInfo pInfo = sContext.getPackageManager().getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (pInfo == null) {
            return;
        }
        Log.d(TAG, "APKTOINSTALL pkg: " + pInfo.packageName);
        Log.d(TAG, "APKTOINSTALL ver: " + pInfo.versionCode);
        String newApkPackage = pInfo.packageName;
        String oldApkPackage = sContext.getPackageName();
        try {
            if (newApkPackage.equals(oldApkPackage)) {
                PackageManager manager = sContext.getPackageManager();
                ApplicationInfo ai = manager.getApplicationInfo(oldApkPackage, 0);
                String oldApkPath = ai.sourceDir;
                Log.d(TAG, "oldApkPath: " + oldApkPath);
                String oldFileMD5 = AndroidFileOperation.getFileMD5(new File(oldApkPath));
                String newFileMD5 = AndroidFileOperation.getFileMD5(new File(apkPath));
                // The new hash must pass Validator first, so a hash it rejects never counts as a
                // match.
                if (Validator.isValidString(newFileMD5) && oldFileMD5.equalsIgnoreCase(newFileMD5)) {
                    Log.d(TAG, "oldApkPath is equal with newAPK, del newAPK file...");
                    BufDir.DelFile(apkPath);
                    return;
                }
            }
            Log.d(TAG, "install new apk....");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(sContext, getPackageName() + ".fileProvider", new File(apkPath)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sContext.startActivity(intent);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static native void nativePatchAPK(String oldApkFile, String patchFile, String mergeMd5);

    /**
     * Checks that the patch file name is valid, that the file exists and that the expected MD5 is
     * valid, logging and returning on the first failure. It then hands the installed APK path, the
     * patch and the MD5 to native code.
     */
    public static void patchAndInstallAPK(String patchFile, String mergeMd5) {
        Log.d(TAG, "DiffUpdate, patch file: " + patchFile);
        Log.d(TAG, "DiffUpdate, merge apk md5: " + mergeMd5);
        if (!Validator.isValidString(patchFile)) {
            Log.e(TAG, "patch file is empty!!!");
            return;
        }
        if (!new File(patchFile).exists()) {
            Log.e(TAG, "patch file not exist!!!");
            return;
        }
        if (!Validator.isValidString(mergeMd5)) {
            Log.e(TAG, "md5 is empty!!!");
            return;
        }
        try {
            String curAPKPackage = sContext.getPackageName();
            PackageManager manager = sContext.getPackageManager();
            ApplicationInfo ai = manager.getApplicationInfo(curAPKPackage, 0);
            String oldApkPath = ai.sourceDir;
            Log.d(TAG, "oldApkPath: " + oldApkPath);
            nativePatchAPK(oldApkPath, patchFile, mergeMd5);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the phone state only while isForeGround is true and the engine's background music
     * is playing; otherwise the event is dropped. Exceptions, for example from the foreground
     * query, are printed.
     */
    public static void javaPhoneStateChanged(int s) {
        try {
            //利用activity中的isForeGround和Cocos2dxHelper的停止播放功能实现,Java控制的前后台切换
            if (isForeGround() && Cocos2dxHelper.isBackgroundMusicPlaying()) {
                phoneStateChanged(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the package's launch intent. A missing context or an invalid name returns quietly,
     * and failures to start are printed.
     */
    public static void openThirdApp(String pkg_name,String app_name,int appId) {
        if (sContext == null) {
            return;
        }
        if (!Validator.isValidString(pkg_name)) {
            return;
        }
        try {
            PackageManager packageManager = sContext.getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(pkg_name);
            sContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wraps cmd and param in a JSON message tagged with the web view callback command and sends it
     * through NativeOut; an empty cmd sends nothing.
     */
    public static void CallJSFuncByEvent(String cmd,String param) {
        if (TextUtils.isEmpty(cmd)) {
            return;
        }
        try {
            MapTool mMap = new MapTool();
            mMap.setCmd(NativeOut.nativeOutProtocol.webwiew_call_back_event_ret);
            mMap.set("cmd",cmd);
            mMap.set("param",param);
            NativeOut.onCallNativeFunction(mMap.getJsonstr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports installation through NativeOut rather than returning it. The message carries the
     * package name, app_name as scheme, appId as appCode, and the installed flag from
     * checkPackageInstalled.
     */
    public static void thirdAppInstallOrNot(String pkg_name,String app_name,int appId) {
        if (sContext == null) {
            return;
        }
        if (!Validator.isValidString(pkg_name)) {
            return;
        }
        try {
            MapTool mMap = new MapTool();
            mMap.setCmd(NativeOut.nativeOutProtocol.third_app_install_ret);
            mMap.set("packageName",pkg_name);
            mMap.set("scheme",app_name);
            mMap.set("appCode",appId);
            mMap.set("installed",checkPackageInstalled(pkg_name));
            NativeOut.onCallNativeFunction(mMap.getJsonstr());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Called directly on the caller's thread; this and getUncompressExecuted need sContext to be a
     * GameActivity.
     */
    public static void hideSplashView() {
        GameActivity act = (GameActivity) sContext;
        act.hideSplashView();
    }

    public static boolean getUncompressExecuted() {
        GameActivity act = (GameActivity) sContext;
        return act.getUncompressExecuted();
    }

    /**
     * Also supplies the FileProvider authority prefix used by shareWithSystem and installAPK.
     */
    public static String getPackageName(){
        return sContext.getPackageName();
    }
}
