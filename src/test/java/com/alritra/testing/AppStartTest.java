package com.alritra.testing;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The app from its launcher to the engine's script, end to end: the privacy screen is accepted,
 * GameActivity starts, and the engine stand-in plays a short script whose replies come back.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsTheGameAndTheScriptRuns() throws Exception {
        File script = File.createTempFile("engine", ".script");
        Files.write(script.toPath(), ("# a short game script\n"
                + "{\"cmd\":\"initSdk\",\"loginUrl\":\"http://127.0.0.1:18931/\",\"isLightMode\":0}\n"
                + "{\"cmd\":\"loginByType\",\"loginType\":\"tyGuest\"}\n"
                + "await login_success_ret\n"
                + "{\"cmd\":\"getMaxSimultaneousStreams\"}\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty("engine.script", script.getPath());
        try {
            TestApp.launch();
            assertNotNull(TestApp.await("login_success_ret", 30000));
            assertNotNull(TestApp.await("get_max_simultaneous_streams_ret", 30000));
        } finally {
            System.clearProperty("engine.script");
        }
    }
}
