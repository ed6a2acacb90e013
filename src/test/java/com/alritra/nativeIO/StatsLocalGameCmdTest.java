package com.alritra.nativeIO;

import static com.alritra.main.EngineStaticsTest.idleFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alritra.testing.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Stats and local games. */
@RunWith(RobolectricTestRunner.class)
public class StatsLocalGameCmdTest {

    @Before
    public void setUp() {
        TestApp.startGame();
    }

    /** Whether a log line of tag containing text was written within 2 s. */
    private static boolean logged(String tag, String text) {
        for (int i = 0; i < 50; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return true;
                }
            }
            idleFor(40);
        }
        return false;
    }

    @Test
    public void clickStatReportsEachKey() {
        TestApp.call("{\"cmd\":\"clickStat\",\"event\":[\"open_shop\",\"open_bag\"]}");
        assertTrue(logged("UMengStat", "clickStat key=open_bag"));
    }

    @Test
    public void timerStatReportsWholeSeconds() {
        TestApp.call("{\"cmd\":\"timerStat\",\"timers\":[{\"event\":\"match\",\"duration\":12.7}]}");
        assertTrue(logged("UMengStat", "timerStat event=match duration=12"));
    }

    @Test
    public void gatrackReachesAnalyticsWithoutTheBridgeKeys() {
        TestApp.call("{\"cmd\":\"initSdk\",\"loginUrl\":\"default\",\"isLightMode\":\"false\"}");
        TestApp.call("{\"cmd\":\"gatrack\",\"eventname_\":\"hall_enter\",\"scene\":\"lobby\",\"client_id\":\"x\"}");
        assertTrue(logged("GASDK", "\"event\":\"hall_enter\""));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GASDK")) {
            if (item.msg.contains("hall_enter")) {
                assertTrue(item.msg.contains("lobby"));
                assertFalse(item.msg.contains("\"client_id\":\"x\""));
            }
        }
    }

    @Test
    public void gotoLocalGameStartsTheLocalGame() {
        TestApp.call("{\"cmd\":\"gotoLocalGame\",\"gametype\":\"fish\"}");
        assertTrue(logged("LG_Unity", "start activity"));
    }

    @Test
    public void downloadLocalGameStartsTheDownload() {
        TestApp.call("{\"cmd\":\"downloadLocalGame\",\"gametype\":\"fish\"}");
        assertTrue(logged("LG_Unity", "downloadBackground activity"));
    }
}
