package com.alritra.main;

import static com.alritra.main.EngineStaticsTest.calledWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;

import com.alritra.framework.util.SystemInfo;
import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayInputStream;
import java.io.File;

/** GameActivity: what it joins at start and the engine calls it serves. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    private GameActivity game;

    @Before
    public void setUp() {
        game = TestApp.startGame();
    }

    @Test
    public void startJoinsTheAppSurveyAndAds() {
        assertSame(game, AppContext.getIns().getGameActivity());
        assertSame(game, SurveyManagerHall37.getInstance().getActivity());
        // Decompression runs off the main thread; waits up to 50 × 40 ms, about 2 s.
        for (int i = 0; i < 50 && !FrameworkHelper.getUncompressExecuted(); i++) {
            EngineStaticsTest.idleFor(40);
        }
        assertTrue(FrameworkHelper.getUncompressExecuted());
    }

    @Test
    public void networkChangeReachesTheEngine() {
        ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        game.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Two flags joined by a tab, both true for a connected wifi network.
        assertTrue(calledWith("onNetworkStateChange", "true\ttrue"));
    }

    @Test
    public void schemeDataReachesAppContextAndStaticInfo() throws Exception {
        // "from" goes to AppContext and "params" to the static info as schemeParams.
        game.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("hall://open?from=wx&params=room1")));
        assertEquals("wx", AppContext.getIns().getStrFrom());
        assertEquals("room1", new JSONObject(SystemInfo.getInstance().getAllStaticInfo()).getString("schemeParams"));
    }

    @Test
    public void changeViewModeTurnsTheScreenAndTellsTheEngine() {
        FrameworkHelper.changeViewMode(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The screen turns first, then the engine is told the same mode.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        assertTrue(calledWith("onChangeViewMode", String.valueOf(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)));
    }

    @Test
    public void cameraPhotoIsReportedToTheEngine() {
        FrameworkHelper.openCamera("p1.jpg");
        Intent capture = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera writes the picture to this uri, so it must be given.
        assertNotNull(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A camera returns no data intent; the result alone means the picture was taken.
        shadowOf(game).receiveResult(capture, Activity.RESULT_OK, null);
        assertTrue(calledWith("finishOpenCamera", "true\tp1.jpg"));
    }

    @Test
    public void pickedPhotoIsResavedAndReported() {
        Uri picked = Uri.parse("content://media/external/images/1");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        FrameworkHelper.pickAndResavePhoto("p2.jpg");
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(calledWith("finishPickResave", "true\tp2.jpg"));
        // The picked bytes are read through the content resolver and written under the files dir
        // under the given name.
        assertTrue(new File(game.getFilesDir(), "p2.jpg").length() > 0);
    }

    @Test
    public void photoPickedWhileTheGameWasRecreatedIsStillResaved() {
        Uri picked = Uri.parse("content://media/external/images/3");
        shadowOf(game.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(PNG));
        FrameworkHelper.pickAndResavePhoto("p3.jpg");
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        Bundle state = new Bundle();
        game.onSaveInstanceState(state);
        // The result reaches a new instance built from the saved state; the target name "p3.jpg"
        // must survive that.
        GameActivity again = Robolectric.buildActivity(GameActivity.class).setup(state).get();
        shadowOf(again).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(calledWith("finishPickResave", "true\tp3.jpg"));
    }

    @Test
    public void hideSplashViewRemovesTheSplash() {
        // The splash is shown from the start.
        assertNotNull(findSplash());
        TestApp.call("{\"cmd\":\"hideSplashView\"}");
        EngineStaticsTest.idleFor(200);
        assertNull(findSplash());
    }

    private ImageView findSplash() {
        // Looks only at direct children of the first view under content; a nested splash would not
        // be found.
        android.view.ViewGroup root = (android.view.ViewGroup) game.findViewById(android.R.id.content);
        android.view.ViewGroup layout = (android.view.ViewGroup) root.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i) instanceof ImageView) {
                return (ImageView) layout.getChildAt(i);
            }
        }
        return null;
    }

    /** A 1x1 PNG. */
    public static final byte[] PNG = android.util.Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==", 0);
}
