/*
 * Sends each pay command as engine JSON through TestApp.call, then checks two outcomes: the
 * NativeOut reply the game gets, awaited by PayTests.reply, and the HTTP requests the local server
 * recorded, filtered by PayTests.seen on a path and one param. Each test tags its calls with its
 * own appInfo or prodId, because the recorded requests pile up across tests in one JVM. setUp must
 * run first so that the SDK has been initialised against that server.
 */
package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayTests.reply;
import static com.alritra.gamesdk.pay.PayTests.seen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

import com.alritra.testing.TestApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * One test per pay command, through NativeIn as the engine sends it. The billing stand-in answers
 * unpaid, so each charge ends in the cancel reply once the server has taken the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    /**
     * PayTests.start is guarded by a static flag. Only the first test in the JVM starts the game
     * and sends initSdk; later calls do nothing.
     */
    @Before
    public void setUp() {
        PayTests.start();
    }

    @Test
    public void payDiamondShowsServerTypesAndOrdersTheAutoPickedOne() throws Exception {
        TestApp.call("{\"cmd\":\"payDiamond\",\"diamondId\":\"diamond_6\",\"diamondCount\":\"1\",\"diamondName\":\"60钻石\","
                + "\"diamondPrice\":\"6\",\"appInfo\":\"g-pd\",\"isShowSuccess\":\"0\",\"gameId\":9}");
        // The reply is awaited before the requests are checked, so the order has reached the
        // server by the time seen runs.
        reply("buy_back_ret");
        // The first order for this appInfo carries the chargeType the SDK picked by itself, with
        // no tap on the dialog.
        assertEquals("xiaomi.common", seen("open/v4/pay/order", "appInfo", "g-pd").get(0).param("chargeType"));
        // The type dialog's list is expected to hold two entries, the pay types the server offers
        // for this product.
        assertEquals(2, ((ListView) PayTests.typeDialog().findViewById("pay_types")).getAdapter().getCount());
    }

    @Test
    public void buyCoinDirectOrdersAndCancels() {
        TestApp.call("{\"cmd\":\"buyCoinDirect\",\"prodId\":\"coin_10w\",\"prodName\":\"10万金币\",\"prodCount\":\"1\","
                + "\"prodPrice\":\"10\",\"appInfo\":\"g-bc\",\"gameId\":9}");
        reply("buy_back_ret");
        // Exactly one order is expected for this appInfo, so no switch to another type happens
        // here.
        assertEquals(1, seen("open/v4/pay/order", "appInfo", "g-bc").size());
    }

    @Test
    public void buyCoinDirectH5OrdersAndCancels() {
        TestApp.call("{\"cmd\":\"buyCoinDirectH5\",\"prodId\":\"coin_10w\",\"prodName\":\"10万金币\",\"prodCount\":\"1\","
                + "\"prodPrice\":\"10\",\"appInfo\":\"g-h5\",\"gameId\":9,\"appId\":\"h5game\"}");
        // The H5 variant differs only by appId and is expected to order once, like buyCoinDirect.
        reply("buy_back_ret");
        assertEquals(1, seen("open/v4/pay/order", "appInfo", "g-h5").size());
    }

    @Test
    public void buyDanjiProductCancels() throws Exception {
        TestApp.call("{\"cmd\":\"buyDanjiProduct\",\"prodId\":\"danji_unlock\",\"prodName\":\"解锁全部关卡\","
                + "\"prodPrice\":\"3\",\"gameId\":9}");
        // This command sends no appInfo. Its result comes back as its own cancel message carrying
        // prodId, and the order is found by prodId instead.
        assertEquals("danji_unlock", reply("buy_danji_product_cancel_ret").getString("prodId"));
        assertEquals(1, seen("open/v4/pay/order", "prodId", "danji_unlock").size());
    }

    @Test
    public void buyOrdersAndCancels() {
        // Other tests also order diamond_30, so the count is taken first and exactly one more
        // order is expected.
        int before = seen("open/v4/pay/order", "prodId", "diamond_30").size();
        TestApp.call("{\"cmd\":\"buy\",\"prodId\":\"diamond_30\",\"prodName\":\"300钻石\",\"appInfo\":\"g-buy\"}");
        reply("buy_back_ret");
        assertEquals(before + 1, seen("open/v4/pay/order", "prodId", "diamond_30").size());
    }

    @Test
    public void consumeDiamondSpendsOnTheServer() throws Exception {
        TestApp.call("{\"cmd\":\"consumeDiamond\",\"prodId\":\"coin_1w\",\"prodName\":\"1万金币\",\"prodCount\":\"2\","
                + "\"prodPrice\":\"20\",\"appInfo\":\"g-cd\",\"gameId\":9}");
        // consumeDiamond spends on the server without a charge. For prodCount 2 and prodPrice 20,
        // consumeCoin is expected to equal the price, 20.
        JSONObject ok = reply("consume_diamond_success_ret");
        assertEquals(20, ok.getInt("consumeCoin"));
        assertEquals("coin_1w", ok.getString("prodId"));
    }

    @Test
    public void diamondBuyCoinDirectH5WithTooFewDiamondsGoesIntoTheCharge() {
        TestApp.call("{\"cmd\":\"diamondBuyCoinDirectH5\",\"prodId\":\"coin_1w\",\"prodName\":\"1万金币\",\"prodCount\":\"20\","
                + "\"prodPrice\":\"200\",\"appInfo\":\"g-dh5\",\"gameId\":9,\"appId\":\"h5game\"}");
        reply("buy_back_ret");
        // 20 units at price 200 is more than the player holds, so the order is expected for
        // diamond_30 rather than for the coin product.
        assertEquals("diamond_30", seen("open/v4/pay/order", "appInfo", "g-dh5").get(0).param("prodId"));
    }

    @Test
    public void showPayDiamondDialogConfirmPaysAndCancelCloses() {
        String cmd = "{\"cmd\":\"showPayDiamondDialog\",\"content\":\"买钻石?\",\"diamondId\":\"diamond_30\",\"diamondCount\":\"1\","
                + "\"diamondName\":\"300钻石\",\"diamondPrice\":\"30\",\"appInfo\":\"g-sd%s\",\"isShowSuccess\":\"0\",\"gameId\":9}";
        // The latest dialog is remembered so that newDialog can tell the command's confirm dialog
        // apart from any earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TestApp.call(String.format(cmd, "1"));
        AlertDialog ask = PayTests.newDialog(before);
        // The negative button should close the dialog without paying. idle(300) lets pending
        // main-looper work run before the check.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        PayTests.idle(300);
        assertFalse(ask.isShowing());

        TestApp.call(String.format(cmd, "2"));
        PayTests.newDialog(ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        reply("buy_back_ret");
        // The %s gives the two calls distinct appInfo values, g-sd1 and g-sd2. This lets the
        // declined one be checked for having sent no charge request.
        assertTrue(seen("open/v4/pay/charge", "appInfo", "g-sd1").isEmpty());
        assertEquals(1, seen("open/v4/pay/order", "appInfo", "g-sd2").size());
    }

    @Test
    public void requestDiamondListAnswersTheServerList() throws Exception {
        TestApp.call("{\"cmd\":\"requestDiamondList\"}");
        // The first diamond in the reply is expected to be diamond_6, as listed by the server.
        assertEquals("diamond_6", reply("request_diamond_list_success_ret").getJSONArray("diamonds")
                .getJSONObject(0).getString("id"));
    }

    @Test
    public void getProductlistAnswersTheServerList() throws Exception {
        TestApp.call("{\"cmd\":\"getProductlist\"}");
        // The product list reply is expected to hold four products.
        assertEquals(4, reply("get_product_list_ret").getJSONArray("products").length());
    }

    @Test
    public void serverLimitCodeReachesTheGameWithItsText() throws Exception {
        TestApp.call("{\"cmd\":\"buy\",\"prodId\":\"diamond_1000\",\"prodName\":\"10000钻石\",\"appInfo\":\"g-limit\"}");
        // Ordering diamond_1000 draws server code 30301. The game gets that code as a
        // Hall37_Limit_Pay_Event, with message text containing 648.
        JSONObject limit = reply("Hall37_Limit_Pay_Event");
        assertEquals(30301, limit.getInt("code"));
        assertTrue(limit.getString("message").contains("648"));
    }
}
