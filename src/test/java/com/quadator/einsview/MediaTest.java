/*
 * Robolectric tests that join the class host's board, locally through joinBoard or remotely
 * through joinRemote, and add pictures and videos to it. Media arrives through the media picker,
 * the camera, drag and drop, or a second client (Peer). The tests check the item on the board, the
 * bytes the host serves at /file, the messages the Peer receives, and the toasts for refused or
 * failed input. DecodingMedia is installed as a shadow so that picked pictures decode to their
 * real pixels. Uploads and downloads finish asynchronously, so checks poll with idleUntil instead
 * of asserting at once.
 */
package com.quadator.einsview;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.DragEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.graphics.ITransformable;
import com.android.graphics.ImageElement;
import com.android.graphics.VideoElement;
import com.android.graphics.YouTubePlayerElement;
import com.quadator.einsview.HomeMain.FilePickerActivity;
import com.quadator.einsview.activity.QrJoinClassActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import classhost.ClassHost;

import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.MediaSupport.*;
import static com.quadator.einsview.BoardSupport.Peer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures and videos put on a joined board from its buttons: shown, uploaded to the class host
 * (kept in its board) and announced to a second client, which fetches them; and the other way.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = MediaSupport.DecodingMedia.class)
public class MediaTest {
    /**
     * Set by each test after its board exists. It stays null if the test fails before that, which
     * tearDown allows for.
     */
    private Peer peer;

    @After
    public void tearDown() {
        // The Peer is closed before the host stops, so it does not outlive the server it is
        // connected to.
        if (peer != null) peer.close();
        ClassHostSupport.stop();
    }

    /** Joins the running host's class by its link: a remote class (uploads to 9001, files from 9000). */
    private static HomeMainActivity joinRemote() throws Exception {
        QrJoinClassActivity screen = openJoinScreen();
        // Types the link itself instead of taking the LAN key path that joinBoard uses, so the app
        // treats the class as remote.
        type(screen, ClassHost.board(FLOW_ID).link());
        return finishJoin(screen);
    }

    private static Bitmap shown(ITransformable image) {
        // Returns null when there is no item yet or its drawable is not a bitmap yet; callers poll
        // until it is non-null.
        Object drawable = image == null ? null : ((ImageView) image.getView()).getDrawable();
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** Waits until the picture on the board is announced to the peer; returns it. */
    private ImageElement announcedImage(HomeMainActivity home) throws Exception {
        // Both conditions must hold: the picture is on the board and the Peer got image-changed
        // for its id. onBoard is called again inside the second check because the item may appear
        // between polls.
        assertTrue(idleUntil(10, () -> onBoard(home, ImageElement.class) != null
                && peer.last("image-changed", onBoard(home, ImageElement.class).getIdentity()) != null));
        return onBoard(home, ImageElement.class);
    }

    /** Drops a My cloud result on the board at x, y, as the result list's drag carries it. */
    private static void drop(HomeMainActivity home, String uri, String mediaType, int x, int y) {
        // The extras mirror the drag payload the result list sends: uri, mediaType, a 300x200
        // imageSize and itemPos 0.
        Intent media = new Intent().putExtra("uri", uri).putExtra("mediaType", mediaType)
                .putExtra("imageSize", new Point(300, 200)).putExtra("itemPos", 0);
        ClipData data = ClipData.newIntent("media", media);
        // Sends DRAG_STARTED and then DROP at the same x, y, in the order a real drag delivers
        // them.
        for (int action : new int[]{DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DROP}) {
            home.mItemsContainer.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(x).setY(y)
                    .setClipDescription(data.getDescription()).setClipData(data).build());
        }
    }

    @Test
    public void galleryPictureGoesOnTheBoardToTheHostAndTheClass() throws Exception {
        HomeMainActivity home = joinBoard();
        peer = new Peer();
        pick(home, R.id.mediaPickerBtn, picture(new File(home.getCacheDir(), "sun.png"), 300, 200));

        ImageElement image = announcedImage(home);
        // A width of 300 shows the picture kept its own 300x200 size on the board.
        assertEquals(300, shown(image).getWidth());
        assertNotNull(peer.last("image", image.getIdentity()));
        String bytesId = peer.last("image-changed", image.getIdentity()).getString("bytesId");
        Bitmap fetched = BitmapFactory.decodeStream(new ByteArrayInputStream(hostFile(image.getIdentity(), bytesId)));
        // Pixel (150, 10) lies in the blue band, which covers rows 0 to 49 of 200. The host's
        // bytes therefore hold the real picture, not a blank one.
        assertEquals(Color.BLUE, fetched.getPixel(150, 10));
        // joinBoard was given no items, so item 0 of the host's board is this picture, and it must
        // keep the same bytesId the Peer saw.
        JSONObject kept = ClassHost.board(FLOW_ID).toJson().getJSONArray("items").getJSONObject(0);
        assertEquals(bytesId, kept.getString("bytesId"));
        shot(home.getWindow().getDecorView(), "gallery");
    }

    @Test
    public void cameraPictureKeepsTheUsersRotation() throws Exception {
        // Registers a camera so that the camera view on the board can open one.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        host();
        HomeMainActivity home = joinRemote();
        peer = new Peer();
        home.findViewById(R.id.btnCameraPick).performClick();
        Camera camera = ReflectionHelpers.getField(home.findViewById(R.id.cameraView), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // what the camera sees (NV21): dark over the top quarter, grey below
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        // The first w*h bytes are the luma plane: grey at 150. The first quarter of those bytes is
        // dark at 16, and because rows are stored one after another that is the top quarter of
        // rows. For 640x480 that is 76800 bytes, rows 0 to 119.
        Arrays.fill(frame, 0, size.width * size.height, (byte) 150);
        Arrays.fill(frame, 0, size.width * size.height / 4, (byte) 16);
        shadowOf(camera).invokePreviewCallback(frame);
        // Capture first, wait for the select button to appear, then select it. Selecting opens the
        // FilePickerActivity preview for a result.
        home.findViewById(R.id.ivCapture).performClick();
        assertTrue(idleUntil(5, () -> home.findViewById(R.id.ivSelect).getVisibility() == View.VISIBLE));
        home.findViewById(R.id.ivSelect).performClick();

        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        // visible() attaches and lays out the preview's views before its buttons are clicked.
        Activity preview = Robolectric.buildActivity(FilePickerActivity.class, request.intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.ivRotateRight).performClick();
        preview.findViewById(R.id.btnSave).performClick();
        Intent result = shadowOf(preview).getResultIntent();
        Bitmap saved = BitmapFactory.decodeStream(new FileInputStream(Uri.parse(result.getStringExtra("uri")).getPath()));
        // Turning right swaps the sides, so the saved width is the preview height and the saved
        // height is the preview width.
        assertEquals(size.height, saved.getWidth());
        assertEquals(size.width, saved.getHeight());
        // turned right: the dark top is now on the right
        assertTrue(Color.red(saved.getPixel(saved.getWidth() - 2, saved.getHeight() / 2)) < 60);
        assertTrue(Color.red(saved.getPixel(1, saved.getHeight() / 2)) > 120);

        // Hands the saved picture back to the board. The image it shows must be portrait, and the
        // camera view must be removed.
        shadowOf(home).receiveResult(request.intent, shadowOf(preview).getResultCode(), result);
        Bitmap onBoard = shown(announcedImage(home));
        assertTrue(onBoard.getHeight() > onBoard.getWidth());
        assertNull(home.findViewById(R.id.cameraView));
        shot(home.getWindow().getDecorView(), "camera");
    }

    @Test
    public void droppedPictureAndYouTubeVideoGoOnTheBoard() throws Exception {
        HomeMainActivity home = joinBoard();
        peer = new Peer();
        drop(home, Uri.fromFile(picture(new File(home.getCacheDir(), "moon.png"), 300, 200)).toString(), "IMAGE", 400, 300);
        View image = announcedImage(home).getView();
        // The drop point is the image's horizontal centre, within 1 px.
        assertEquals(400, image.getX() + image.getWidth() / 2f, 1);

        drop(home, "https://www.youtube.com/embed/M7lc1UVf-VE", "VIDEO", 900, 400);
        YouTubePlayerElement video = onBoard(home, YouTubePlayerElement.class);
        assertTrue(idleUntil(5, () -> peer.last("youtube", video.getIdentity()) != null));
        // The Peer's youtube message carries only the video id taken from the embed URL.
        assertEquals("M7lc1UVf-VE", peer.last("youtube", video.getIdentity()).getString("url"));
        // the system announces the network: the player loads its page, which reports ready
        home.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        WebView player = find(video.getView(), WebView.class);
        Object bridge = shadowOf(player).getJavascriptInterface("YouTubePlayerBridge");
        ReflectionHelpers.callInstanceMethod(bridge, "sendYouTubeIFrameAPIReady");
        ReflectionHelpers.callInstanceMethod(bridge, "sendReady");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(player).getLastLoadedUrl().contains("cueVideo('M7lc1UVf-VE'"));
        shot(home.getWindow().getDecorView(), "dropped");
    }

    @Test
    public void galleryVideoPlaysOnTheBoardAndReachesTheClass() throws Exception {
        HomeMainActivity home = joinBoard();
        peer = new Peer();
        File clip = new File(home.getCacheDir(), "clip.mp4");
        byte[] bytes = new byte[5000];
        // The seed fixes the 5000 bytes, so the host's copy can be compared byte for byte. Their
        // content does not matter because the metadata below is registered for this path.
        new Random(7).nextBytes(bytes);
        Files.write(clip.toPath(), bytes);
        // what the platform's media classes read from a 640x360 video
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
        ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // Every media source reports a 10000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects each player created, so the newest one can be checked for STARTED.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        pick(home, R.id.mediaPickerBtn, clip);

        VideoElement video = onBoard(home, VideoElement.class);
        // The test expects the board to lay out this 640x360 video at a width of 576.
        assertEquals(576, video.getView().getLayoutParams().width);
        assertTrue(idleUntil(5, () -> !players.isEmpty()
                && players.get(players.size() - 1).getState() == ShadowMediaPlayer.State.STARTED));
        // The upload is announced with the picked file's name, and the host serves exactly the
        // picked bytes.
        assertTrue(idleUntil(10, () -> peer.last("document-changed", video.getIdentity()) != null));
        JSONObject changed = peer.last("document-changed", video.getIdentity());
        assertEquals("clip.mp4", changed.getString("srcfilename"));
        assertArrayEquals(bytes, hostFile(video.getIdentity(), changed.getString("bytesId")));
        assertEquals("clip.mp4", peer.last("document", video.getIdentity()).getString("srcfilename"));
        shot(home.getWindow().getDecorView(), "video");
    }

    @Test
    public void picturesAndVideosOfOtherClientsAreDownloaded() throws Exception {
        host();
        peer = new Peer();
        File png = picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), "peer.png"), 200, 100);
        peer.add(new JSONObject().put("type", "image").put("id", "img1").put("pageId", 0).put("bounds",
                new JSONObject().put("x", 100).put("y", 100).put("width", 200).put("height", 100)),
                Files.readAllBytes(png.toPath()), "image", "peer.png");
        // Waits until the host's board JSON holds a bytesId, meaning the Peer's upload is stored
        // before this client joins.
        assertTrue(idleUntil(5, () -> ClassHost.board(FLOW_ID).toJson().toString().contains("bytesId")));
        // on the board before joining, in a remote class (files from 9000, with the client's public id)
        HomeMainActivity home = joinRemote();
        // Waits for a width of 200, so the full downloaded picture is shown and not just any
        // bitmap.
        assertTrue(idleUntil(10, () -> shown(home.mPageList.findItemById("img1")) != null
                && shown(home.mPageList.findItemById("img1")).getWidth() == 200));

        // added while in the class
        byte[] clip = new byte[3000];
        new Random(3).nextBytes(clip);
        // A document of type mp4 from the class is saved to external storage under its
        // srcfilename, and the item becomes a VideoElement.
        peer.add(new JSONObject().put("type", "document").put("id", "vid1").put("pageId", 0).put("fileType", "mp4")
                .put("filePath", "/peer/lesson.mp4").put("srcfilename", "lesson.mp4").put("onlineVideo", false), clip,
                "document/mp4", "lesson.mp4");
        File saved = new File(Environment.getExternalStorageDirectory(), "lesson.mp4");
        assertTrue(idleUntil(10, () -> saved.length() == clip.length));
        assertArrayEquals(clip, Files.readAllBytes(saved.toPath()));
        assertTrue(home.mPageList.findItemById("vid1") instanceof VideoElement);
        shot(home.getWindow().getDecorView(), "from-class");
    }

    @Test
    public void refusedPicksFullPagesAndFailedDownloadsEndInMessages() throws Exception {
        HomeMainActivity home = joinBoard();
        peer = new Peer();
        // A valid PNG, but named .txt; the refusal follows the file's extension and MIME type, as
        // the toast shows.
        pick(home, R.id.mediaPickerBtn, picture(new File(home.getCacheDir(), "notes.txt"), 10, 10));
        assertTrue(ShadowToast.showedToast("Error mimetype Extension:txt,MimeType:text/plain"));
        File big = new File(home.getCacheDir(), "big.png");
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            // 21 << 20 is 22020096 bytes (21 MiB), above the 20 MB limit. setLength sizes the file
            // without writing any content.
            file.setLength(21 << 20);
        }
        pick(home, R.id.mediaPickerBtn, big);
        assertTrue(ShadowToast.showedToast("File size bigger then 20 mb not supported"));
        // Drops three videos onto the same page; the page-full toast must appear.
        for (int i = 0; i < 3; i++) drop(home, "https://www.youtube.com/embed/video" + i, "VIDEO", 600, 400);
        assertTrue(ShadowToast.showedToast("Page is full. Please add videos to another page"));
        // a picture whose file the host does not have
        peer.send("{\"type\":\"image\",\"id\":\"img2\",\"pageId\":0,\"isNew\":true,\"clientId\":\"peer1\"}");
        // bytesId "none" names no file on the host, so the download fails and shows a toast.
        peer.send("{\"type\":\"image-changed\",\"id\":\"img2\",\"bytesId\":\"none\",\"clientId\":\"peer1\"}");
        assertTrue(idleUntil(10, () -> ShadowToast.showedToast("Image download failed")));
        // After the refused picks, the three video drops and the failed picture, the board is
        // expected to hold exactly three items.
        assertEquals(3, home.mPageList.getAllItems().size());
    }
}
