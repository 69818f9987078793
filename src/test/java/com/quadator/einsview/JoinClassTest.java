/*
 * Robolectric tests that start the in-process class host through the ClassHostSupport helpers,
 * join its class from the join screen and check that the board shows the host's items. The class
 * is joined in several ways: a scanned QR code, a typed link, a class key, or the remote-class
 * dialogs. The tests also check the client port and public id stored in GlobalSharedData. onWifi
 * and frame fake the Wi-Fi network and the camera input that the scanner reads. Each test starts
 * its own host, and tearDown stops it, so no test sees another test's board.
 */
package com.quadator.einsview;

import android.app.AlertDialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.android.graphics.GlobalSharedData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quadator.einsview.activity.JoinRemoteClassActivity;
import com.quadator.einsview.activity.QrJoinClassActivity;
import com.quadator.einsview.scanner.QrContent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import classhost.ClassHost;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import static com.quadator.einsview.ClassHostSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Joining the host's class from the join screen: each way ends on the board with its items. */
@RunWith(RobolectricTestRunner.class)
public class JoinClassTest {

    @After
    public void tearDown() {
        // Stops the host after every test, pass or fail, so that the next test's host() or
        // joinBoard starts on a free port with an empty board.
        ClassHostSupport.stop();
    }

    private static void onWifi(String ssid) {
        // Sets both the active network (ConnectivityManager) and the connection info
        // (WifiManager), so that code asking either service sees a connected Wi-Fi network named
        // ssid.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(WifiManager.class)).setConnectionInfo(info);
    }

    /** A preview frame (NV21) showing the QR code of text. */
    private static byte[] frame(String text, Camera.Size size) throws Exception {
        // The code is a square with side size.height, so it fits the frame's height and fills only
        // the left part of its width; for a 640x480 preview that is 480x480.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // NV21 is a full-size Y (luma) plane followed by interleaved V/U at a quarter of that
        // size, hence w*h*3/2 bytes; for 640x480 this gives 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the V/U bytes stay grey; every luma byte is overwritten below.
        Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Dark modules become luma 0 and everything else becomes 255. For columns at or
                // beyond the code width, the && keeps code.get from being called out of range.
                nv21[y * size.width + x] = (byte) (x < code.getWidth() && code.get(x, y) ? 0 : 255);
            }
        }
        return nv21;
    }

    @Test
    public void scannedQrCodeJoinsOnTheLan() throws Exception {
        ClassHost.Board board = host(textItem("t1", "Hello class", 80, 80));
        onWifi("ClassNet");
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        QrJoinClassActivity screen = openJoinScreen();
        Camera camera = ReflectionHelpers.getField(screen.findViewById(R.id.surface), "camera");
        // The QR text is the class link plus ":SSID:" and the SSID the app has stored, which is
        // the format QrContent.from splits (see qrContentRules).
        String qr = board.link() + ":SSID:" + GlobalSharedData.getInstance().getSsidName();
        // Hands the frame to the preview callback as the camera would; the screen finishes once it
        // decodes the code and accepts the class.
        shadowOf(camera).invokePreviewCallback(frame(qr, camera.getParameters().getPreviewSize()));
        assertTrue(idleUntil(5, screen::isFinishing));

        HomeMainActivity home = finishJoin(screen);
        assertTrue(shows(home.getWindow().getDecorView(), "Hello class"));
        // A join found on the LAN is expected to use client port 8082. The typed-link join below
        // expects 9080 instead.
        assertEquals("8082", GlobalSharedData.getInstance().getCurrentClientPort());
    }

    @Test
    public void typedClassLinkJoinsThroughTheRemoteKey() throws Exception {
        ClassHost.Board board = host(textItem("t1", "Hello class", 80, 80));
        QrJoinClassActivity screen = openJoinScreen();
        type(screen, board.link());

        HomeMainActivity home = finishJoin(screen);
        assertTrue(shows(home.getWindow().getDecorView(), "Hello class"));
        assertEquals("9080", GlobalSharedData.getInstance().getCurrentClientPort());
        // Joining through the link also stores the host's id as this client's public id.
        assertEquals(ClassHost.HOST_ID, GlobalSharedData.getInstance().getPublicId());
    }

    @Test
    public void classKeyFindsTheClassOnTheLan() throws Exception {
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 80, 80), textItem("t2", "Second", 80, 200));
        assertTrue(shows(home.getWindow().getDecorView(), "Hello class"));
        assertTrue(shows(home.getWindow().getDecorView(), "Second"));
        assertEquals(NAME, home.mClassNameText.getText().toString());
        assertEquals("8082", GlobalSharedData.getInstance().getCurrentClientPort());
    }

    @Test
    public void emptyFieldAndLinkToNoClassEndInMessages() throws Exception {
        host();
        QrJoinClassActivity screen = openJoinScreen();
        // An empty field shows a dialog and leaves the join screen open.
        type(screen, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(screen.getString(R.string.empty_class_link), shadowOf(dialog).getMessage().toString());
        assertFalse(screen.isFinishing());

        type(screen, "http://127.0.0.1:8080/checkFlowId/nosuch"); // no class key: nothing happens
        deliver(screen);
        type(screen, "http://127.0.0.1:8080/checkFlowId/nosuch?id=NOSUCH");
        deliver(screen);
        // Only the id query gives a class key, so the second link alone reaches the host and ends
        // in the not-found toast.
        assertTrue(idleUntil(10, () -> "Board not found".equals(ShadowToast.getTextOfLatestToast())));
        // Drains every activity the dashboard started and asserts that none of them is the board.
        for (Intent next; (next = shadowOf(dashboard.get()).getNextStartedActivity()) != null; ) {
            assertFalse(next.getComponent().getClassName().endsWith("HomeMainActivity"));
        }

        // a link check answered by a page that is not JSON goes on to the key, as a missing class does
        ShadowToast.reset();
        String link = "http://127.0.0.1:8080/checkFlowId/nosuch?id=NOSUCH";
        Request check = new Request.Builder().url(link).build();
        // Calls the callback directly with a 200 HTML page, bypassing the host. This checks that a
        // non-JSON answer falls through to the key lookup and ends in the same toast.
        new ParseLinkCallback(dashboard.get(), link).onResponse(new OkHttpClient().newCall(check), new Response.Builder()
                .request(check).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("text/html"), "<html>Sign in</html>")).build());
        assertTrue(idleUntil(10, () -> "Board not found".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void remoteClassScreenJoinsWithTheTypedLink() throws Exception {
        ClassHost.Board board = host(textItem("t1", "Hello class", 80, 80));
        openJoinScreen();
        DashBoardActivity dash = dashboard.get();
        dash.findViewById(R.id.remoteClassBtnLayout).performClick();
        // The remote-class button starts JoinRemoteClassActivity for a result. The test builds
        // that activity from the very intent the dashboard sent.
        ShadowActivity.IntentForResult ask = shadowOf(dash).getNextStartedActivityForResult();
        JoinRemoteClassActivity remote = Robolectric.buildActivity(JoinRemoteClassActivity.class, ask.intent).setup().get();
        ((TextView) remote.findViewById(R.id.remoteClassLinkText)).setText(board.link());
        remote.findViewById(R.id.remoteJoinClassBtn).performClick();
        assertEquals(board.link(), shadowOf(remote).getResultIntent().getStringExtra("CLASS_URL"));
        // Feeds the result (the CLASS_URL extra) back to the dashboard, which should then start
        // HomeMainActivity once the link resolves.
        shadowOf(dash).receiveResult(ask.intent, shadowOf(remote).getResultCode(), shadowOf(remote).getResultIntent());
        assertTrue(idleUntil(10, () -> {
            Intent next = shadowOf(dash).getNextStartedActivity();
            return next != null && next.getComponent().getClassName().endsWith("HomeMainActivity");
        }));

        // JoinClassHostActivity follows the same contract: the typed link comes back as CLASS_URL.
        JoinClassHostActivity host = Robolectric.buildActivity(JoinClassHostActivity.class).setup().get();
        ((TextView) host.findViewById(R.id.hostDialogClassLinkText)).setText(board.link());
        host.findViewById(R.id.hostDialogJoinClassBtn).performClick();
        assertEquals(board.link(), shadowOf(host).getResultIntent().getStringExtra("CLASS_URL"));
    }

    @Test
    public void qrContentRules() {
        // Everything after ":SSID:" is split off as the ssid, and the link keeps the rest. Text
        // without that marker gives a null ssid.
        QrContent scanned = QrContent.from(null, "http://h:8080/checkFlowId/b?id=K:SSID:Net");
        assertEquals("http://h:8080/checkFlowId/b?id=K", scanned.link);
        assertEquals("Net", scanned.ssid);
        assertNull(QrContent.from(null, "ABC123").ssid);
    }
}
