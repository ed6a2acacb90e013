/*
 * Checks the rules the pay jobs depend on: moving to the next pay type after a failed charge, the
 * failure replies the game gets, and the end states of QueryOrder's polling. Extra pay types are
 * made by registering the SDK object already held for the first server type under another type
 * name. query builds a PayData by hand and records every call of the pay callback as JSON, so a
 * test can count the calls and read their codes.
 */
package com.alritra.gamesdk.pay;

import static com.alritra.gamesdk.pay.PayTests.reply;
import static com.alritra.gamesdk.pay.PayTests.seen;
import static org.junit.Assert.assertEquals;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.QueryOrder;
import com.alritra.testing.TestApp;
import com.example.chinesechess.mi.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import standin.PayEndpoints;
import standin.StandInServer;

/** The rules the pay jobs rest on: type switch, failure replies and the order query's end states. */
@RunWith(RobolectricTestRunner.class)
public class PayRulesTest {

    @Before
    public void setUp() {
        // This runs the same once-per-JVM start as the other pay tests, so the registrations made
        // here stay in PaySDKs for later tests.
        PayTests.start();
    }

    @Test
    public void failedTypeThatMaySwitchRetriesTheNextTypeOnce() {
        SDKPay xiaomi = PaySDKs.get().getSDK("xiaomi.common");
        // Registering the same SDK under the second type name gives that type a handler that also
        // answers unpaid, which makes the switch visible.
        PaySDKs.get().regist("alipay", xiaomi);
        TestApp.call("{\"cmd\":\"payDiamond\",\"diamondId\":\"diamond_98\",\"diamondCount\":\"1\",\"diamondName\":\"980钻石\","
                + "\"diamondPrice\":\"98\",\"appInfo\":\"g-sw\",\"isShowSuccess\":\"0\",\"gameId\":9}");
        reply("buy_back_ret");
        List<StandInServer.Request> orders = seen("open/v4/pay/order", "appInfo", "g-sw");
        // Two orders are expected: the first type, then a single retry with the second one, and no
        // third attempt.
        assertEquals(2, orders.size());
        assertEquals("xiaomi.common", orders.get(0).param("chargeType"));
        assertEquals("alipay", orders.get(1).param("chargeType"));
    }

    @Test
    public void twoSwitchableTypesOfEqualRankAreEachTriedOnce() {
        PaySDKs.get().regist("alipay", PaySDKs.get().getSDK("xiaomi.common"));
        TestApp.call("{\"cmd\":\"payDiamond\",\"diamondId\":\"coin_20w\",\"diamondCount\":\"1\",\"diamondName\":\"20万金币\","
                + "\"diamondPrice\":\"20\",\"appInfo\":\"g-eq\",\"isShowSuccess\":\"0\",\"gameId\":9}");
        // No reply is awaited at this point. Three seconds of idling let both orders reach the
        // server before they are counted.
        PayTests.idle(3000);
        assertEquals(2, seen("open/v4/pay/order", "appInfo", "g-eq").size());
        // Closing the type dialog lets the job finish, so buy_back_ret can then be awaited.
        PayTests.typeDialog().findViewById(R.id.sdk_image_close).performClick();
        reply("buy_back_ret");
    }

    @Test
    public void failureRepliesReachTheGame() throws Exception {
        // a server error code on the charge: the fixed buy_coin_direct failure text
        TestApp.call("{\"cmd\":\"buyCoinDirect\",\"prodId\":\"nope\",\"prodName\":\"?\",\"prodCount\":\"1\","
                + "\"prodPrice\":\"1\",\"appInfo\":\"g-err\",\"gameId\":9}");
        assertEquals("购买失败", reply("buy_coin_direct_failed_ret").getString("content"));
        // a consume request that fails on the way (the server answers 500)
        TestApp.call("{\"cmd\":\"consumeDiamond\",\"prodId\":\"coin_1w\",\"prodName\":\"1万金币\",\"prodCount\":\"x\","
                + "\"prodPrice\":\"1\",\"appInfo\":\"g-net\",\"gameId\":9}");
        // Only the arrival of the failed reply is checked here; its text is not.
        reply("consume_diamond_failed_ret");
    }

    @Test
    public void orderQueryEndStates() throws Exception {
        // The server reports SO-ok as successful. The single callback is expected to carry code 0,
        // with the consumeCoin 60 from data.obj returned under result.consumemo.
        PayEndpoints.setOrderState("SO-ok", "success");
        JSONObject ok = query("SO-ok", 0).get(0);
        assertEquals(0, ok.getInt("code"));
        assertEquals("60", ok.getJSONObject("result").getJSONObject("consumemo").getString("consumeCoin"));
        PayEndpoints.setOrderState("SO-bad", "fail");
        // A failed order is expected to produce exactly one callback, with code 1.
        List<JSONObject> failed = query("SO-bad", 0);
        assertEquals(1, failed.size());
        assertEquals(1, failed.get(0).getInt("code"));
        // unknown to the server (code 1): one failure, and polling stops
        List<JSONObject> unknown = query("SO-unknown", 0);
        assertEquals(1, unknown.size());
        assertEquals(1, unknown.get(0).getInt("code"));
        PayEndpoints.setOrderState("SO-wait", "process");
        // With a wait limit of 1 and the order still processing, polling is expected to give up
        // with a single callback of code -2.
        List<JSONObject> timeout = query("SO-wait", 1);
        assertEquals(1, timeout.size());
        assertEquals(-2, timeout.get(0).getInt("code"));
    }

    /** Polls the order as the channel pay does on success; the calls of the pay callback. */
    private List<JSONObject> query(String orderId, long maxtime) throws Exception {
        final List<JSONObject> calls = new ArrayList<>();
        SDKCallBack.Pay rec = new SDKCallBack.Pay() {
            @Override
            public void callback(int code, String msg) {
                try {
                    // A null msg becomes just {"code":code}. Otherwise msg must be JSON object
                    // text, and code is put into it, replacing any code it held. Parse errors are
                    // rethrown unchecked so that the test fails.
                    calls.add(msg == null ? new JSONObject().put("code", code) : new JSONObject(msg).put("code", code));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        PayEventData.PayData data = new PayEventData.PayData();
        data.payReq = new PayEventData.PayReq();
        data.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        data.payReq.extra = new HashMap<>();
        data.payReq.pay = rec;
        data.productInfo = new ProductInfo();
        data.productInfo.prodId = "diamond_6";
        data.orderInfo = new OrderInfo();
        data.orderInfo.platformOrderId = orderId;
        data.orderInfo.chargeType = "xiaomi.common";
        // data.obj holds the result that a successful query is expected to hand back; see the
        // SO-ok check.
        data.obj = "{\"result\":{\"consumeCoin\":\"60\"}}";
        // The same recorder is also set as the global pay callback, so calls that go either way
        // land in calls.
        SDKCallBacks.getIns().setPayCallback(rec);
        QueryOrder q = new QueryOrder();
        q.setMaxtime(maxtime);
        q.queryOrderStatus(data);
        // The test idles 2.5 s when there is a limit and 3.5 s without one. abortQuery then stops
        // any polling still running, so calls holds only what arrived in that window.
        PayTests.idle(maxtime > 0 ? 2500 : 3500);
        q.abortQuery();
        return calls;
    }
}
