/*
 * Exercises screen recording, screen casting and the smart camera of a board joined in
 * Robolectric. For recording and casting, the activity asks for capture consent, the test answers
 * with a grant built around a proxy projection token, and the test then builds and drives the
 * started service itself. The camera tests start local vision and search servers, route the app to
 * them through the einsview.servers system property, and feed the camera a single NV21 frame drawn
 * from a synthetic scene. tearDown undoes the shared state: the class host, the compatibility
 * overrides, the property and both servers.
 */
package com.quadator.einsview;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.compat.Compatibility;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.quadator.einsview.screen_cast.ScreenCaptureService;
import com.quadator.einsview.services.SessionRecordingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import classhost.ClassHost;
import outsideservers.SearchServers;
import visionservice.VisionService;

import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.BoardSupport.shot;
import static com.quadator.einsview.BoardSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Screen cast and session recording, and the smart camera, on a class joined from the host stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CastAndCameraTest {
    /**
     * The property value from before the test is kept so that tearDown can restore it, and it is
     * appended after the routes that smartCameraSees adds.
     */
    private final String setting = System.getProperty("einsview.servers", "");
    private VisionService vision;
    private SearchServers cloud;

    /** The screen capture projection runs as for this app's target SDK (28), which has no callback rule. */
    @Before
    public void targetSdkRules() {
        // The change id is read by reflection from the platform class.
        long rule = ReflectionHelpers.getStaticField(MediaProjection.class, "MEDIA_PROJECTION_REQUIRES_CALLBACK");
        // The change goes into the disabled set, so starting a projection needs no registered
        // callback.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.emptySet(), Collections.singleton(rule)));
    }

    @After
    public void tearDown() {
        ClassHostSupport.stop();
        Compatibility.clearOverrides();
        System.setProperty("einsview.servers", setting);
        // The servers exist only after smartCameraSees has run, hence the null checks.
        if (vision != null) vision.stop();
        if (cloud != null) cloud.stop();
    }

    /** The user's yes in the screen capture consent dialog: the grant holds a projection token. */
    private static Intent consent() throws Exception {
        Class<?> token = Class.forName("android.media.projection.IMediaProjection");
        Binder binder = new Binder();
        // Any call on the proxy returns the binder for asBinder, true for methods returning
        // boolean, 0 for methods returning int, and null for everything else.
        Object projection = Proxy.newProxyInstance(token.getClassLoader(), new Class<?>[]{token}, (p, m, a) ->
                m.getName().equals("asBinder") ? binder : m.getReturnType() == boolean.class ? Boolean.TRUE
                        : m.getReturnType() == int.class ? Integer.valueOf(0) : null);
        // Attaching the proxy as the binder's local interface lets in-process code turn the binder
        // back into the projection without IPC.
        binder.attachInterface((IInterface) projection, token.getName());
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
    }

    /** Answers the consent dialog the activity opened; returns the service it then started. */
    private static Intent giveConsent(HomeMainActivity home) throws Exception {
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        // The activity must have asked for consent with this exact request code, so its result
        // handler receives the answer.
        assertEquals(151, ask.requestCode);
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, consent());
        // The service intent that the activity started in response to the consent is returned. The
        // test builds the service itself from that intent.
        return shadowOf(home).getNextStartedService();
    }

    @Test
    public void recordButtonRecordsTheScreenAfterConsentAndStopsIt() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.findViewById(R.id.moreBtn));
        tap(home.findViewById(R.id.btnScreenRecord));
        Intent started = giveConsent(home);
        // Robolectric does not run started services by itself, so the service is built from that
        // intent and given onStartCommand with flags 0 and start id 1.
        ServiceController<SessionRecordingService> service = Robolectric.buildService(SessionRecordingService.class, started)
                .create().startCommand(0, 1);
        MediaRecorder recorder = ReflectionHelpers.getField(service.get(), "mMediaRecorder");
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        assertEquals("Recording Session", shadowOf(shadowOf(notes).getAllNotifications().get(0)).getContentText());
        assertNotNull(shadowOf(service.get()).getLastForegroundNotification()); // kept running in the background
        assertNotNull(ReflectionHelpers.getField(service.get(), "mVirtualDisplay"));

        // A second tap on the same button stops the recording, which releases the recorder and
        // ends the service.
        tap(home.findViewById(R.id.btnScreenRecord));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertEquals(0, shadowOf(notes).size());
        assertEquals("Video saved in external storage", ShadowToast.getTextOfLatestToast());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast must carry the recorded file's path as its data.
        assertEquals(shadow.getOutputPath(), sent.get(sent.size() - 1).getData().getPath());
        assertTrue(shadow.getOutputPath().startsWith(Environment.getExternalStorageDirectory().getPath()));
        Calendar now = Calendar.getInstance();   // the file is named day_month_year_..., months from 1
        assertTrue(new File(shadow.getOutputPath()).getName().startsWith(now.get(Calendar.DAY_OF_MONTH) + "_"
                + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.YEAR) + "_"));

        // a recording whose service is stopped another way is finished and kept too
        tap(home.findViewById(R.id.btnScreenRecord));
        service = Robolectric.buildService(SessionRecordingService.class, giveConsent(home)).create().startCommand(0, 1);
        shadow = shadowOf((MediaRecorder) ReflectionHelpers.getField(service.get(), "mMediaRecorder"));
        // Toasts are cleared so the check below sees only the toast raised by destroy.
        ShadowToast.reset();
        service.destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertEquals("Video saved in external storage", ShadowToast.getTextOfLatestToast());
    }

    /** Gives consent to the cast; returns its service, started and bound to the board as Android would. */
    private static ScreenCaptureService castAfterConsent(HomeMainActivity home) throws Exception {
        ScreenCaptureService service = Robolectric.buildService(ScreenCaptureService.class).create().get();
        // Any bindService call for this component receives this service's binder, so the activity
        // binds to the same instance the test holds.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(home, ScreenCaptureService.class), service.onBind(null));
        // The consent result is given straight to onStartCommand, and idling the main looper then
        // lets the posted binding and start work run.
        service.onStartCommand(giveConsent(home), 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void castButtonAsksTheHostAndCastsWhenTheHostAccepts() throws Exception {
        HomeMainActivity home = joinBoard();
        // Registers an AVC encoder that copies each input buffer to its output, so video encoding
        // can run under Robolectric.
        ShadowMediaCodec.addEncoder("video/avc", new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
        tap(home.findViewById(R.id.moreBtn));
        assertTrue(home.findViewById(R.id.btnScreenCast).isShown());
        tap(home.findViewById(R.id.btnScreenCast));
        ScreenCaptureService service = castAfterConsent(home);
        // The cast request reaches the host as a single "casting" message for this flow before the
        // host answers.
        assertTrue(idleUntil(5, () -> ClassHost.inbox(FLOW_ID, "casting").size() == 1));
        assertTrue(ClassHost.answerCast(FLOW_ID, true));
        idleUntil(1, () -> false);
        // After the host accepts, the service must still be running once the looper has idled.
        assertFalse(shadowOf(service).isStoppedBySelf());

        connect("ws://127.0.0.1:8090/"); // the host's viewer
        // A viewer is connected to the socket on port 8090, then the test waits for the virtual
        // display to appear.
        assertTrue(idleUntil(5, () -> ReflectionHelpers.getField(service, "virtualDisplay") != null));
        NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Notification note = shadowOf(notes).getAllNotifications().get(0);
        assertEquals("Casting Screen", shadowOf(note).getContentText());
        assertNotNull(ReflectionHelpers.getField(service, "mVideoEncoder"));
        // Sending the first action of the casting notification must end the service.
        note.actions[0].actionIntent.send();
        assertTrue(idleUntil(5, () -> shadowOf(service).isStoppedBySelf()));
    }

    @Test
    public void castStopsWithAMessageWhenTheHostRejectsIt() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.findViewById(R.id.moreBtn));
        tap(home.findViewById(R.id.btnScreenCast));
        ScreenCaptureService service = castAfterConsent(home);
        assertTrue(idleUntil(5, () -> ClassHost.inbox(FLOW_ID, "casting").size() == 1));
        assertTrue(ClassHost.answerCast(FLOW_ID, false));
        // After the host rejects the cast, the service stops itself and an alert with the host's
        // message is shown.
        assertTrue(idleUntil(5, () -> shadowOf(service).isStoppedBySelf()));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Host has rejected your request, Try again later!", shadowOf(alert).getMessage().toString());
        MediaSupport.shot(alert.getWindow().getDecorView(), "cast-rejected");
    }

    /** What the camera sees: a red disc on white, or black text lines on yellow. */
    private static BufferedImage scene(boolean text) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(text ? Color.YELLOW : Color.WHITE);
        g.fillRect(0, 0, 320, 240);
        g.setColor(text ? Color.BLACK : Color.RED);
        // In text mode, four 280 by 20 bars are drawn at y = 40, 100, 160 and 220. Otherwise, a
        // disc of diameter 160 is drawn with its top-left corner at (80, 40).
        if (text) for (int y = 40; y < 240; y += 60) g.fillRect(20, y, 280, 20);
        else g.fillOval(80, 40, 160, 160);
        return image;
    }

    /** The camera's NV21 preview frame of the scene. */
    private static byte[] nv21(BufferedImage picture, Camera camera) {
        // The scene is scaled to the camera's current preview size, so the frame length matches
        // what the preview callback expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        BufferedImage scene = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        scene.createGraphics().drawImage(picture, 0, 0, w, h, null);
        // A full-size Y plane is followed by one interleaved pair per 2 by 2 block, so the frame
        // holds w·h·3/2 bytes.
        byte[] frame = new byte[w * h * 3 / 2];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = scene.getRGB(x, y), r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
                // BT.601 limited-range luma. White (255, 255, 255) gives 16 + 219 = 235.
                frame[y * w + x] = (byte) (16 + (66 * r + 129 * g + 25 * b) / 256);
                // All four pixels of a 2 by 2 block share one pair, at row y/2 of the chroma area
                // and the even column x & ~1. Each later pixel overwrites the earlier ones, so the
                // block's last pixel sets the pair.
                int uv = w * h + (y >> 1) * w + (x & ~1);
                // In NV21 order, V comes first and U second. White gives 128 for both.
                frame[uv] = (byte) (128 + (112 * r - 94 * g - 18 * b) / 256);
                frame[uv + 1] = (byte) (128 + (-38 * r - 74 * g + 112 * b) / 256);
            }
        }
        return frame;
    }

    /** Starts the vision and My cloud stand-ins, joins the class and opens the smart camera on the scene. */
    private HomeMainActivity smartCameraSees(BufferedImage scene) throws Exception {
        // The scene is saved to a temporary PNG, which serves as the picture of every search
        // topic.
        File dir = Files.createTempDirectory("camera").toFile(), picture = new File(dir, "p.png");
        ImageIO.write(scene, "png", picture);
        // The vision server is given both scenes with their descriptions, read text and tags, so
        // it can answer for either scene.
        vision = new VisionService(Arrays.asList(
                new VisionService.Picture(scene(false), "a red apple on a table", "", "apple", "fruit", "red"),
                new VisionService.Picture(scene(true), "a yellow page", "Photosynthesis in leaves\nLight energy", "text")));
        cloud = new SearchServers(Arrays.asList(new SearchServers.Topic("Apple", "An apple is a fruit.", picture),
                new SearchServers.Topic("Orchard", "Fruit trees", picture), new SearchServers.Topic("Pear", "A pear is a fruit.", picture),
                new SearchServers.Topic("Leaf", "Photosynthesis happens in leaves.", picture)));
        // Routes the vision endpoint and the media endpoint to the local servers' origins, keeping
        // the earlier routes after them.
        System.setProperty("einsview.servers", "https://australiaeast.api.cognitive.microsoft.com=" + vision.origin()
                + ",https://media-api.example=" + cloud.origin() + "," + setting);
        // A camera with id 0 is registered before the activity opens the camera view.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        HomeMainActivity home = joinBoard();
        tap(home.findViewById(R.id.btnView));
        tap(home.findViewById(R.id.flSmartCapture));
        Camera camera = ReflectionHelpers.getField(home.findViewById(R.id.camView), "camera");
        // A single preview frame is delivered, and a capture then takes that frame.
        shadowOf(camera).invokePreviewCallback(nv21(scene, camera));
        return home;
    }

    @Test
    @Config(shadows = MediaSupport.MediaScanner.class)
    public void smartCameraPictureIsDescribedAndItsTagsSearchMyCloud() throws Exception {
        HomeMainActivity home = smartCameraSees(scene(false));
        tap(home.findViewById(R.id.btnCapture));
        RecyclerView chips = home.findViewById(R.id.rvSuggestions), results = home.findViewById(R.id.rvCloudResult);
        // Capturing sends the frame to vision and then searches with its first tag, so only the
        // Apple topic is listed.
        assertTrue(idleUntil(10, () -> results.getChildCount() == 1 && shows(results, "Apple")));
        assertTrue(shows(home.findViewById(R.id.tvVisionResult), "a red apple on a table"));
        assertEquals(2, chips.getChildCount());
        assertTrue(shows(chips.getChildAt(0), "apple") && shows(chips.getChildAt(1), "fruit"));

        // Tapping the "fruit" chip searches again. Three of the four topics, Apple, Orchard and
        // Pear, mention fruit, but Leaf does not.
        tap(chips.getChildAt(1).findViewById(R.id.tvOtherSugg));
        assertTrue(idleUntil(10, () -> results.getChildCount() == 3));
        shot(home, "smart-camera");
    }

    @Test
    @Config(shadows = MediaSupport.MediaScanner.class)
    public void smartCameraInTextModeReadsTheWordsIntoChips() throws Exception {
        HomeMainActivity home = smartCameraSees(scene(true));
        // Text mode must be switched on before capturing, so vision returns read text and not
        // tags.
        tap(home.findViewById(R.id.btnText));
        tap(home.findViewById(R.id.btnCapture));
        RecyclerView chips = home.findViewById(R.id.rvSuggestions), results = home.findViewById(R.id.rvCloudResult);
        assertTrue(idleUntil(10, () -> results.getChildCount() == 1 && shows(results, "Leaf")));
        // The recognised lines are shown each followed by a space and a line break, then two more
        // line breaks.
        assertTrue(shows(home.findViewById(R.id.tvVisionResult), "Photosynthesis in leaves \nLight energy \n\n\n"));
        assertTrue(shows(chips.getChildAt(0), "Photosynthesis") && shows(chips.getChildAt(1), "in"));
    }

    /** An open WebSocket to url that ignores what it gets. */
    private static WebSocketClient connect(String url) throws Exception {
        WebSocketClient socket = new WebSocketClient(new URI(url)) {
            @Override public void onOpen(ServerHandshake handshake) { }
            @Override public void onMessage(String message) { }
            @Override public void onClose(int code, String reason, boolean remote) { }
            @Override public void onError(Exception ex) { }
        };
        // connectBlocking waits for the handshake. A false result becomes an IOException, so a
        // missing viewer fails the test here.
        if (!socket.connectBlocking()) throw new java.io.IOException("no WebSocket at " + url);
        return socket;
    }
}
