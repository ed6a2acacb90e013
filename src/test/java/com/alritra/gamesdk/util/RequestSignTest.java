package com.alritra.gamesdk.util;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Request signing: code = MD5 of the DES (key from alritra_des_key, read once the app has started) of the sorted k=v pairs. */
@RunWith(RobolectricTestRunner.class)
public class RequestSignTest {

    @Test
    public void signIsMd5OfDesOfSortedParams() {
        Bundle params = new Bundle();
        // The params are put in out of order to show they are sorted into "a=1&b=2" before
        // signing.
        params.putString("b", "2");
        params.putString("a", "1");
        // DES-ECB/PKCS5 of "a=1&b=2" with key "YOUR_DES" is 1512d29a52bd249d (openssl)
        assertEquals("1512d29a52bd249d", AlriTraUtil.desEncodeString("a=1&b=2"));
        // The MD5 hex of the DES output above; it holds only with the key that test resources set.
        assertEquals("e07fe3a452eee6a902ba8df4d97b3aca", Http.createUrlEncryptCode(params));
    }
}
