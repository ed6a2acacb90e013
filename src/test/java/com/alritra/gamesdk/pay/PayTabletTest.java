/*
 * Runs one payDiamond under a large-screen configuration, after a ".code" type has been registered
 * onto the existing SDK object. The first order is expected to use that type. This class has no
 * setUp, so the test calls PayTests.start itself.
 */
package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayTests.reply;
import static com.alritra.gamesdk.pay.PayTests.seen;
import static org.junit.Assert.assertEquals;

import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.testing.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tablet the automatic choice takes the highest "code" (QR) type; phones skip those. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "large")
public class PayTabletTest {

    @Test
    public void tabletPicksTheCodeType() {
        PayTests.start();
        // The code type needs a registered handler before it can be ordered. It reuses the SDK
        // object already held for the common type.
        PaySDKs.get().regist("xiaomi.code", PaySDKs.get().getSDK("xiaomi.common"));
        TestApp.call("{\"cmd\":\"payDiamond\",\"diamondId\":\"diamond_6\",\"diamondCount\":\"1\",\"diamondName\":\"60钻石\","
                + "\"diamondPrice\":\"6\",\"appInfo\":\"g-tab\",\"isShowSuccess\":\"0\",\"gameId\":9}");
        reply("buy_back_ret");
        assertEquals("xiaomi.code", seen("open/v4/pay/order", "appInfo", "g-tab").get(0).param("chargeType"));
    }
}
