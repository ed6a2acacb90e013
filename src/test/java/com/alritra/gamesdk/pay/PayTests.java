package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.alritra.gamesdk.dialog.view.AlriTraPayTypeDialog;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Helpers of the pay tests: start once per JVM, and wait for the requests the server sees. */
final class PayTests {
    /**
     * Set once the game and SDK have been started, so start() runs only once per JVM.
     */
    private static boolean sStarted;

    private PayTests() {
    }

    static void start() {
        if (!sStarted) {
            TestApp.startGame();
            TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"http://127.0.0.1:"
                    + System.getProperty("standin.port", "18931") + "/\",\"isLightMode\":\"false\"}");
            TestApp.await("none", 500);
            sStarted = true;
        }
    }

    /** The pay-type dialog shown last. */
    static AlriTraPayTypeDialog typeDialog() {
        // The last pay-type dialog shown wins; null if none has been shown.
        AlriTraPayTypeDialog types = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlriTraPayTypeDialog) {
                types = (AlriTraPayTypeDialog) d;
            }
        }
        return types;
    }

    /** The next NativeOut message of cmd; fails when none comes in 10 s. */
    static JSONObject reply(String cmd) {
        JSONObject o = TestApp.await(cmd, 10000);
        assertNotNull("no " + cmd, o);
        return o;
    }

    /** The requests to path whose param key equals value (any when key is null). */
    static List<StandInServer.Request> seen(String path, String key, String value) {
        List<StandInServer.Request> out = new ArrayList<>();
        for (StandInServer.Request r : TestApp.server().requests()) {
            // When key is given, value must not be null.
            if (r.path.equals(path) && (key == null || value.equals(r.param(key)))) {
                out.add(r);
            }
        }
        return out;
    }

    /** Waits for an alert dialog other than before (the command shows it from its own thread). */
    static AlertDialog newDialog(AlertDialog before) {
        // 500 polls with about 20 ms of idling each, about 10 s.
        for (int i = 0; i < 500; i++) {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            if (latest != null && latest != before) {
                return latest;
            }
            idle(20);
        }
        throw new AssertionError("no dialog");
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Runs main-looper tasks while real time passes, so work posted from background
            // threads gets handled.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
    }
}
