package com.quadator.einsview;

import android.content.ClipData;
import android.content.Intent;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.graphics.ImageElement;
import com.android.graphics.TextElement;
import com.android.graphics.YouTubePlayerElement;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadator.einsview.data_manager.objects.CloudMediaRequest;
import com.quadator.einsview.data_manager.objects.CloudMediaResults;
import com.quadator.einsview.fragments.BucketFragment;
import com.quadator.einsview.helpers.BucketDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import classhost.ClassHost;
import outsideservers.BucketService;
import outsideservers.SearchServers;

import static com.quadator.einsview.BoardSupport.tap;
import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.MediaSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My cloud and Bucket on a joined board, against the stand-ins of their outside servers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class CloudAndBucketTest {
    private SearchServers search;
    private BucketService buckets;
    /**
     * The einsview.servers value from before the test, appended to the test's mappings and
     * restored afterwards.
     */
    private String setting;

    @Before
    public void startServers() throws Exception {
        File dir = Files.createTempDirectory("cloud").toFile();
        // Two topics, each with a picture file written to a fresh temporary folder: "Volcano" at
        // 320x240 and "Leaf" at 200x100.
        search = new SearchServers(Arrays.asList(
                new SearchServers.Topic("Volcano", "A volcano is an opening in a planet's crust.",
                        MediaSupport.picture(new File(dir, "volcano.png"), 320, 240)),
                new SearchServers.Topic("Leaf", "Leaves make food from light.", MediaSupport.picture(new File(dir, "leaf.png"), 200, 100))));
        buckets = new BucketService();
        setting = System.getProperty("einsview.servers", "");
        // a new app each test: its bucket preferences too
        ReflectionHelpers.setStaticField(BucketDataManager.class, "mBucketDataManager", null);
        String s = search.origin(), b = buckets.origin();
        System.setProperty("einsview.servers", "https://media-search.example=" + s + ",https://www.googleapis.com=" + s
                + ",https://media-api.example=" + s
                + ",https://service.example=" + b + ",https://academy.service.example=" + b + "," + setting);
    }

    @After
    public void stopServers() {
        // The client is closed before the servers stop and before the property changes back.
        ClassHostSupport.stop();
        System.setProperty("einsview.servers", setting);
        search.stop();
        buckets.stop();
    }

    /** Waits for a list to show rows; returns its first row. */
    private static View first(View root, int list) throws InterruptedException {
        RecyclerView view = root.findViewById(list);
        // Both conditions are needed: the list must be on screen and must hold at least one row.
        assertTrue(idleUntil(10, () -> view.isShown() && view.getChildCount() > 0));
        return view.getChildAt(0);
    }

    /** A finger tapping the row (the lists take touches, not clicks). */
    private static void touch(View row) {
        // Down and up at the same point, 50 ms apart on the uptime clock, which the rows read as a
        // tap.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** The host's copy of the item, once it holds it (with its file's bytesId when it has one). */
    private static JSONObject kept(String id, boolean withFile) throws Exception {
        JSONObject[] found = new JSONObject[1];
        // The failure message carries the host's whole board JSON. Each pass scans every item, so
        // when several share the id the last match is kept; with withFile an item counts only once
        // it has a bytesId.
        assertTrue("host: " + ClassHost.board(FLOW_ID).toJson(), idleUntil(10, () -> {
            JSONArray items = ClassHost.board(FLOW_ID).toJson().optJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (id.equals(item.optString("id")) && (!withFile || item.has("bytesId"))) found[0] = item;
            }
            return found[0] != null;
        }));
        return found[0];
    }

    @Test
    public void myCloudFindsPicturesAndVideosAndTapPutsThemOnTheBoard() throws Exception {
        HomeMainActivity home = joinBoard();
        // A second client on the class, used to check that the new image is sent to others.
        BoardSupport.Peer peer = new BoardSupport.Peer();
        View decor = home.getWindow().getDecorView();
        tap(decor.findViewById(R.id.mycloudBtn));
        ((EditText) decor.findViewById(R.id.cloudSearchKeyText)).setText("volcano");
        tap(decor.findViewById(R.id.cloudImageSearchButton));
        View row = first(decor, R.id.cloudImageRecyclerView);
        assertTrue(shows(row, "Volcano"));
        long t = SystemClock.uptimeMillis(); // a long move up that the list takes over is no tap
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 10, 100, 0));
        // No image may appear within 2 s of the cancelled gesture; this wait is expected to run
        // out.
        assertFalse(idleUntil(2, () -> home.mPageList.getCurrentItems().stream().anyMatch(ImageElement.class::isInstance)));
        touch(row);
        ImageElement image = await(home, ImageElement.class);
        assertNotNull(image);
        // The host has to hold the image together with its uploaded file, and the peer has to get
        // an image-changed message for the same id.
        assertNotNull(kept(image.getIdentity(), true));
        assertNotNull(peer.last("image-changed", image.getIdentity()));
        tap(decor.findViewById(R.id.close_fragemnt));
        MediaSupport.shot(decor, "mycloud-image");

        tap(decor.findViewById(R.id.mycloudBtn));
        ((EditText) decor.findViewById(R.id.cloudSearchKeyText)).setText("volcano");
        tap(decor.findViewById(R.id.cloudVideoSearchButton));
        touch(first(decor, R.id.cloudImageRecyclerView));
        YouTubePlayerElement video = await(home, YouTubePlayerElement.class);
        assertNotNull(video);
        // The video is kept by the host as a "youtube" item with no uploaded file.
        assertEquals("youtube", kept(video.getIdentity(), false).getString("type"));
        tap(decor.findViewById(R.id.close_fragemnt));
        MediaSupport.shot(decor, "mycloud-video");
    }

    @Test
    public void myCloudRefusesAListedUnsafeWord() throws Exception {
        HomeMainActivity home = joinBoard();
        View decor = home.getWindow().getDecorView();
        tap(decor.findViewById(R.id.mycloudBtn));
        ((EditText) decor.findViewById(R.id.cloudSearchKeyText)).setText("Gore");
        tap(decor.findViewById(R.id.cloudVideoSearchButton));
        // The toast is checked right after the tap, so the refusal happens before any request is
        // made; the list then stays empty for 2 s.
        assertEquals("Search unsafe! Try another keyword.", ShadowToast.getTextOfLatestToast());
        RecyclerView results = decor.findViewById(R.id.cloudImageRecyclerView);
        assertFalse(idleUntil(2, () -> results.getChildCount() > 0));
    }

    @Test
    public void myCloudItemDroppedOnTheBoardLandsWhereItIsDropped() throws Exception {
        HomeMainActivity home = joinBoard();
        // Extras of the kind a My cloud row puts on its drag: the file's address, its media type,
        // its size and its position in the list.
        Intent media = new Intent().putExtra("uri", search.origin() + "/files/1").putExtra("mediaType", "IMAGE")
                .putExtra("imageSize", new Point(200, 100)).putExtra("itemPos", 0);
        ClipData clip = ClipData.newIntent("media", media);
        View board = home.findViewById(R.id.itemsContainer);
        board.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DRAG_STARTED, 0, 0, 0, 0, 0, null, clip.getDescription(), null, null, null, false));
        // The drag has to be announced with ACTION_DRAG_STARTED before the drop at (500, 300) is
        // accepted; only the drop carries the clip itself.
        board.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, 500, 300, 0, 0, 0, null, clip.getDescription(), clip, null, null, false));
        ImageElement image = await(home, ImageElement.class);
        // The new image's bounds must cover the drop point, so it is placed where it was dropped.
        assertTrue(idleUntil(10, () -> image.getBounds().contains(500, 300)));
        assertNotNull(kept(image.getIdentity(), true));
    }

    @Test
    public void cloudViewModelSearchesTheMediaApiAndReadsVideoResults() throws Exception {
        MyCloudViewModel model = new MyCloudViewModel();
        // Calls the view model directly, without a screen; searching "leaf" returns the Leaf topic
        // first.
        CloudMediaResults pictures = model.getCloudResults(new CloudMediaRequest("app", "1", "leaf", "id", "mac"))
                .blockingFirst().body();
        assertEquals("Leaf", pictures.getResults().get(0).getTitle());
        List<CloudMediaInfo> videos = new ArrayList<>();
        model.getVideoResultsFromCloud("leaf").subscribe(r ->
                videos.addAll(model.parseGoogleVideoResults(new JSONObject(r.body().string()), "VIDEO")));
        // The video results are gathered inside the subscription, so the test waits up to 10 s for
        // them to show up.
        assertTrue(idleUntil(10, () -> !videos.isEmpty()));
        assertEquals("https://www.youtube-nocookie.com/embed/topic1", videos.get(0).getUrl());
        assertEquals("VIDEO", videos.get(0).getMediaType());
    }

    @Test
    public void bucketLogsInListsBucketsAndTapPutsContentOnTheBoard() throws Exception {
        // Bucket b1 "Plants" holds one image whose width and height are strings and one text, and
        // has no videos; bucket b2 "Rocks" has only a name.
        buckets.addAccount("ann@school.example", "secret", "Ann");
        JsonObject plants = new JsonObject(), leaf = new JsonObject();
        plants.addProperty("_id", "b1");
        plants.addProperty("name", "Plants");
        plants.addProperty("cat", "2024-05-01");
        leaf.addProperty("name", "Leaf");
        leaf.addProperty("contentUrl", search.origin() + "/files/1");
        leaf.addProperty("thumbnailUrl", search.origin() + "/files/1");
        leaf.addProperty("width", "1200");
        leaf.addProperty("height", "900");
        JsonArray images = new JsonArray(), texts = new JsonArray();
        images.add(leaf);
        texts.add("Leaves make food from light.");
        plants.add("images", images);
        plants.add("videos", new JsonArray());
        plants.add("texts", texts);
        buckets.addBucket("ann@school.example", plants);
        JsonObject rocks = new JsonObject();
        rocks.addProperty("_id", "b2");
        rocks.addProperty("name", "Rocks");
        buckets.addBucket("ann@school.example", rocks);

        HomeMainActivity home = joinBoard();
        View decor = home.getWindow().getDecorView();
        tap(decor.findViewById(R.id.mybucket));
        ((EditText) decor.findViewById(R.id.email_input)).setText("Ann@school.example");
        ((EditText) decor.findViewById(R.id.password_input)).setText("secret");
        tap(decor.findViewById(R.id.login_btn));
        first(decor, R.id.bucket_content_list);
        // The stored model keeps the image height as the string the server sent.
        assertEquals("900", BucketDataManager.getInstance(home).getBucketModel(home).mBucketList.get(0).mImageList.get(0).height);
        EditText find = decor.findViewById(R.id.bucket_label_search);
        find.setText("sand");
        tap(decor.findViewById(R.id.bucket_search_icon));
        // No bucket name contains "sand", so the list gives way to a message quoting the keyword.
        assertTrue(shows(decor, "No Item found with keyword \"sand\""));
        // "PLA" finds "Plants", so the keyword search ignores case.
        find.setText("PLA");
        tap(decor.findViewById(R.id.bucket_search_icon));
        View bucket = first(decor, R.id.bucket_content_list);
        assertTrue(shows(bucket, "Plants"));
        // Opening the bucket shows its images first; clicking the first one puts it on the board
        // and the host keeps its file.
        bucket.performClick();
        first(decor, R.id.bucket_content_items).performClick();
        ImageElement image = await(home, ImageElement.class);
        assertNotNull(kept(image.getIdentity(), true));

        // Switches the bucket's content to its texts; the text item reaches the host with no file.
        tap(decor.findViewById(R.id.text_search));
        first(decor, R.id.bucket_content_items).performClick();
        TextElement text = await(home, TextElement.class);
        assertTrue(shows(text.getView(), "Leaves make food from light."));
        assertEquals("Leaves make food from light.", kept(text.getIdentity(), false).getString("text"));
        ShadowToast.reset();
        tap(decor.findViewById(R.id.bucket_content_back_label)); // back to every bucket, the keyword dropped
        // Both buckets are listed again and no toast appears on the way back.
        assertEquals(2, ((RecyclerView) decor.findViewById(R.id.bucket_content_list)).getAdapter().getItemCount());
        assertEquals(0, ShadowToast.shownToastCount());
        tap(decor.findViewById(R.id.mybucket)); // closes the panel
        MediaSupport.shot(decor, "bucket");
    }

    @Test
    public void bucketLoginRefusalsAreShown() throws Exception {
        buckets.addAccount("ann@school.example", "secret", "Ann");
        HomeMainActivity home = joinBoard();
        View decor = home.getWindow().getDecorView();
        tap(decor.findViewById(R.id.mybucket));
        TextView error = decor.findViewById(R.id.error_message);
        EditText email = decor.findViewById(R.id.email_input), password = decor.findViewById(R.id.password_input);
        tap(decor.findViewById(R.id.login_btn));
        // Pressing login with both fields empty shows the credential error string resource.
        assertEquals(home.getString(R.string.bucket_cradential_error), error.getText().toString());
        email.setText("ann@school.example");
        password.setText("wrong");
        tap(decor.findViewById(R.id.login_btn));
        assertTrue(idleUntil(10, () -> "Invalid Password".equals(error.getText().toString())));
        email.setText("bob@school.example");
        tap(decor.findViewById(R.id.login_btn));
        assertTrue(idleUntil(10, () -> "Not a valid username".equals(error.getText().toString())));
        assertTrue(decor.findViewById(R.id.login_view).isShown());
        // Holds on to the panel so a refusal can still be delivered to it after it is closed.
        BucketFragment panel = ReflectionHelpers.getField(home, "bucketFragment");
        tap(decor.findViewById(R.id.mybucket)); // closed before a late reply arrives
        // A refusal delivered to the closed panel must not throw, which is all this last step
        // checks.
        panel.setBucketError("Not a valid username");
    }
}
