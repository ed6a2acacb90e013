/*
 * Calls FrameworkHelper's static methods as the engine does. It checks what reaches Android,
 * through Robolectric shadows, and what comes back as engine native calls recorded by TestApp.
 * Each test starts the game first. Results delivered later are awaited with idleFor, which
 * advances the main looper and sleeps in real time, or with calledWith, which polls a native
 * call's argument strings. Two nested shadows replace MediaRecorder's stop or start with versions
 * that throw, for the tests that name them in @Config.
 */
package com.alritra.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaRecorder;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Vibrator;
import android.telephony.SmsManager;

import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The engine's calls into FrameworkHelper's statics. */
@RunWith(RobolectricTestRunner.class)
public class EngineStaticsTest {
    private GameActivity game;

    @Before
    public void setUp() {
        game = TestApp.startGame();
    }

    /** Idles the main looper for ms of real time (timers and the GL thread run on their own). */
    public static void idleFor(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            // Each round runs main-looper tasks due within 20 ms of shadow time, then sleeps 20 ms
            // so work posted from other threads can land. The body runs at least once even when ms
            // is 0.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps looping until the deadline.
                Thread.currentThread().interrupt();
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Whether the engine native name was called with args within 10 s. */
    public static boolean calledWith(String name, String args) {
        // 250 rounds of at least 40 ms bound the wait near 10 s. The return re-checks once after
        // the last round.
        for (int i = 0; i < 250 && !TestApp.nativeCalls(name).contains(args); i++) {
            idleFor(40);
        }
        return TestApp.nativeCalls(name).contains(args);
    }

    @Test
    public void filesAreCreatedListedAndDeletedRecursively() {
        // Deleting the directory must also remove a.txt inside it, which tests the recursive
        // delete.
        String dir = FrameworkHelper.getWritablePath(true) + "/saves";
        assertTrue(FrameworkHelper.createDir(dir));
        assertTrue(FrameworkHelper.createFile(dir + "/a.txt"));
        assertTrue(FrameworkHelper.checkFileExist(dir + "/a.txt"));
        assertEquals(Arrays.asList("a.txt"), Arrays.asList(FrameworkHelper.listSubFiles(dir)));
        FrameworkHelper.deleteFile(dir);
        assertFalse(new File(dir).exists());
    }

    @Test
    public void deviceInfoCarriesBuildAndRealBatteryFigures() throws Exception {
        // Level 30 on scale 60 must come out as batteryLevel "50", a percentage. Temperature 250
        // must pass through unchanged.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 60)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 250);
        // Sticky, so a receiver registered later still gets this intent.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(battery);
        assertEquals("android", new JSONObject(FrameworkHelper.getAllStaticInfo()).getString("os"));
        JSONObject dynamic = new JSONObject(FrameworkHelper.getRealTimeDynamicInfo());
        assertEquals("50", dynamic.getString("batteryLevel"));
        assertEquals("250", dynamic.getString("battery_temperature"));
    }

    @Test
    public void vibrateRunsThePattern() {
        FrameworkHelper.vibrate("0 200 100 200", -1);
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertTrue(shadowOf(vibrator).isVibrating());
        FrameworkHelper.cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void systemShareOpensTheChooserWithTheText() {
        // Package "choose" must lead to the system chooser, whose EXTRA_INTENT carries the send
        // intent with the content as EXTRA_TEXT.
        FrameworkHelper.shareWithSystem("{\"package\":\"choose\",\"title\":\"t\",\"content\":\"come play\"}");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void systemShareLeavesOutAPictureThatIsNoImage() throws Exception {
        // With invalid image data refused, the picture cannot be decoded, and the share must still
        // go out with its text.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File notAnImage = new File(game.getFilesDir(), "shot.png");
        FileOutputStream out = new FileOutputStream(notAnImage);
        out.write("not a picture".getBytes());
        out.close();
        FrameworkHelper.shareWithSystem("{\"package\":\"choose\",\"title\":\"t\",\"content\":\"come play\",\"picPath0\":\""
                + notAnImage.getPath() + "\"}");
        Intent send = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come play", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void installApkHandsAContentUriToTheInstaller() throws Exception {
        File apk = new File(game.getFilesDir(), "update.apk");
        // An empty file is enough, since the shadow package manager answers with the info
        // registered for this path.
        new FileOutputStream(apk).close();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.update";
        shadowOf(game.getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
        FrameworkHelper.installAPK(apk.getPath());
        Intent install = shadowOf(game).getNextStartedActivity();
        // The installer must get a content URI it is allowed to read, not a path into the app's
        // private files.
        assertEquals("content", install.getData().getScheme());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void alertReportsTheClickedButton() {
        FrameworkHelper.tuyooalert(7, "title", "content", "ok", "later", "");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the neutral button must reach the engine as the alert id 7, a tab, then 1.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(calledWith("clickedalertbutton", "7\t1"));
    }

    @Test
    public void smsWithoutPermissionOpensTheMessagingAppAndReportsSent() {
        // No SEND_SMS permission is granted here, so an smsto intent opens the messaging app, and
        // the result still starts with 1.
        FrameworkHelper.sendMs("join room 8", "10086");
        Intent sms = shadowOf(game).getNextStartedActivity();
        assertEquals("smsto:10086", sms.getDataString());
        assertEquals("join room 8", sms.getStringExtra("sms_body"));
        for (int i = 0; i < 250 && TestApp.nativeCalls("retSendMsResult").isEmpty(); i++) {
            idleFor(40);
        }
        assertTrue(TestApp.nativeCalls("retSendMsResult").get(0).startsWith("1\t"));
    }

    @Test
    public void twoSmsSentAtOnceEachReportTheirOwnResult() throws Exception {
        // With the permission granted, the SmsManager path is taken and each send gets its own
        // sent PendingIntent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.SEND_SMS);
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        int before = TestApp.nativeCalls("retSendMsResult").size();
        FrameworkHelper.sendMs("join room 8", "10086");
        PendingIntent first = sms.getLastSentTextMessageParams().getSentIntent();
        Thread.sleep(5);
        FrameworkHelper.sendMs("join room 9", "10086");
        PendingIntent second = sms.getLastSentTextMessageParams().getSentIntent();
        // The first send is reported OK and the second as a generic failure. The results must come
        // back in send order as 1 and then 0.
        first.send(game, Activity.RESULT_OK, null);
        second.send(game, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        for (int i = 0; i < 250 && TestApp.nativeCalls("retSendMsResult").size() < before + 2; i++) {
            idleFor(40);
        }
        // An extra 200 ms after both results catches any duplicate report, which the size check
        // would then reject.
        idleFor(200);
        List<String> results = TestApp.nativeCalls("retSendMsResult");
        assertEquals(before + 2, results.size());
        assertTrue(results.get(before).startsWith("1\t"));
        assertTrue(results.get(before + 1).startsWith("0\t"));
    }

    @Test
    public void localNotificationIsPostedWhenItsAlarmFiresAndATapReachesTheEngine() throws Exception {
        FrameworkHelper.pushLocalNotification("daily", "come back", 60);
        AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).getNextScheduledAlarm();
        // A delay of 60 means seconds. The alarm must be due at least 59000 ms from now, leaving 1
        // s for the time spent since scheduling.
        assertTrue(alarm.triggerAtTime >= System.currentTimeMillis() + 59000);
        // Firing the alarm's PendingIntent by hand plays the system's part. Only then is the
        // notification posted.
        alarm.operation.send();
        idleFor(100);
        NotificationManager nm = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("come back", shadowOf(posted.get(0)).getContentText());
        // Sending the content intent stands for a tap. The engine must then get the key the
        // notification was pushed with.
        posted.get(0).contentIntent.send();
        idleFor(100);
        assertTrue(calledWith("handleLocalNotification", "daily"));
    }

    @Test
    public void cancelledLocalNotificationLeavesNoAlarm() {
        FrameworkHelper.pushLocalNotification("weekly", "hi", 60);
        // Cancelling by the key used to push must leave no alarm scheduled.
        FrameworkHelper.cancelLocalNotification("weekly");
        AlarmManager am = (AlarmManager) game.getSystemService(Context.ALARM_SERVICE);
        assertEquals(0, shadowOf(am).getScheduledAlarms().size());
    }

    @Test
    public void recordedVoiceIsSentAndPlayedOnce() throws Exception {
        // startRecordAudio returns the path of the recording. The timer and volume reports show
        // the recorder is running.
        String path = FrameworkHelper.startRecordAudio();
        assertTrue(calledWith("recorderTimePassed", "1"));
        assertTrue(calledWith("recorderVolumeChanged", "0"));
        // The shadow recorder writes no data, so the test fills the file itself before stopping.
        FileOutputStream out = new FileOutputStream(path);
        out.write(new byte[]{1, 2, 3});
        out.close();
        FrameworkHelper.stopRecorder();
        assertTrue(calledWith("recorderSendAudio", "byte[4]\t" + path));

        // Every source gets a 100 ms duration, so playback ends soon. The file must then be
        // deleted, which the loop waits for.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        FrameworkHelper.playRecordedAudio(path);
        for (int i = 0; i < 250 && new File(path).exists(); i++) {
            idleFor(40);
        }
        assertFalse(new File(path).exists());
    }

    /** A device's recorder refuses to stop before it has recorded anything. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderStoppedAtOnce extends ShadowMediaRecorder {
        /**
         * Every stop throws, as a real recorder does when stopped before capturing data.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed.");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderStoppedAtOnce.class)
    public void aRecordingStoppedAtOnceLeavesTheRecorderFreeForTheNext() {
        FrameworkHelper.startRecordAudio();
        idleFor(100);
        // This stop throws. The next start must still find the recorder free, so recorderError 8
        // must not appear.
        FrameworkHelper.stopRecorder();
        idleFor(100);
        FrameworkHelper.startRecordAudio();
        idleFor(200);
        assertFalse(TestApp.nativeCalls("recorderError").contains("8"));
    }

    /** A device's recorder that can't start, for example while another app holds the microphone. */
    @Implements(MediaRecorder.class)
    public static class ShadowRecorderThatFailsToStart extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed.");
        }
    }

    @Test
    @Config(shadows = ShadowRecorderThatFailsToStart.class)
    public void aRecordingThatFailedToStartIsNotTakenAsRunning() {
        FrameworkHelper.startRecordAudio();
        idleFor(100);
        assertTrue(calledWith("recorderError", "2"));
        // The second start fails too. The stop after it must report 6, not 8, since no recording
        // is running.
        FrameworkHelper.startRecordAudio();
        idleFor(100);
        FrameworkHelper.stopRecorder();
        idleFor(100);
        assertFalse(TestApp.nativeCalls("recorderError").contains("8"));
        assertTrue(calledWith("recorderError", "6"));
    }

    @Test
    public void memoryWarningReachesTheEngine() {
        // onLowMemory on the application alone must lead to onMemoryWarning with no arguments.
        RuntimeEnvironment.getApplication().onLowMemory();
        assertTrue(calledWith("onMemoryWarning", ""));
    }
}
