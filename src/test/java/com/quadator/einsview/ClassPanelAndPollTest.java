package com.quadator.einsview;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.graphics.GlobalSharedData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import classhost.ClassHost;

import static com.quadator.einsview.ClassHostSupport.*;
import static com.quadator.einsview.BoardSupport.shot;
import static com.quadator.einsview.BoardSupport.tap;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The class panel and polls of a class joined from the host stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class ClassPanelAndPollTest {

    /**
     * The write-permission test sets ClassHost.writeAnswer to null; restoring it here keeps the
     * next test's host answering write requests by itself.
     */
    @After
    public void tearDown() {
        ClassHost.writeAnswer = "permission-granted";
        ClassHostSupport.stop();
    }

    /**
     * Reads the QR code shown in the view back into text: the bitmap's ARGB pixels feed ZXing's
     * luminance source, binarizer and reader, and decoding throws when no code is found. The
     * view's drawable has to be a BitmapDrawable, and the class's native graphics mode gives the
     * bitmap real pixels.
     */
    private static String qr(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    @Test
    public void classPanelShowsQrCodeLinkAndClassmatesSendsInviteAndCloses() throws Exception {
        // A classmate joining after the companion has to appear in the panel's user list; the wait
        // allows exactly one row, showing Anna.
        HomeMainActivity home = joinBoard();
        new BoardSupport.Peer("anna1", "Anna");
        tap(home.findViewById(R.id.classDetailBtn));
        View panel = home.findViewById(R.id.classDetails);
        RecyclerView users = panel.findViewById(R.id.allUsers);
        assertTrue(idleUntil(5, () -> users.getChildCount() == 1 && shows(users, "Anna")));

        // The QR code carries the board's link followed by ":SSID:" and the SSID name kept in
        // GlobalSharedData, while the text below it shows just the class key.
        assertEquals(ClassHost.board(FLOW_ID).link() + ":SSID:" + GlobalSharedData.getInstance().getSsidName(),
                qr(panel.findViewById(R.id.qrCodeImage)));
        assertEquals(KEY, ((TextView) panel.findViewById(R.id.classLinkText)).getText().toString());
        ((EditText) panel.findViewById(R.id.inviteUserEmailInput)).setText("parent@school.example");
        tap(panel.findViewById(R.id.inviteUserBtn));
        assertTrue(idleUntil(5, () -> "Invite sent success.".equals(ShadowToast.getTextOfLatestToast())));
        // Success needs both the toast and the host's "invite" inbox holding the typed address as
        // its first entry.
        assertEquals("parent@school.example", ClassHost.inbox(FLOW_ID, "invite").get(0).getString("email"));
        shot(home, "class-panel");

        tap(panel.findViewById(R.id.classDetailCloseBtn));
        // Closing the panel removes its fragment from the manager, not just hides it.
        assertNull(home.getFragmentManager().findFragmentById(R.id.classDetails));
    }

    /** The status a classmate's row shows: its icon's resource and the row's colour. */
    private static String row(RecyclerView users, int position) {
        // Joins the row's name, the resource entry name of its status icon and its background
        // colour in hex, as in "Ben useronline ff212121"; the background has to be a
        // ColorDrawable.
        View row = users.getChildAt(position);
        int icon = shadowOf(((ImageView) row.findViewById(R.id.userStatus)).getDrawable()).getCreatedFromResId();
        return ((TextView) row.findViewById(R.id.userName)).getText() + " "
                + row.getResources().getResourceEntryName(icon) + " " + Integer.toHexString(((ColorDrawable) row.getBackground()).getColor());
    }

    @Test
    public void classmatesRowsFollowTheHostsWritePermissions() throws Exception {
        // Anna joins first and Ben second, so Anna starts in row 0 and Ben in row 1.
        HomeMainActivity home = joinBoard();
        tap(home.findViewById(R.id.classDetailBtn));
        RecyclerView users = home.findViewById(R.id.allUsers);
        BoardSupport.Peer anna = new BoardSupport.Peer("anna1", "Anna");
        assertTrue(idleUntil(5, () -> users.getChildCount() == 1));
        new BoardSupport.Peer("ben1", "Ben");
        assertTrue(idleUntil(5, () -> users.getChildCount() == 2));
        assertEquals("Ben useronline ff212121", row(users, 1));

        // With no automatic answer, Anna's request stays pending and her row takes the colour
        // ffc62828 until the host answers.
        ClassHost.writeAnswer = null; // the teacher answers by hand
        anna.send(new JSONObject().put("type", "write-permission").put("clientId", "anna1").put("id", "anna1").toString());
        assertTrue(idleUntil(5, () -> row(users, 0).equals("Anna useronline ffc62828")));
        ClassHost.answerWrite(FLOW_ID, "anna1", "permission-granted");
        assertTrue(idleUntil(5, () -> row(users, 0).equals("Anna useronline ff212121")));
        // After a block Anna's icon becomes userblocked and she moves from row 0 to row 1, leaving
        // Ben in row 0.
        ClassHost.answerWrite(FLOW_ID, "anna1", "blocked");
        assertTrue(idleUntil(5, () -> row(users, 1).equals("Anna userblocked ff212121")));
        assertTrue(row(users, 0).startsWith("Ben"));
    }

    /** The poll's answer dialog, once it shows. */
    private static AlertDialog pollDialog() throws Exception {
        // The one-element array lets the lambda hand back the dialog it found; requiring a vote
        // button picks the poll dialog over any other alert dialog.
        AlertDialog[] dialog = new AlertDialog[1];
        assertTrue(idleUntil(5, () -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && dialog[0].isShowing() && dialog[0].findViewById(R.id.vote) != null));
        return dialog[0];
    }

    @Test
    public void hostsPollOpensTheAnswerDialogAndTheAnswerReachesTheHost() throws Exception {
        joinBoard();
        // The poll lasts 30 seconds; its id is kept to look up the answers the host received for
        // it.
        String poll = ClassHost.startPoll(FLOW_ID, "2 + 2 = ?", 30, "3", "4", "5");
        AlertDialog dialog = pollDialog();
        // Advancing the main looper's clock runs the dialog's countdown, which then reads 26 of
        // the poll's 30 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("2 + 2 = ?", ((TextView) dialog.findViewById(R.id.question)).getText().toString());
        assertEquals("26 Sec...", ((TextView) dialog.findViewById(R.id.timer)).getText().toString());
        RadioGroup answers = dialog.findViewById(R.id.answer_selection_group);
        // The second choice is "4"; the host records it under the ANDROID_ID that openJoinScreen
        // set, "companion1".
        tap(answers.getChildAt(1));
        MediaSupport.shot(dialog.getWindow().getDecorView(), "poll-answer");
        tap(dialog.findViewById(R.id.vote));
        assertFalse(dialog.isShowing());
        assertTrue(idleUntil(5, () -> ClassHost.answers(FLOW_ID, poll).equals(Collections.singletonMap("companion1", "4"))));
    }

    @Test
    public void pollClosesWhenTheHostEndsItOrItsTimeRunsOutAndNeedsAChoice() throws Exception {
        joinBoard();
        String poll = ClassHost.startPoll(FLOW_ID, "Ready?", 60, "Yes", "No");
        AlertDialog dialog = pollDialog();
        // Voting with no choice made leaves the dialog open; only the host ending the poll closes
        // it here.
        tap(dialog.findViewById(R.id.vote));
        assertTrue(dialog.isShowing());
        ClassHost.endPoll(FLOW_ID, poll);
        assertTrue(idleUntil(5, () -> !dialog.isShowing()));

        ClassHost.startPoll(FLOW_ID, "Again?", 10, "Yes", "No");
        AlertDialog timed = pollDialog();
        // The second poll lasts 10 seconds: at 9.5 s the dialog is still up and at 10.1 s it has
        // closed itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9500));
        assertTrue(timed.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(timed.isShowing());
        // The first poll never got a vote, so the host holds no answers for it.
        assertTrue(ClassHost.answers(FLOW_ID, poll).isEmpty());
    }
}
