/*
 * Drives a joined board through its buttons on a landscape 1280 by 800 mdpi screen with native
 * graphics, and checks undo and redo, revision playback, adding, selecting and removing pages,
 * per-page backgrounds and pinch zoom. Where it applies, each outcome is checked three ways: on
 * the views and screenshots, in the host's copy of the board, and in the messages received by a
 * Peer opened after joining. The last two tests call HistoryManager, ClearAllAction and
 * PageListManager directly to pin down their rules. Every test begins with joinBoard, and tearDown
 * calls ClassHostSupport.stop afterwards.
 */
package com.quadator.einsview;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;

import com.android.graphics.AddRemoveAction;
import com.android.graphics.ClearAllAction;
import com.android.graphics.DrawElement;
import com.android.graphics.HistoryManager;
import com.android.graphics.ITransformable;
import com.quadator.einsview.helpers.PageListManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static com.quadator.einsview.BoardSupport.*;
import static com.quadator.einsview.ClassHostSupport.idleUntil;
import static com.quadator.einsview.ClassHostSupport.joinBoard;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** History, pages and their backgrounds, and zoom of a joined board, each run from its button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PagesAndHistoryTest {

    @After
    public void tearDown() {
        // Runs after each test even when an assertion fails, so the stop is never skipped.
        ClassHostSupport.stop();
    }

    /** Draws a pen stroke along y from x 400 to 600; returns it. */
    private static DrawElement line(HomeMainActivity home, float y) {
        // The caller must have selected the pen first; lastStroke then returns the element this
        // four-point drag created.
        stroke(home, 400, y, 500, y, 600, y, 610, y);
        return lastStroke(home);
    }

    private static String pages(HomeMainActivity home) {
        // Page ids, then the selected id: "[0, 1] at 1" means pages 0 and 1 with page 1 shown.
        return home.mPageList.getPageIndices() + " at " + home.mPageList.getSelectedPageId();
    }

    @Test
    public void undoAndRedoTakeBackAndRestoreStrokesAndClearAll() throws Exception {
        HomeMainActivity home = joinBoard();
        Peer peer = new Peer();
        tap(home.mPenBtn);
        DrawElement first = line(home, 300), second = line(home, 400);
        // Undo takes back only the latest stroke, and the removal must reach both the host and the
        // peer.
        tap(home.mUndoBtn);
        assertTrue(second.isDeleted() && !first.isDeleted());
        assertTrue(hostLacks(second.getIdentity()));
        assertNotNull(peer.await("remove", second.getIdentity()));
        tap(home.mRedoBtn);
        assertFalse(second.isDeleted());
        assertNotNull(hostItem(second.getIdentity()));
        // Point (500, 400) lies on the second stroke's row, so it is dark only if redo drew the
        // stroke again.
        assertTrue(dark(shot(home, "redo"), 500, 400));

        tap(home.mEraseBtn);
        tap(home.mEraseMenu.getChildAt(1)); // clear all
        // After clear all the host holds no items; a single undo must bring both strokes back in
        // their drawing order.
        assertTrue(hostHolds(0));
        tap(home.mUndoBtn);
        assertEquals(Arrays.asList(first, second), shown(home));
        assertTrue(hostHolds(2));
        tap(home.mRedoBtn);
        assertTrue(shown(home).isEmpty());
        assertTrue(hostHolds(0));
        peer.close();
    }

    @Test
    public void revisionPlaybackReplaysTheStrokesOfThePage() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mPenBtn);
        DrawElement first = line(home, 300), second = line(home, 400), undone = line(home, 500);
        // The third stroke is undone before playback, so it is not part of what playback ends
        // with.
        tap(home.mUndoBtn);
        tap(home.btnPlayRevision);
        // Starting playback empties the board at once and disables its button until playback ends.
        assertTrue(shown(home).isEmpty());
        assertFalse(home.btnPlayRevision.isEnabled());
        // Strokes come back one at a time in drawing order, so the first state with one stroke
        // shows the first stroke.
        assertTrue(idleUntil(3, () -> shown(home).size() == 1));
        assertEquals(Collections.singletonList(first), shown(home));
        assertTrue(idleUntil(5, () -> home.btnPlayRevision.isEnabled()));
        assertEquals(Arrays.asList(first, second), shown(home)); // back as it was: the undone stroke stays away
        assertTrue(undone.isDeleted());
        // Playback changes only what is shown; the host still holds the two strokes.
        assertTrue(hostHolds(2));
    }

    @Test
    public void pagesAreAddedSelectedAndRemoved() throws Exception {
        HomeMainActivity home = joinBoard(ClassHostSupport.textItem("t1", "First page", 700, 300));
        Peer peer = new Peer();
        // The new page gets id 1 and becomes selected, which hides the text item on page 0.
        tap(home.findViewById(R.id.addPageBtn));
        assertEquals("[0, 1] at 1", pages(home));
        assertFalse(ClassHostSupport.shows(home.mItemsContainer, "First page"));
        assertTrue(hostShows(b -> b.optJSONArray("pageCollection").length() == 2 && b.optInt("selPageId") == 1));
        assertNotNull(peer.await("page-add", "1"));
        tap(home.mPenBtn);
        DrawElement onSecond = line(home, 400);
        // A stroke drawn while page 1 is shown is stored on the host with pageId 1.
        assertEquals(1, hostItem(onSecond.getIdentity()).getInt("pageId"));

        // Rows are tapped through their view holders; here row 0 is page 0 and row 1 is page 1.
        tap(home.mPageListView.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("[0, 1] at 0", pages(home));
        assertEquals(Collections.singletonList(home.mPageList.findItemById("t1")), shown(home));
        // The spot where the page 1 stroke was drawn stays light on page 0.
        assertFalse(dark(shot(home, "page-1"), 500, 400));
        assertTrue(hostShows(b -> b.optInt("selPageId") == 0));
        tap(home.mPageListView.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(Collections.singletonList(onSecond), shown(home));

        // Removal asks for confirmation, and the idle lets the positive click's work finish. Page
        // 1, the selected page, goes and page 0 is shown again; its stroke leaves the host with
        // it, so one item remains.
        tap(home.findViewById(R.id.removePageBtn));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[0] at 0", pages(home));
        assertTrue(ClassHostSupport.shows(home.mItemsContainer, "First page"));
        assertTrue(hostShows(b -> b.optJSONArray("pageCollection").length() == 1 && b.optJSONArray("items").length() == 1));
        assertNotNull(peer.await("page-delete", "1"));
        peer.close();
    }

    @Test
    public void eachPageKeepsItsBackground() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mMoreBtn);
        tap(home.mGridsBgToolBtn);
        // The result is {across, down} runs; with a grid, both counts reach at least 4 within 300
        // px.
        int[] grid = stripes(shot(home, "bg-grid")); // a line a centimetre each way
        assertTrue(Arrays.toString(grid), grid[0] >= 4 && grid[1] >= 4);
        tap(home.mLinesBgToolBtn);
        int[] lines = stripes(shot(home, "bg-lines"));
        // Ruled lines cross only the downward scan: no runs across and at least 8 runs down.
        assertTrue(Arrays.toString(lines), lines[0] == 0 && lines[1] >= 8);
        tap(home.mBlackBgToolBtn);
        assertEquals(Color.BLACK, shot(home, "bg-black").getPixel(800, 600));

        // A new page starts white even though page 0 was set black.
        tap(home.findViewById(R.id.addPageBtn));
        assertEquals(Color.WHITE, shot(home, "bg-new-page").getPixel(800, 600));
        tap(home.mMoreBtn);
        tap(home.mImagesBgToolBtn);
        // The image background opens a picker for result, and the test answers it with a picture
        // it writes itself.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "green.png");
        // A 64 by 48 bitmap of one colour, saved as PNG into the app cache so its path can be
        // handed back.
        Bitmap green = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        green.eraseColor(0xFF2E7D32);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The value -1 is Activity.RESULT_OK, and the chosen path goes in the SELECTED_PHOTOS
        // string list extra.
        shadowOf(home).receiveResult(pick.intent, -1, new Intent().putStringArrayListExtra("SELECTED_PHOTOS",
                new ArrayList<>(Collections.singletonList(picture.getPath()))));
        // The picture is applied later, so the check polls until the centre pixel has the
        // picture's colour.
        assertTrue(idleUntil(5, () -> shotPixel(home) == 0xFF2E7D32));
        // Back on page 0, its black background is still there.
        tap(home.mPageListView.findViewHolderForAdapterPosition(0).itemView);
        assertEquals(Color.BLACK, shot(home, "bg-back").getPixel(800, 600));
    }

    /**
     * Rethrows a screenshot failure unchecked so the call can serve as the condition given to
     * idleUntil.
     */
    private static int shotPixel(HomeMainActivity home) {
        try {
            return shot(home, "bg-image").getPixel(800, 600);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ink runs crossed by a 300 px row and column from a clear spot near (700, 400): {across, down}. */
    private static int[] stripes(Bitmap shot) {
        // Steps down the diagonal until it reaches a white pixel, so neither scan starts inside a
        // line. If a page has no white on this diagonal, getPixel leaves the bitmap and throws.
        int x = 700, y = 400;
        while (shot.getPixel(x, y) != Color.WHITE) {
            x++;
            y++;
        }
        int[] runs = new int[2];
        // When k is 0 the scan goes 300 px right along the row; when k is 1 it goes 300 px down
        // the column; both start at the same point.
        for (int k = 0; k < 2; k++) {
            boolean inRun = false;
            for (int i = 0; i < 300; i++) {
                boolean ink = shot.getPixel(k == 0 ? x + i : x, k == 0 ? y : y + i) != Color.WHITE;
                // Only white-to-ink edges are counted, so a line several pixels thick is one run;
                // for white, ink, ink, white, ink the count is 2.
                if (ink && !inRun) runs[k]++;
                inRun = ink;
            }
        }
        return runs;
    }

    @Test
    public void pinchZoomsAboutTheFingersAndTwoFingersPan() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mPenBtn);
        line(home, 300);
        tap(home.mSelectBtn);
        // The checks below treat (650, 400) as the point the zoom keeps fixed.
        twoFingers(home, 400, 600, 700, 450, 850); // spread about x 650
        float s = home.mItemsContainer.getScaleX();
        assertTrue("scale " + s, s > 1.5);
        Bitmap zoomed = shot(home, "zoom"); // the stroke (x 400-600, y 300) grew about the point under the fingers
        // Screen x is 650 + (board x − 650)·s, and screen y works the same way about 400. Board x
        // 590 is on the stroke and board x 615 is past its end at 610, so with s = 2 the point
        // (530, 200) must be dark and (580, 200) light.
        assertTrue(dark(zoomed, Math.round(650 - 60 * s), Math.round(400 - 100 * s)));
        assertFalse(dark(zoomed, Math.round(650 - 35 * s), Math.round(400 - 100 * s)));
        int[] before = new int[2], after = new int[2];
        home.mItemsContainer.getLocationOnScreen(before);
        twoFingers(home, 400, 600, 700, 700, 800); // both fingers 100 px right; the first step starts the pan
        home.mItemsContainer.getLocationOnScreen(after);
        assertEquals(s, home.mItemsContainer.getScaleX(), 0.01);
        // The scale holds, and the container moves 80 px while both fingers move 100 px.
        assertEquals(80, after[0] - before[0]);
        // The same stroke point now sits 80 px further right, at x 730 − 60·s.
        assertTrue(dark(shot(home, "pan"), Math.round(730 - 60 * s), Math.round(400 - 100 * s)));

        tap(home.mPenBtn);
        stroke(home, 650, 500, 700, 500, 750, 500, 751, 500); // drawn while zoomed: lands under the finger
        PointF start = points(lastStroke(home)).get(0);
        // The stroke's first point, scaled and offset by the container's position, maps back to
        // the touch at (650, 500), so touches are converted into board coordinates through the
        // zoom.
        assertEquals(650, after[0] + start.x * s, 1);
        assertEquals(500, after[1] + start.y * s, 1);
        tap(home.mMoreBtn);
        // After the more button is tapped, the board is back at scale 1.
        assertEquals(1, home.mItemsContainer.getScaleX(), 0);
    }

    // Rules

    @Test
    public void historyDropsWhatWasUndoneOnceSomethingNewIsDone() {
        // Three items are made with drawn, so the history can be exercised without a board.
        DrawElement a = drawn(0, 0, 0, 10, 10), b = drawn(0, 0, 0, 10, 10), c = drawn(0, 0, 0, 10, 10);
        HistoryManager history = new HistoryManager();
        // Undo on an empty history returns null.
        assertNull(history.undo());
        history.addUndo(new AddRemoveAction(a, true));
        history.addUndo(new AddRemoveAction(b, true));
        history.undo();
        assertTrue(b.isDeleted());
        // Adding c after b was undone drops b's add from redo.
        history.addUndo(new AddRemoveAction(c, true));
        assertNull(history.redo()); // b's add is gone
        // The undos run back from c to a, and a third undo finds nothing; a redo then restores a,
        // the oldest action.
        history.undo();
        history.undo();
        assertTrue(a.isDeleted() && c.isDeleted());
        assertNull(history.undo());
        history.redo();
        assertFalse(a.isDeleted());

        a.delete(true); // cleared, then the clear undone and redone
        // The undo above still has c deleted, so with a deleted here both stand as a clear would
        // leave them.
        ClearAllAction clear = new ClearAllAction(new ArrayList<ITransformable>(Arrays.asList(a, c)), true);
        clear.executeUndo();
        assertFalse(a.isDeleted() || c.isDeleted());
        clear.executeRedo();
        assertTrue(a.isDeleted() && c.isDeleted());
    }

    @Test
    public void pageIdsAreNeverReusedAndTheLastPageStays() throws Exception {
        HomeMainActivity home = joinBoard();
        PageListManager pages = home.mPageList;
        // Ids count up from 0, so these two adds give pages 1 and 2.
        pages.addPage();
        pages.addPage();
        pages.onPageChange(1);
        assertEquals("[0, 1, 2] at 1", pages(home));
        pages.handlePageDeleted(1); // the selected page goes, the next takes its place
        assertEquals("[0, 2] at 2", pages(home));
        // Id 1 is not handed out again; the next page is 3.
        pages.addPage();
        assertEquals("[0, 2, 3] at 3", pages(home));
        pages.addPageWithIdIfNonExisting(1); // an id already handed out: no page
        pages.addPageWithIdIfNonExisting(7);
        pages.addPage();
        // Once 7 exists, addPage continues at 8 and selects it.
        assertEquals("[0, 2, 3, 7, 8] at 8", pages(home));
        pages.handlePageDeleted(3); // another board deleted a page that is not the one shown here
        assertEquals("[0, 2, 7, 8] at 8", pages(home));

        tap(home.mPenBtn);
        DrawElement onEight = line(home, 300);
        // The stroke is in page 8's history, so an undo on page 0 must not touch it.
        pages.onPageChange(0);
        pages.undo(); // each page has its own history
        assertFalse(onEight.isDeleted());
        // There are four pages and five deletes of whichever is selected; three deletes bring the
        // count to one, and the last two leave that page in place. Items go with their pages, so
        // the stroke drawn on page 8 ends deleted.
        for (int i = 0; i < 5; i++) pages.handlePageDeleted(pages.getSelectedPageId());
        assertEquals(1, pages.getPageIndices().size());
        assertTrue(onEight.isDeleted());
    }
}
