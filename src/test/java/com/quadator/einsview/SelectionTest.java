/*
 * Tests selection on a joined board: a drag moves a text item and dropping it on the trash bin
 * deletes it, the frame's handles scale and rotate it, and a lasso selects one item for copy,
 * paste and edit. Each change is checked on the item, in the host's board and among the messages a
 * Peer receives. lassoHitTesting calls TransformManager.hitTestInPolygon and TextElement.hitTest
 * without a board.
 */
package com.quadator.einsview;

import android.app.Fragment;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.graphics.ITransformable;
import com.android.graphics.TextElement;
import com.android.graphics.TransformManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import classhost.ClassHost;

import static com.quadator.einsview.BoardSupport.*;
import static com.quadator.einsview.ClassHostSupport.*;
import static org.junit.Assert.*;

/** Select (tap or lasso), move, scale, rotate, copy, paste, edit and trash on a joined board. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class SelectionTest {

    @After
    public void tearDown() {
        ClassHostSupport.stop();
    }

    /**
     * Screen rectangle of the view's visible part, so positions compare in the same pixels the
     * strokes use.
     */
    private static Rect at(View view) {
        Rect r = new Rect();
        view.getGlobalVisibleRect(r);
        return r;
    }

    @Test
    public void dragMovesAndTheTrashBinDeletes() throws Exception {
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 80, 80));
        Peer peer = new Peer();
        tap(home.mSelectBtn);
        ITransformable t1 = home.mPageList.findItemById("t1");
        // Touches the item at (100, 100) and drags 100 px each way, so t1 goes from (80, 80) to
        // (180, 180).
        stroke(home, 100, 100, 110, 110, 200, 200, 200, 200);
        assertEquals(new PointF(180, 180), t1.getPos());
        assertEquals(180, at(home.mSelectionFrame).left);
        // The move reaches the peer as a manipulation with the end position, and it reaches the
        // host as new bounds.
        JSONObject moved = peer.await(m -> m.optString("type").equals("manipulation"));
        assertEquals(180, moved.getJSONArray("endPos").getJSONObject(0).getInt("x"));
        assertNotNull(hostItem("t1", item -> item.optJSONObject("bounds").optInt("y") == 180));
        shot(home, "select-moved");

        Rect bin = at(home.mTrashbin);
        // Drags from the item onto the bin's centre.
        stroke(home, 200, 200, 220, 220, bin.centerX(), bin.centerY(), bin.centerX(), bin.centerY());
        assertTrue(t1.isDeleted());
        // A deleted item remains an object, but its view is hidden.
        assertEquals(View.GONE, t1.getView().getVisibility());
        assertNotNull(peer.await(m -> m.optString("type").equals("remove") && m.optString("id").equals("t1")));
        assertTrue(idleUntil(5, () -> ClassHost.board(FLOW_ID).toJson().optJSONArray("items").length() == 0));
        peer.close();
    }

    @Test
    public void handlesScaleAndRotateTheSelection() throws Exception {
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 200, 200));
        Peer peer = new Peer();
        tap(home.mSelectBtn);
        ITransformable t1 = home.mPageList.findItemById("t1");
        // A single-point stroke on t1 is a tap that selects it.
        stroke(home, 220, 210, 220, 210);
        Rect handle = at(home.mScaleButton);
        // Drags the scale handle 68 px right and 19 px down; the test expects this to double the
        // scale within 0.05.
        stroke(home, handle.centerX(), handle.centerY(), handle.centerX() + 40, handle.centerY() + 10,
                handle.centerX() + 68, handle.centerY() + 19, handle.centerX() + 68, handle.centerY() + 19);
        assertEquals(2, t1.getScale().x, 0.05);
        // During scaling, the info text shows a whole-number percentage.
        assertTrue(home.mItemInfoText.getText().toString().matches("\\d+%"));
        handle = at(home.mRotateButton);
        // The centre before rotating is taken as the pivot.
        PointF pivot = new PointF(t1.getBounds().centerX(), t1.getBounds().centerY());
        // Drags the rotate handle to a point 100 px straight above the pivot.
        stroke(home, handle.centerX(), handle.centerY(), pivot.x + 20, pivot.y - 100, pivot.x, pivot.y - 100, pivot.x, pivot.y - 100);
        // The expected turn is the end direction minus the start direction, both taken from the
        // pivot. atan2(-100, 0) is −90°, so a handle starting straight right of the pivot gives
        // −90, which the modulo below turns into 270.
        double turned = Math.toDegrees(Math.atan2(-100, 0) - Math.atan2(handle.centerY() - pivot.y, handle.centerX() - pivot.x));
        assertEquals((turned + 360) % 360, t1.getAngle(), 1);
        // The centre x stays put, so the turn is about the item's centre.
        assertEquals(pivot.x, t1.getBounds().centerX(), 1);
        shot(home, "select-scaled-rotated");
        // The host and the peer must carry the same angle and scale as the item.
        JSONObject hostCopy = hostItem("t1", item -> item.optDouble("angle") == t1.getAngle());
        assertEquals(t1.getScale().x, hostCopy.getJSONObject("scale").getDouble("x"), 0.001);
        JSONObject sent = peer.await(m -> m.optString("type").equals("manipulation") && m.optJSONArray("endAngles").optDouble(0) > 0);
        assertEquals(t1.getScale().y, sent.getJSONArray("endScales").getJSONObject(0).getDouble("y"), 0.001);
        peer.close();
    }

    @Test
    public void lassoSelectsAndTheSubMenuCopiesPastesAndEdits() throws Exception {
        HomeMainActivity home = joinBoard(textItem("t1", "Hello class", 80, 80), textItem("t2", "Second", 400, 300));
        Peer peer = new Peer();
        tap(home.mSelectBtn);
        // A closed lasso around t2 at (400, 300), ending 5 px from its start and clear of t1.
        stroke(home, 380, 280, 700, 280, 700, 380, 380, 380, 380, 285);
        assertEquals(at(home.findViewById(R.id.selectionFrame)), at(home.mPageList.findItemById("t2").getView()));
        tap(home.mSubMenuButton);
        tap(home.mItemCopyBtnLayout);
        tap(home.mItemPasteBtnLayout);
        shot(home, "select-pasted");
        // The copy is the third item, after t1 and t2.
        ITransformable copy = home.mPageList.getAllItems().get(2);
        assertEquals("Second", ((TextElement) copy).getText());
        // Pasting offsets the copy 20 px each way from t2's position at (400, 300).
        assertEquals(new PointF(420, 320), copy.getPos());
        assertNotNull(peer.await(m -> m.optString("id").equals(copy.getIdentity()) && m.optBoolean("isNew")));
        assertNotNull(hostItem(copy.getIdentity(), item -> item.optString("text").equals("Second")));

        // Edit opens the text tool with the current text filled in; Done replaces the text on
        // screen, at the host and at the peer.
        tap(home.mItemEditBtnLayout);
        Fragment tool = home.getFragmentManager().findFragmentById(R.id.textToolFragment);
        TextView input = tool.getView().findViewById(R.id.toolInputEditText);
        assertEquals("Second", input.getText().toString());
        input.setText("Second, edited");
        tap(tool.getView().findViewById(R.id.textDoneBtn));
        assertTrue(shows(home.getWindow().getDecorView(), "Second, edited"));
        assertNotNull(peer.await(m -> m.optString("id").equals("t2") && m.optString("text").equals("Second, edited")));
        assertNotNull(hostItem("t2", item -> item.optString("text").equals("Second, edited")));
        peer.close();
    }

    @Test
    public void lassoHitTesting() {
        ArrayList<PointF> square = new ArrayList<>(Arrays.asList(new PointF(0, 0), new PointF(10, 0),
                new PointF(10, 10), new PointF(0, 10)));
        // Point (5, 5) is inside the 10 by 10 square with a zero third argument but not with (6,
        // 0).
        assertTrue(TransformManager.hitTestInPolygon(pts(5, 5), square, new PointF(0, 0)));
        assertFalse(TransformManager.hitTestInPolygon(pts(5, 5), square, new PointF(6, 0)));
        // One point of the set lying inside is enough.
        assertTrue(TransformManager.hitTestInPolygon(pts(20, 20, 2, 2), square, new PointF(0, 0)));
        // Two polygon points make a segment, which encloses nothing.
        assertFalse(TransformManager.hitTestInPolygon(pts(5, 5), new ArrayList<>(square.subList(0, 2)), new PointF(0, 0)));

        TextElement item = new TextElement(RuntimeEnvironment.getApplication());
        item.getView().setLayoutParams(new FrameLayout.LayoutParams(0, 0));
        item.setText("Hello class");
        item.moveTo(100, 100);
        assertTrue(item.hitTest(pts(90, 90, 300, 90, 300, 200, 90, 200)));    // a lasso around it
        assertTrue(item.hitTest(pts(120, 110, 130, 110, 130, 120)));          // a lasso inside it
        assertFalse(item.hitTest(pts(300, 300, 400, 300, 400, 400)));
    }

}
