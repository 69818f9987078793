/*
 * Runs the mosaic helper against its own TCP listener under Robolectric: the test sends an
 * arrangement of three loopback addresses, and each join that arrives is read back from the
 * "zoomInfo" preference the helper stores. The latch makes the test wait until all three joins are
 * handled, and the @After hook closes the listener so the next test starts without it.
 */
package com.example.cyber.mosaichelper;

import android.content.Context;
import android.content.Intent;

import com.example.cyber.mosaichelper.imosaichelper.IMosaicHelper;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicSetClass;
import com.example.cyber.mosaichelper.tcp.TCPHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MosaicTest {

    @After
    public void closeListener() {
        TCPHelper.closeTCP();
    }

    /** Three devices in one row: each is sent its column, the master also the list of all devices. */
    @Test
    public void arrangedDevicesEachReceiveTheirPartOfTheClass() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        IMosaicHelper helper = MosaicHelper.getInstance(context);
        // Keyed by shiftX, so the TreeMap yields the columns in order; a repeated column would
        // replace an entry and leave fewer than three keys.
        final Map<Integer, JSONObject> received = new TreeMap<>();
        final CountDownLatch joins = new CountDownLatch(3);
        helper.initNetworkHelper(new IMosaicSetClass() {
            @Override
            public void joinMosaicClass(String classId) {
                try {
                    JSONObject zoomInfo = new JSONObject(MosaicHelper.mContext.getSharedPreferences("mosaic", Context.MODE_PRIVATE)
                            .getString("zoomInfo", ""));
                    received.put(zoomInfo.getInt("shiftX"), zoomInfo);
                } catch (Exception e) {
                    // Thrown on the thread that calls back, this skips countDown, so the failure
                    // shows up as the latch timing out.
                    throw new AssertionError(e);
                }
                joins.countDown();
            }

            @Override
            public void launchHomeMainActivity() {
            }
        });
        // Gives the listener time to start before the arrangement is sent.
        Thread.sleep(300);

        String url = "http://127.0.0.1:8082/?k=CLASS1";
        Intent arrangement = new Intent()
                .putExtra("zoomX", 3)
                .putExtra("zoomY", 1)
                .putStringArrayListExtra("shiftInfo", new ArrayList<>(Arrays.asList(
                        "127.0.0.1#0#0#" + url, "127.0.0.2#1#0#" + url, "127.0.0.3#2#0#" + url)));
        helper.setMosaicArrangeDeviceIntent(arrangement);

        assertTrue(joins.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(0, 1, 2), new ArrayList<>(received.keySet()));
        for (JSONObject part : received.values()) {
            assertEquals("class_join", part.getString("data"));
            assertEquals(url, part.getString("classId"));
            assertEquals(3, part.getInt("zoomX"));
            assertEquals(1, part.getInt("zoomY"));
            assertEquals(0, part.getInt("shiftY"));
        }
        // Only the column-0 device, first in the list, gets the addresses, in list order.
        assertEquals("[\"127.0.0.1\",\"127.0.0.2\",\"127.0.0.3\"]", received.get(0).getJSONArray("iplist").toString());
        assertTrue(!received.get(1).has("iplist"));
    }
}
