package com.alritra.testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README), not a test: surefire runs it only when it is named.
 *
 *   mvn -B test -Dtest=StartApp -Dengine.script=examples/hall.script
 *
 * Starts the stand-in game server and MQTT server on 127.0.0.1, then the app from its launcher
 * under Robolectric (AppContext, EnterActivity with its privacy screen, GameActivity); the engine
 * stand-in plays the script and prints each message back to the engine as an "[engine] ..." line.
 * It stops once the app has been quiet for engine.quiet ms (10000), at most engine.seconds (300).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestApp.launch();
        TestApp.runUntilQuiet(Long.getLong("engine.quiet", 10000), Long.getLong("engine.seconds", 300) * 1000);
    }
}
