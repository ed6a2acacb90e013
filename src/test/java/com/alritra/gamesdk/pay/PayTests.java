package com.alritra.gamesdk.pay;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alritra.testing.TestApp;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Helpers of the pay tests: start once per JVM, and wait for the requests the server sees. */
final class PayTests {
    private static boolean sStarted;

    private PayTests() {
    }

    static void start() {
        if (!sStarted) {
            // set by the Android runtime; SDKWrapper sends it as User-Agent
            System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");
            TestApp.startGame();
            TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"http://127.0.0.1:"
                    + System.getProperty("standin.port", "18931") + "/\",\"isLightMode\":\"false\"}");
            TestApp.await("none", 500);
            sStarted = true;
        }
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
            if (r.path.equals(path) && (key == null || value.equals(r.param(key)))) {
                out.add(r);
            }
        }
        return out;
    }

    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
