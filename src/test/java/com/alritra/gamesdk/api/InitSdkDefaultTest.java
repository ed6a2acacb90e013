/*
 * Starts the game and sends initSdk with loginUrl "default", then polls the test server's requests
 * for up to 25 s. Once the launch report is seen, the server held by SDKWrapper must be the local
 * address.
 */
package com.alritra.gamesdk.api;

import static org.junit.Assert.assertEquals;

import com.alritra.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/**
 * initSdk with "default" takes the server from hall.json's backUrlList (its own JVM: the SDK
 * initialises once per process).
 */
@RunWith(RobolectricTestRunner.class)
public class InitSdkDefaultTest {

    @Test
    public void initSdkDefaultUsesTheHallServer() {
        TestApp.startGame();
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":0}");
        long end = System.currentTimeMillis() + 25000;
        while (System.currentTimeMillis() < end) {
            for (StandInServer.Request r : TestApp.server().requests()) {
                if (r.path.equals("v4/report/android/launch_app")) {
                    // Read only after the launch report has arrived, so by then initSdk has picked
                    // its server and used it.
                    assertEquals("http://127.0.0.1:18931/", SDKWrapper.getInstance().getServer());
                    return;
                }
            }
            TestApp.await("none", 100);
        }
        throw new AssertionError("no launch report");
    }
}
