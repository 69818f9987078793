package com.quadator.einsview;

import android.content.ClipDescription;
import android.content.Context;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.example.cyber.mosaichelper.MosaicHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.example.cyber.mosaichelper.R.id.*;
import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.BoardSupport.shot;
import static com.quadator.einsview.BoardSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Extending a joined class over other devices (mosaic): they are found by network service discovery,
 * arranged in the overlay windows and each sent its part over TCP 7557. The other devices are the
 * host's part: discovery answers fed to the listeners and TCP listeners at 127.0.0.2 and 127.0.0.3.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class MosaicClassTest {
    /**
     * Kept so tearDown can close them; closing makes accept throw, which ends each reader thread
     * and frees port 7557 on that address for the next test.
     */
    private final List<ServerSocket> listeners = new ArrayList<>();
    /** The mosaic helper keeps the context it was first given. */
    private final Context device = MosaicHelper.mContext;

    @Before
    public void onWifi() throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(device.getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        ClassHostSupport.stop();
        for (ServerSocket listener : listeners) listener.close();
    }

    /** Another device's mosaic listener: keeps each JSON line sent to ip:7557. */
    private BlockingQueue<JSONObject> otherDevice(String ip) throws Exception {
        ServerSocket listener = new ServerSocket(7557, 5, InetAddress.getByName(ip));
        listeners.add(listener);
        BlockingQueue<JSONObject> got = new LinkedBlockingQueue<>();
        // accept blocks, so reading runs on its own thread while the test drives the UI.
        new Thread(() -> {
            while (!listener.isClosed()) {
                // Only the first line of each connection is kept, so every message must come on
                // its own connection.
                try (Socket s = listener.accept()) {
                    got.add(new JSONObject(new BufferedReader(new InputStreamReader(s.getInputStream())).readLine()));
                } catch (Exception closed) {
                    return;
                }
            }
        }).start();
        return got;
    }

    /** Network service discovery finds these services (the last one resolved before the next is found). */
    private void discover(String... names) {
        NsdManager nsd = device.getSystemService(NsdManager.class);
        // The app must already have started discovery for this type, or get(0) fails; picker taps
        // extend_class before calling this.
        NsdManager.DiscoveryListener discovery = shadowOf(nsd).getDiscoveryListeners("_http._tcp.").get(0);
        for (String name : names) {
            NsdServiceInfo service = new NsdServiceInfo();
            service.setServiceName(name);
            service.setServiceType("_http._tcp.");
            discovery.onServiceFound(service);
            // Resolve listeners exist only if the app asked to resolve the found service; null
            // means it did not, and the loop is skipped.
            List<NsdManager.ResolveListener> resolving = shadowOf(nsd).getResolveListeners(service);
            for (int i = 0; resolving != null && i < resolving.size(); i++) resolving.get(i).onServiceResolved(service);
        }
    }

    /** The overlay window holding a view with this id. */
    private View overlay(int id) {
        // Only windows added through the WindowManager are searched, and detached ones are
        // skipped, so a closed overlay yields null.
        for (View root : ((ShadowWindowManagerImpl) Shadow.extract(device.getSystemService(WindowManager.class))).getViews()) {
            if (root.isAttachedToWindow() && root.findViewById(id) != null) return root;
        }
        return null;
    }

    /** The user's finger drags the unit of the device with this address into the slot. */
    private static void drag(View window, String ip, View slot) {
        ViewGroup units = window.findViewById(device_position);
        for (int i = 0; i < units.getChildCount(); i++) {
            View unit = units.getChildAt(i);
            // A unit is matched by the address stored as the tag of its value child; if no unit
            // matches, for example because it is already in a slot, the test fails.
            if (!ip.equals(unit.findViewById(value).getTag())) continue;
            // The unit gets a finger-down first, as a real drag would start.
            unit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            int[] at = new int[2];
            slot.getLocationInWindow(at);
            // Started, drop and ended are sent to the window root with the unit as local state, at
            // 2 px inside the slot's top-left corner in window coordinates. For example, a slot at
            // (300, 200) gets the drop at (302, 202).
            for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP, DragEvent.ACTION_DRAG_ENDED}) {
                window.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(unit)
                        .setClipDescription(new ClipDescription("", new String[]{"text/plain"})).setX(at[0] + 2).setY(at[1] + 2).build());
            }
            // Runs the main-thread work that the drop posted before the caller inspects the slots.
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        fail("no unit for " + ip);
    }

    /** Extends the joined class from its panel while discovery finds these services; returns the device picker. */
    private View picker(String... services) throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.findViewById(R.id.classDetailBtn));
        tap(home.findViewById(R.id.extend_class));
        discover(services);
        // Three seconds of main-looper time let posted and delayed work fill the device list
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return overlay(sparkDevicesList);
    }

    /** Picks every device listed (showing Anna's number on her device) and goes on to arrange them. */
    private View pickAll(View picker) {
        RecyclerView devices = picker.findViewById(sparkDevicesList);
        // Only rows that the RecyclerView currently has laid out are visited.
        for (int i = 0; i < devices.getChildCount(); i++) {
            View row = devices.getChildAt(i);
            // This tap is what sends Anna the "mosaic_number" message checked in the tests.
            if (shows(row, "Anna")) tap(row.findViewById(number_display));
            tap(row.findViewById(sparkDeviceNameCheckbox));
        }
        tap(picker.findViewById(nextMosaicButton));
        return overlay(device_arrangement_view);
    }

    @Test
    public void extendClassArrangesTheFoundDevicesAndSendsEachItsPart() throws Exception {
        BlockingQueue<JSONObject> anna = otherDevice("127.0.0.2"), ben = otherDevice("127.0.0.3");
        View picker = picker("Mosaic##127.0.0.2##Anna", "Printer", "Mosaic##127.0.0.1##Me", "Mosaic##127.0.0.3##Ben");
        assertEquals(2, ((RecyclerView) picker.findViewById(sparkDevicesList)).getChildCount());
        View arrange = pickAll(picker);
        // Anna's first message comes from the number tap in pickAll.
        JSONObject number = anna.poll(5, TimeUnit.SECONDS);
        assertEquals("mosaic_number", number.getString("data"));
        ViewGroup slots = arrange.findViewById(device_arrangement_view);
        // Three slots: the two picked devices plus this one.
        assertEquals(3, slots.getChildCount());
        // Ben on the left, this device in the middle, Anna on the right.
        String[] order = {"127.0.0.3", "127.0.0.1", "127.0.0.2"};
        for (int i = 0; i < 3; i++) drag(arrange, order[i], slots.getChildAt(i));
        MediaSupport.shot(arrange, "mosaic-arrangement");
        tap(arrange.findViewById(extend));

        String url = "http://127.0.0.1:8080/checkFlowId/" + FLOW_ID;
        // Anna first gets a display -1 message, then her part.
        JSONObject hidden = anna.poll(5, TimeUnit.SECONDS), annaPart = anna.poll(5, TimeUnit.SECONDS);
        JSONObject benPart = ben.poll(5, TimeUnit.SECONDS);
        assertEquals(-1, hidden.getInt("display"));
        // The part is read as zoomX 3 and zoomY 1 for a grid three wide and one high, with shiftX
        // the slot index. Anna sits in slot 2, Ben in 0, and this device in 1.
        assertEquals("class_join 3 1 2 0 " + url, part(annaPart));
        assertEquals("class_join 3 1 0 0 " + url, part(benPart));
        // Each peer gets all addresses in slot order.
        assertEquals("[\"127.0.0.3\",\"127.0.0.1\",\"127.0.0.2\"]", benPart.getJSONArray("iplist").toString());
        // This device's own part is not sent; it is kept in the "mosaic" preferences under
        // zoomInfo.
        assertEquals("class_join 3 1 1 0 " + url, part(new JSONObject(
                device.getSharedPreferences("mosaic", Context.MODE_PRIVATE).getString("zoomInfo", ""))));
        assertNull(overlay(device_arrangement_view));
    }

    @Test
    public void aTakenPlaceSendsItsDeviceBackAndAnUnplacedDeviceStopsTheExtend() throws Exception {
        BlockingQueue<JSONObject> anna = otherDevice("127.0.0.2");
        View arrange = pickAll(picker("Mosaic##127.0.0.2##Anna"));
        assertEquals("mosaic_number", anna.poll(5, TimeUnit.SECONDS).getString("data"));
        ViewGroup slots = arrange.findViewById(device_arrangement_view), units = arrange.findViewById(device_position);
        // Dropping this device onto Anna's slot puts her unit back into the unplaced list.
        drag(arrange, "127.0.0.2", slots.getChildAt(0));
        drag(arrange, "127.0.0.1", slots.getChildAt(0));
        assertEquals(1, units.getChildCount());
        assertEquals("127.0.0.2", units.getChildAt(0).findViewById(value).getTag());

        // With Anna unplaced, extend leaves the overlay open and sends her nothing within one
        // second.
        tap(arrange.findViewById(extend));
        assertNotNull(overlay(device_arrangement_view)); // stays open for the unplaced device
        assertNull(anna.poll(1, TimeUnit.SECONDS));
        drag(arrange, "127.0.0.2", slots.getChildAt(1));
        tap(arrange.findViewById(extend));
        assertNull(overlay(device_arrangement_view));
        // Once every device is placed, extend closes the overlay and Anna again gets display -1
        // first.
        assertEquals(-1, anna.poll(5, TimeUnit.SECONDS).getInt("display"));
    }

    /**
     * Joins the fields in the order data, zoomX, zoomY, shiftX, shiftY, classId, so one string
     * comparison checks a whole part.
     */
    private static String part(JSONObject msg) throws Exception {
        return msg.getString("data") + " " + msg.getInt("zoomX") + " " + msg.getInt("zoomY") + " "
                + msg.getInt("shiftX") + " " + msg.getInt("shiftY") + " " + msg.getString("classId");
    }
}
