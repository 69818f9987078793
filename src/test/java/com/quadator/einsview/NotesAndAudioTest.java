/*
 * Robolectric tests that put sticky notes and audio recordings on a joined board. Each test checks
 * the element shown on the board, the item stored in the class host's board JSON, and what a
 * BoardSupport.Peer receives. The note tests work the editor fragment through its buttons and then
 * drop the note by dragging its handle. A picture for a note comes from a faked activity result.
 * The audio test swaps in a counting microphone, records from the recorder bar, and reads the
 * saved WAV back. tearDown stops the class host after each test.
 */
package com.quadator.einsview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.android.graphics.StickyNoteElement;
import com.android.graphics.widget.AudioWidget;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

import classhost.ClassHost;

import static com.quadator.einsview.BoardSupport.tap;
import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.MediaSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sticky notes and audio recordings put on a joined board from their buttons. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class NotesAndAudioTest {

    @After
    public void tearDown() {
        ClassHostSupport.stop();
    }

    /** A finger moving over view from (x0,y0) to (x1,y1), in view coordinates. */
    private static void stroke(View view, float x0, float y0, float x1, float y1) {
        // Sends a down event, ten moves at even tenths 10 ms apart, and an up at 120 ms. For
        // example, (40, 40) to (200, 120) passes (120, 80) at the fifth move.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static JSONObject hostItem(String type) throws Exception {
        // Returns the first board item of that type, or null if none.
        JSONArray items = ClassHost.board(FLOW_ID).toJson().getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            if (type.equals(items.getJSONObject(i).optString("type"))) return items.getJSONObject(i);
        }
        return null;
    }

    /** Opens the note editor from its button; returns the editor's view. */
    private static View openNote(HomeMainActivity home) {
        tap(home.getWindow().getDecorView().findViewById(R.id.createNoteBtn));
        return home.getFragmentManager().findFragmentById(R.id.noteCreateMainFragment).getView();
    }

    /** Drags the note's handle down a little; it springs back up and the note is dropped. */
    private static void drop(HomeMainActivity home, View note) throws InterruptedException {
        View decor = home.getWindow().getDecorView(), handle = note.findViewById(R.id.noteDragView);
        int[] at = new int[2];
        handle.getLocationOnScreen(at);
        // The press starts 20 px in and 2 px below the handle's top-left corner on screen, and
        // moves 80 px down.
        stroke(decor, at[0] + 20, at[1] + 2, at[0] + 20, at[1] + 82);
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The condition never holds, so idleUntil idles for its whole limit of 1, drawing the
        // decor on each check so the animation frames advance.
        idleUntil(1, () -> { // the screen's frames run the spring-back
            decor.draw(new Canvas(frame));
            return false;
        });
    }

    @Test
    public void noteDrawnTypedAndColouredIsDroppedOnEveryBoard() throws Exception {
        HomeMainActivity home = joinBoard();
        // The peer is created after joining, so it records the board messages this test causes.
        BoardSupport.Peer peer = new BoardSupport.Peer();
        View note = openNote(home);
        tap(note.findViewById(R.id.noteFragDrawBtn));
        ((LinearLayout) note.findViewById(R.id.note_paint_colors)).getChildAt(1).performClick();
        stroke(note.findViewById(R.id.noteFragCreateItemCanvas), 40, 40, 200, 120);
        tap(note.findViewById(R.id.noteFragTextBtn));
        ((EditText) note.findViewById(R.id.noteFragCreateItemText)).setText("Buy milk");
        tap(note.findViewById(R.id.noteTextDoneBtn));
        tap(note.findViewById(R.id.noteFragBgColorBtn));
        ((LinearLayout) note.findViewById(R.id.note_colors_paint_colors)).getChildAt(2).performClick();
        drop(home, note);

        StickyNoteElement shown = await(home, StickyNoteElement.class);
        JSONObject kept = hostItem("card");
        assertEquals("Buy milk", kept.getString("title"));
        assertEquals("#7ED321", kept.getString("noteColor"));
        assertEquals("#BD10E0", kept.getJSONArray("sketches").getJSONObject(0).getString("elementColor"));
        // The peer must have received a card message carrying the host's id for the note.
        assertTrue(peer.last("card", kept.getString("id")) != null);
        // The shown element's own JSON must match the host's id, text, colour and single sketch.
        JSONObject back = shown.toJson();
        assertEquals(kept.getString("id"), back.getString("id"));
        assertEquals("Buy milk", back.getString("title"));
        assertEquals("#7ED321", back.getString("noteColor"));
        assertEquals(1, back.getJSONArray("sketches").length());
        assertTrue(shows(home.getWindow().getDecorView(), "Buy milk"));
        tap(note.findViewById(R.id.noteFragCloseBtn));
        MediaSupport.shot(home.getWindow().getDecorView(), "note");
    }

    @Test
    public void notePictureIsUploadedAndFetchedByItsBoards() throws Exception {
        HomeMainActivity home = joinBoard();
        BoardSupport.Peer peer = new BoardSupport.Peer();
        View note = openNote(home);
        tap(note.findViewById(R.id.noteFragImageBtn));
        // A 160×120 file that the test expects to read as blue at pixel (0, 0).
        File picture = MediaSupport.picture(new File(home.getExternalFilesDir(null), "note.png"), 160, 120);
        // Answers the picker the image button started, as if the user chose the file.
        shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        ImageView bg = note.findViewById(R.id.noteFragCreateItemBg);
        // The picture loads asynchronously, so the test idles until the editor shows a bitmap.
        assertTrue(idleUntil(10, () -> bg.getDrawable() instanceof BitmapDrawable));
        drop(home, note);

        StickyNoteElement shown = await(home, StickyNoteElement.class);
        ImageView shownBg = shown.getView().findViewById(R.id.noteBgImage);
        assertTrue(idleUntil(10, () -> shownBg.getDrawable() instanceof BitmapDrawable));
        assertEquals(Color.BLUE, ((BitmapDrawable) shownBg.getDrawable()).getBitmap().getPixel(0, 0));
        JSONObject image = hostItem("card").getJSONObject("noteImage");
        // The bytes the host holds for the note image must decode to the same blue.
        byte[] uploaded = MediaSupport.hostFile(image.getString("id"), image.getString("bytesId"));
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length).getPixel(0, 0));
        // Peers are told which card's image changed.
        assertEquals(hostItem("card").getString("id"), peer.last("image-changed", image.getString("id")).getString("cardId"));
        tap(note.findViewById(R.id.noteFragCloseBtn));
        MediaSupport.shot(home.getWindow().getDecorView(), "note-picture");
    }

    /** The microphone: a rising count (0, 1, 2...) at 16 kHz, delivered in real time. */
    private static final class Counting implements ShadowAudioRecord.AudioRecordSource {
        /**
         * Written on the recording thread and read by the test thread; it is the running sample
         * count.
         */
        volatile int delivered;

        @Override
        public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
            try {
                // Sleeps as long as the samples would take at 16 kHz. For example, 1600 samples
                // take 100 ms.
                Thread.sleep(size * 1000L / 16000);
            } catch (InterruptedException e) {
                // An interrupted read returns no samples.
                return 0;
            }
            // Each sample is the running count, cast to short, so values past 32767 wrap.
            for (int i = 0; i < size; i++) data[offset + i] = (short) (delivered + i);
            delivered += size;
            return size;
        }
    }

    @Test
    public void recordingFromTheRecorderBarBecomesAnAudioWidget() throws Exception {
        Counting microphone = new Counting();
        // Set before recording starts so the recorder reads from this source.
        ShadowAudioRecord.setSource(microphone);
        HomeMainActivity home = joinBoard();
        BoardSupport.Peer peer = new BoardSupport.Peer();
        View decor = home.getWindow().getDecorView();
        tap(decor.findViewById(R.id.sessionRecorder));
        tap(decor.findViewById(R.id.audioMic));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // stop once two reads are in the file (and none is being written)
        File dir = new File(Environment.getExternalStorageDirectory(), "CNX/Recordings");
        // At 2 bytes a sample, the .raw files total twice the delivered count only when every
        // finished read has been written. Waiting for at least 16000 samples means at least one
        // second has been recorded.
        assertTrue(idleUntil(10, () -> microphone.delivered >= 16000 && 2L * microphone.delivered
                == Arrays.stream(dir.listFiles((d, n) -> n.endsWith(".raw"))).mapToLong(File::length).sum()));
        tap(decor.findViewById(R.id.audioStopBtn));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.recording_finish), shadowOf(done).getTitle().toString());
        // Any source reports a 1500 ms duration, which becomes the seek bar's maximum.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // Preview
        // The condition never holds, so this idles for the whole limit while the widget is added.
        idleUntil(1, () -> false);

        // Takes the first audio widget on the current page; get() fails if there is none.
        AudioWidget widget = (AudioWidget) home.mPageList.getCurrentItems().stream()
                .filter(i -> i instanceof AudioWidget).findFirst().get();
        String name = widget.toJson().getString("fileName");
        assertEquals(1500, ((SeekBar) widget.getView().findViewById(com.android.graphics.R.id.audioSeekbar)).getMax());
        assertTrue(shows(decor, name));
        JSONObject kept = hostItem("audioWidget");
        assertEquals(name, kept.getString("fileName"));
        assertTrue(kept.getLong("fileDuration") > 0);
        assertTrue(peer.last("audioWidget", kept.getString("id")) != null);
        // the WAV: 16 kHz mono 16-bit, the samples in order, little-endian
        ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(new File(dir, name).toPath()))
                .order(ByteOrder.LITTLE_ENDIAN);
        assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
        // In the 44-byte PCM header, the sample rate is at offset 24, the channel count at 22 and
        // the data size at 40, with samples starting at 44.
        assertEquals(16000, wav.getInt(24));
        assertEquals(1, wav.getShort(22));
        // The data size includes the read that was under way when stop was tapped.
        assertEquals(2 * microphone.delivered, wav.getInt(40)); // the read under way at the stop too
        // The first 100 samples must be 0 to 99, in order.
        for (int i = 0; i < 100; i++) assertEquals(i, wav.getShort(44 + 2 * i));
        MediaSupport.shot(decor, "audio");
    }
}
