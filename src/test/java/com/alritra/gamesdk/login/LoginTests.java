package com.alritra.gamesdk.login;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import standin.LoginEndpoints;
import standin.StandInServer;

/** Helpers of the login tests: start once per JVM, wait for replies, screens and requests. */
final class LoginTests {
    /**
     * The game activity of the first test to call start, kept for the whole JVM; opened() reads
     * its instrumentation, because screens the SDK starts go through it.
     */
    private static Activity sGame;

    private LoginTests() {
    }

    /**
     * The game starts and the SDK is inited only once per JVM, so the lightMode of a later call
     * has no effect.
     */
    static void start(boolean lightMode) {
        if (sGame == null) {
            sGame = TestApp.startGame();
            TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"http://127.0.0.1:18931/\",\"isLightMode\":\""
                    + lightMode + "\"}");
            // Waits up to 500 ms for a cmd named "none", used as a pause so the init can settle
            // before the first test acts.
            TestApp.await("none", 500);
        }
    }

    /** The next NativeOut message of cmd; fails when none comes in 10 s. */
    static JSONObject reply(String cmd) {
        JSONObject o = TestApp.await(cmd, 10000);
        assertNotNull("no " + cmd, o);
        return o;
    }

    /** Clicks the screen's get_sms_code and gives the code the stand-in then sends to phone. */
    static String smsCode(Activity act, String phone) {
        // Read before the click so that a code already sent to this phone by an earlier test is
        // not taken as the new one.
        String before = LoginEndpoints.sentCode(phone);
        click(act, "get_sms_code");
        String code = before;
        // Up to 500 × 20 ms, about 10 s; if nothing new comes, the old code (or null) is returned.
        for (int i = 0; i < 500 && (code == null || code.equals(before)); i++) {
            TestApp.await("none", 20);
            code = LoginEndpoints.sentCode(phone);
        }
        return code;
    }

    /** The requests to path, once one has arrived (at most 10 s). */
    static List<StandInServer.Request> awaitSeen(String path) {
        for (int i = 0; i < 500 && seen(path).isEmpty(); i++) {
            TestApp.await("none", 20);
        }
        return seen(path);
    }

    /** The requests to path seen so far. */
    static List<StandInServer.Request> seen(String path) {
        List<StandInServer.Request> out = new ArrayList<>();
        for (StandInServer.Request r : TestApp.server().requests()) {
            if (r.path.equals(path)) {
                out.add(r);
            }
        }
        return out;
    }

    /** The screen of cls that the program starts next (others started meanwhile are passed over), created. */
    static <T extends Activity> T opened(Class<T> cls) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // the SDK starts screens from the game activity of the first test, which keeps that
            // test's instrumentation; a screen starts the next one through the current one
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // A screen started from the first test's game activity goes through that activity's
            // instrumentation, not through the application's record.
            if (i == null) {
                i = ReflectionHelpers.callInstanceMethod(shadowOf((Instrumentation)
                        ReflectionHelpers.getField(sGame, "mInstrumentation")), "getNextStartedActivity");
            }
            // Any intent for another class has been taken off its queue here, so it is skipped for
            // good.
            if (i != null && cls.getName().equals(i.getComponent().getClassName())) {
                T act = Robolectric.buildActivity(cls, i).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                return act;
            }
            TestApp.await("none", 20);
        }
        throw new AssertionError("not opened: " + cls.getSimpleName());
    }

    static View view(Activity act, String id) {
        return act.findViewById(act.getResources().getIdentifier(id, "id", act.getPackageName()));
    }

    static void type(Activity act, String id, String text) {
        ((TextView) view(act, id)).setText(text);
    }

    /** Clicks past the screens' 500 ms click debounce. */
    static void click(Activity act, String id) {
        // 600 ms is more than the 500 ms debounce, so a click right after an earlier one is not
        // dropped.
        TestApp.await("none", 600);
        view(act, id).performClick();
        // Runs what the click posted to the main looper before the caller checks the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
