/*
 * Checks under Robolectric that DeviceInfo.getDeviceId reports to its listener in the order device
 * id, GAID, OAID, and that a second request gives the same calls. collect registers a new listener
 * and records each callback as a string. The test first initialises DeviceInfo with the
 * application and installs an OAID getter that answers at once.
 */
package com.alritra.component.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.alritra.component.listener.UniqueIdListener;
import com.alritra.component.oaid.IOaidGetter;
import com.alritra.component.oaid.Oaid;
import com.alritra.component.oaid.OaidGetterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The ad init waits on a latch of two: onDeviceId and onGAID must each fire exactly once. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    /**
     * Returns straight after getDeviceId, so only callbacks delivered during that call are in the
     * list; any delivered later on another thread would be missed.
     */
    private List<String> collect() {
        final List<String> calls = new ArrayList<>();
        DeviceInfo.getInstance().getDeviceId(new UniqueIdListener() {
            @Override
            public void onDeviceId(String deviceId) {
                calls.add("id:" + deviceId);
            }

            @Override
            public void onGAID(boolean success, String gaid) {
                calls.add("gaid");
            }

            @Override
            public void onOAIDAvalid(boolean success, String oaid, String vaid, String aaid) {
                calls.add("oaid:" + oaid);
            }
        });
        return calls;
    }

    @Test
    public void deviceIdAndGaidFireOnceEachAndTheIdIsKept() {
        DeviceInfo.getInstance().init(RuntimeEnvironment.getApplication());
        // Replaces the OAID source with one that answers synchronously with "o1", so the third
        // callback lands inside collect.
        OaidGetterManager.getInstance().setOaidGetter(new IOaidGetter() {
            @Override
            public void getOaid(Context context, Oaid.AppIdsUpdater updater) {
                updater.onIdsAvalid(true, "o1", "", "", "");
            }
        });
        List<String> first = collect();
        assertEquals(3, first.size());
        // The entry must be more than "id:", which is what an empty device id would give.
        assertFalse(first.get(0).equals("id:"));
        assertEquals("gaid", first.get(1));
        assertEquals("oaid:o1", first.get(2));
        // A second request must replay the same three strings, so the device id is kept between
        // calls and not made again.
        assertEquals(first, collect());
    }
}
