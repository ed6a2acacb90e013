/*
 * Checks how LoginResult and ProductInfoResult read a server reply through parse. Fields come from
 * the "result" object. An "error" object, when present, supplies the code while "info" is still
 * read from "result". A reply with no result, or text that is not JSON, is expected to end as code
 * 1 rather than throw.
 */
package com.alritra.gamesdk.model.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.pay.model.response.ProductInfoResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Server replies: "error" overrides "result", and the data is read only for code 0. */
@RunWith(RobolectricTestRunner.class)
public class ResultBaseTest {

    @Test
    public void errorOverridesResultAndDataIsReadOnlyOnSuccess() {
        // With code 0 the numeric userId 10086 is expected back as the string "10086", and exitSDK
        // is read from the same result object as the login fields.
        LoginResult ok = new LoginResult().parse("{\"result\":{\"code\":0,\"userId\":10086,\"token\":\"t1\",\"exitSDK\":\"mi\"}}");
        assertEquals(0, ok.getCode());
        assertEquals("10086", ok.loginInfo.userId);
        assertEquals("t1", ok.loginInfo.token);
        assertEquals("mi", ok.exitSDK);

        // The error code 5 replaces the result's code 0. loginInfo is then expected to stay null
        // even though result carries a userId, because the data is read only on success.
        LoginResult err = new LoginResult().parse("{\"result\":{\"code\":0,\"info\":\"ok\",\"userId\":1},\"error\":{\"code\":5}}");
        assertEquals(5, err.getCode());
        assertEquals("ok", err.getInfo());
        assertNull(err.loginInfo);

        // Both a reply without a "result" key and unparseable text are expected to come out as
        // code 1.
        assertEquals(1, new LoginResult().parse("{\"cmd\":\"login\"}").getCode());
        assertEquals(1, new LoginResult().parse("not json").getCode());
    }

    @Test
    public void productReplyCarriesItsPayTypes() {
        // prodCount arrives as the string "2" and is expected as the int 2. The single type, with
        // isDefault 3 and switchPay true, is expected to report itself visible.
        ProductInfoResult r = new ProductInfoResult().parse("{\"result\":{\"code\":0,\"prodId\":\"p1\",\"prodCount\":\"2\","
                + "\"types\":[{\"paytype\":\"xiaomi.common\",\"isDefault\":3,\"switchPay\":true}]}}");
        assertEquals(2, r.productInfo.prodCount);
        assertEquals("xiaomi.common", r.productInfo.types.get(0).paytype);
        assertEquals(3, r.productInfo.types.get(0).isDefault);
        assertEquals(true, r.productInfo.types.get(0).isVisible());
    }
}
