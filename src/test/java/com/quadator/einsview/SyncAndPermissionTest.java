/*
 * Tests write permission and syncing on a joined board. The first test has the host block this
 * board, companion1, then asks again from the pen tool with ClassHost.writeAnswer set first to
 * decline and then to grant, checking the toast, the stored permission and the pen tool's state.
 * The second adds a page, then sends peer messages that add, transform and remove an item and add
 * a page; it checks each change lands here and that a message tagged with this board's own client
 * id changes nothing. tearDown sets the static writeAnswer back to granted so a change does not
 * carry into later tests.
 */
package com.quadator.einsview;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.ITransformable;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import classhost.ClassHost;

import static com.quadator.einsview.BoardSupport.*;
import static com.quadator.einsview.ClassHostSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Write permission asked from the class host, and what is done on a board reaching the others. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SyncAndPermissionTest {

    @After
    public void tearDown() {
        ClassHost.writeAnswer = "permission-granted";
        ClassHostSupport.stop();
    }

    /** Taps the tool; answers OK in the permission dialog that opens; waits for the host's answer. */
    private static boolean ask(HomeMainActivity home, String toast) throws Exception {
        // Clears earlier dialogs so the latest one is the dialog this tap opens.
        ShadowAlertDialog.reset();
        // Without write permission, a tool tap opens the request dialog instead of picking the
        // tool.
        tap(home.mPenBtn);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Request Write/Modify permission?", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // String.valueOf turns a missing toast into "null", so contains is never called on null.
        return idleUntil(5, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains(toast));
    }

    @Test
    public void toolTapAsksTheHostWhoseAnswerTakesEffect() throws Exception {
        HomeMainActivity home = joinBoard();
        Peer peer = new Peer();
        // A joined board can contribute until the host says otherwise.
        assertTrue(GlobalSharedData.getInstance().getCanContribute());
        ClassHost.answerWrite(FLOW_ID, "companion1", "blocked");
        assertTrue(idleUntil(5, () -> !GlobalSharedData.getInstance().getCanContribute()));

        ClassHost.writeAnswer = "permission-declined";
        assertTrue(ask(home, "declined"));
        assertFalse(GlobalSharedData.getInstance().getCanContribute());
        // The host records the answer it gave for companion1.
        assertEquals("permission-declined", ClassHost.writePermission(FLOW_ID, "companion1"));

        ClassHost.writeAnswer = "permission-granted";
        assertTrue(ask(home, "contribute"));
        assertEquals("permission-granted", ClassHost.writePermission(FLOW_ID, "companion1"));
        assertNotNull(peer.await(m -> m.optString("type").equals("permission-granted") && m.optString("id").equals("companion1")));
        // Once permission is granted, the pen tap selects the tool without a dialog.
        tap(home.mPenBtn);
        assertTrue(home.mPenBtn.isSelected());
        shot(home, "permission-granted");
        peer.close();
    }

    @Test
    public void ownChangesReachHostAndPeerAndTheirsAppearHere() throws Exception {
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 80, 80));
        Peer peer = new Peer();
        tap(home.findViewById(R.id.addPageBtn));
        assertNotNull(peer.await(m -> m.optString("type").equals("page-add") && m.optInt("pageid") == 1));
        JSONObject board = ClassHost.board(FLOW_ID).toJson();
        // JSONArray prints without spaces, hence "[0,1]".
        assertEquals("[0,1]", board.getJSONArray("pageCollection").toString());
        assertEquals(1, board.getInt("selPageId"));

        // A new text item from peer1 on page 1, which is the page shown after the add above.
        peer.send(textItem("p1", "From peer", 300, 300).put("pageId", 1).put("isNew", true).put("clientId", "peer1").toString());
        assertTrue(idleUntil(5, () -> home.mPageList.findItemById("p1") != null));
        assertTrue(shows(home.getWindow().getDecorView(), "From peer"));
        shot(home, "sync-from-peer");
        peer.send("{\"type\":\"manipulation\",\"clientId\":\"peer1\",\"ids\":[\"p1\"],\"endPos\":[{\"x\":500,\"y\":200}],"
                + "\"endScales\":[{\"x\":2,\"y\":2}],\"endAngles\":[90]}");
        ITransformable p1 = home.mPageList.findItemById("p1");
        // The manipulation sets p1's position, scale and angle to the values sent.
        assertTrue(idleUntil(5, () -> p1.getPos().equals(500, 200) && p1.getScale().x == 2 && p1.getAngle() == 90));
        // A message carrying this board's own client id is its own change coming back: ignored.
        peer.send("{\"type\":\"remove\",\"clientId\":\"companion1\",\"id\":\"t1\"}");
        peer.send("{\"type\":\"remove\",\"clientId\":\"peer1\",\"id\":\"p1\"}");
        peer.send("{\"type\":\"page-add\",\"clientId\":\"peer1\",\"pageid\":2}");
        // Both later messages from peer1 take effect: p1 is removed and page 2 is added, making
        // three pages.
        assertTrue(idleUntil(5, () -> p1.isDeleted() && home.mPageList.getPageIndices().size() == 3));
        assertFalse(home.mPageList.findItemById("t1").isDeleted());
        peer.close();
    }
}
