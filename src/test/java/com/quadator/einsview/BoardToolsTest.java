/*
 * Drives the board's drawing tools through their toolbar controls in a landscape mdpi Robolectric
 * activity joined to a class host. Each result is checked three ways: the element objects on the
 * board, the pixels of a rendered screenshot, and the items the host keeps or a connected Peer
 * receives. BoardSupport helpers such as tap, stroke, shot, shown, points and hostItem send the
 * input and do the lookups, and ClassHostSupport joins the board. The last two tests check the
 * rules directly: shape classification on hand-built point lists, and erasing through the
 * transform manager followed by undo.
 */
package com.quadator.einsview;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.graphics.DrawElement;
import com.android.graphics.ITransformable;
import com.android.graphics.TextElement;
import com.android.graphics.Vector2D;
import com.android.graphics.widget.CompassView;
import com.android.graphics.widget.ProtractorView;
import com.android.graphics.widget.RulerView;
import com.quadator.einsview.recognizer.PointLocationFinder;
import com.quadator.einsview.recognizer.RecognizeShapeType;
import com.quadator.einsview.widget.Curtain;
import com.quadator.einsview.widget.SpotLight;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import static com.android.graphics.R.id.edit;
import static com.android.graphics.R.id.move;
import static com.android.graphics.R.id.protractor_remove_ib;
import static com.android.graphics.R.id.ruler_remove_ib;
import static com.android.graphics.R.id.unit;
import static com.quadator.einsview.BoardSupport.*;
import static com.quadator.einsview.ClassHostSupport.joinBoard;
import static org.junit.Assert.*;

/** The drawing tools of a joined board, each run from its toolbar button. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class BoardToolsTest {

    @After
    public void tearDown() {
        // Stops the host after every test so that the next test joins a fresh one.
        ClassHostSupport.stop();
    }

    /** How many dark pixels the box holds. */
    private static int inked(Bitmap shot, int left, int top, int right, int bottom) {
        // Scans the half-open box, from left up to but not including right and from top up to but
        // not including bottom. For example, (600, 300, 760, 345) covers 160 by 45 = 7200 pixels.
        int n = 0;
        for (int x = left; x < right; x++) for (int y = top; y < bottom; y++) if (dark(shot, x, y)) n++;
        return n;
    }

    private static boolean white(Bitmap shot, int x, int y) {
        // This is exact equality with opaque white, so a pixel with any antialiased tint or any
        // lower alpha does not count as white.
        return shot.getPixel(x, y) == Color.WHITE;
    }

    @Test
    public void penDrawsInTheChosenColourSizeAndOpacity() throws Exception {
        HomeMainActivity home = joinBoard();
        Peer peer = new Peer();
        tap(home.mPenBtn);
        // The colour is chosen after the pen is selected, and size and opacity are set before the
        // stroke, because the stroke takes the tool settings that are current when it is drawn.
        tap(home.mColorsLayout.getChildAt(2)); // red swatch, #FFE53935
        home.mPenSizeSeekbar.setProgress(12);
        home.mPenOpacitySeekbar.setProgress(50);
        stroke(home, 300, 300, 400, 300, 500, 300, 600, 300, 610, 300);

        DrawElement line = lastStroke(home);
        // Alpha is checked separately, so the colour is masked to its RGB bits and the 50% opacity
        // does not spoil the comparison.
        assertEquals(0xE53935, line.getPaint().getColor() & 0xFFFFFF);
        // Opacity progress 50 becomes 50% of 255 = 127.5, which is stored as 127.
        assertEquals(127, line.getPaint().getAlpha());
        assertEquals(12, line.getPaint().getStrokeWidth(), 0);
        int c = shot(home, "pen").getPixel(450, 300); // half-transparent red over white
        // Blending about half of 0xE5 red over white gives red ≈ (229 + 255) / 2 ≈ 242 and green ≈
        // (57 + 255) / 2 ≈ 156, which is why the ranges are red > 230 and green between 130 and
        // 180.
        assertTrue(Color.red(c) > 230 && Color.green(c) > 130 && Color.green(c) < 180);
        JSONObject kept = hostItem(line.getIdentity());
        assertEquals("#E53935", kept.getString("elementColor"));
        assertEquals(127, kept.getInt("elementOpacity"));
        // The second peer must receive the new stroke as a "polyline" message that carries the
        // same identity.
        assertNotNull(peer.await("polyline", line.getIdentity()));
        peer.close();
    }

    @Test
    public void eraserCutsTheStrokeItCrosses() throws Exception {
        HomeMainActivity home = joinBoard();
        Peer peer = new Peer();
        tap(home.mPenBtn);
        stroke(home, 300, 300, 400, 300, 500, 300, 600, 300, 610, 300);
        DrawElement line = lastStroke(home);
        tap(home.mEraseBtn);
        // A vertical eraser drag at x = 450 crosses the horizontal stroke at y = 300, which runs
        // from x = 300 to x = 610.
        stroke(home, 450, 250, 450, 280, 450, 300, 450, 320, 450, 350);

        assertTrue(line.isDeleted());
        List<ITransformable> pieces = shown(home);
        assertEquals(2, pieces.size());
        // The cut leaves a left piece that ends before x = 445 and a right piece that starts after
        // x = 455, so a gap opens around the eraser's path.
        assertTrue(points(pieces.get(0)).get(points(pieces.get(0)).size() - 1).x < 445);
        assertTrue(points(pieces.get(1)).get(0).x > 455);
        Bitmap shot = shot(home, "eraser");
        assertTrue(white(shot, 450, 300) && dark(shot, 350, 300) && dark(shot, 550, 300));
        // The original identity leaves the host, and each piece is stored under its own new
        // identity.
        assertTrue(hostLacks(line.getIdentity()));
        assertNotNull(hostItem(pieces.get(0).getIdentity()));
        assertNotNull(hostItem(pieces.get(1).getIdentity()));
        assertNotNull(peer.await("remove", line.getIdentity()));
        peer.close();
    }

    @Test
    public void eachShapeButtonDrawsItsShape() throws Exception {
        HomeMainActivity home = joinBoard();
        int[] buttons = {R.id.lineBtn, R.id.rectBtn, R.id.circleBtn, R.id.triangleIv, R.id.hexagonIv};
        // Each drawer number is paired by index with the button in the list above.
        int[] drawers = {2, 3, 5, 6, 7};
        for (int i = 0; i < buttons.length; i++) {
            tap(home.mShapesBtn);
            tap(home.findViewById(buttons[i]));
            // The shapes sit in columns 160 px apart, starting at x = 420, and each drag spans a
            // 120 by 120 box, so no two shapes overlap.
            float x = 420 + i * 160;
            stroke(home, x, 120, x + 40, 160, x + 80, 200, x + 120, 240, x + 121, 241);
            DrawElement shape = lastStroke(home);
            assertEquals(drawers[i], shape.getDrawer());
            List<PointF> p = points(shape);
            // For i = 0, the line, the first and last points differ. For every other shape they
            // are equal.
            assertEquals(i > 0, p.get(0).equals(p.get(p.size() - 1))); // closed, but for the line
            RectF box = new RectF(x, 120, x + 120, 240);
            // Each point must lie within the dragged box, with 2 px of slack on every side.
            for (PointF point : p) assertTrue(point + " in " + box, point.x > box.left - 2 && point.x < box.right + 2 && point.y > box.top - 2 && point.y < box.bottom + 2);
            assertNotNull(hostItem(shape.getIdentity()));
        }
        Bitmap shot = shot(home, "shapes");
        // The rectangle is i = 1, so its box is 580 to 700. Its top edge passes through (640,
        // 120), and (640, 180) is inside it.
        assertTrue(dark(shot, 580 + 60, 120) && white(shot, 580 + 60, 180)); // rectangle: top edge, empty inside
        // The triangle is i = 3, with its box at 900 to 1020, so its apex is near x = 960. The
        // hexagon is i = 4, and its left side is at x = 1060.
        assertTrue(dark(shot, 960, 122) && dark(shot, 1060, 180)); // triangle apex, hexagon side
    }

    @Test
    public void freehandStrokeBecomesTheRecognisedShape() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mShapesBtn);
        tap(home.findViewById(R.id.shapeRecogizeBtn));
        float[] wobbly = new float[50];
        for (int i = 0; i < 25; i++) {
            // The 25 points run from angle 0 to a full turn, so the path closes. The radius
            // alternates between 100 and 106, so the stroke is a wobbly circle with a mean
            // diameter of about 206.
            double a = i * 2 * Math.PI / 24, r = 100 + (i % 2) * 6;
            wobbly[2 * i] = (float) (700 + r * Math.cos(a));
            wobbly[2 * i + 1] = (float) (350 + r * Math.sin(a));
        }
        stroke(home, wobbly);

        DrawElement shape = lastStroke(home);
        // The recognised shape replaces the freehand stroke instead of being added next to it.
        assertEquals(1, shown(home).size());
        RectF box = new RectF(shape.getBounds());
        box.inset(5, 5); // the stroke's padding
        assertEquals(205, box.width(), 3);
        // Every point of the result must lie within 1.5 px of the radius of the box's inscribed
        // circle, so the wobble has been smoothed away.
        for (PointF p : points(shape)) assertEquals(box.width() / 2, Math.hypot(p.x - box.centerX(), p.y - box.centerY()), 1.5); // a smooth circle
        assertNotNull(hostItem(shape.getIdentity()));
        assertTrue(dark(shot(home, "recognised"), (int) box.right, (int) box.centerY()));
    }

    @Test
    public void typedTextKeepsStyleAndSizeIsEditedAndDeletedWhenEmptied() throws Exception {
        HomeMainActivity home = joinBoard();
        Peer peer = new Peer();
        tap(home.mTextBtn);
        tap(home.mTextInputBtn);
        // A zero-length stroke is a tap at (600, 300), which places the text there.
        stroke(home, 600, 300, 600, 300);
        View tool = home.getFragmentManager().findFragmentById(R.id.textToolFragment).getView();
        EditText editor = tool.findViewById(R.id.toolInputEditText);
        editor.setText("Hello board");
        // The style buttons act on the selection, so all the text is selected before bold is
        // pressed.
        editor.selectAll();
        tap(tool.findViewById(R.id.boldTextBtn));
        ((Spinner) tool.findViewById(R.id.textSizeSpinner)).setSelection(4); // 32
        // Lets the spinner's selection reach its listener before done is pressed.
        idle();
        tap(tool.findViewById(R.id.textDoneBtn));

        TextElement text = (TextElement) shown(home).get(0);
        assertEquals("Hello board", text.getText());
        assertEquals(new PointF(600, 300), text.getPos());
        JSONObject kept = hostItem(text.getIdentity());
        assertEquals("bold", kept.getString("fontweight"));
        assertEquals(32, kept.getInt("elementSize"));
        // The area to the right of and below the text position must hold more than 300 dark pixels
        // out of 7200, so the 32-size bold text was actually drawn.
        assertTrue(inked(shot(home, "text"), 600, 300, 760, 345) > 300);

        editText(home, text, "Bye");
        assertEquals("Bye", text.getText());
        // The host's stored data is matched as a string on its JSON "text" field.
        assertTrue(hostShows(b -> b.toString().contains("\"text\":\"Bye\"")));
        // Emptying the text deletes the element, both on the board and on the host, and the peer
        // receives a "remove" message for it.
        editText(home, text, "");
        assertTrue(text.isDeleted());
        assertTrue(hostLacks(text.getIdentity()));
        assertNotNull(peer.await("remove", text.getIdentity()));
        peer.close();
    }

    /** Selects the text item, opens its sub-menu, presses edit, types and presses done. */
    @Test
    @Config(qualifiers = "w1280dp-h800dp-land-xhdpi")
    public void typedTextKeepsItsSizeOnADenserScreen() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mTextBtn);
        tap(home.mTextInputBtn);
        stroke(home, 600, 300, 600, 300);
        View tool = home.getFragmentManager().findFragmentById(R.id.textToolFragment).getView();
        ((EditText) tool.findViewById(R.id.toolInputEditText)).setText("Hello board");
        ((Spinner) tool.findViewById(R.id.textSizeSpinner)).setSelection(4); // 32
        idle();
        tap(tool.findViewById(R.id.textDoneBtn));
        TextElement text = (TextElement) shown(home).get(0);
        // The stored size is the chosen 32 even at xhdpi, so it is not scaled by the screen
        // density. The edit below must keep it the same.
        assertEquals(32, hostItem(text.getIdentity()).getInt("elementSize"));
        editText(home, text, "Bye");
        // The predicate waits for the host's copy that already holds the edited text, so the size
        // is read after the edit and not before it.
        assertEquals(32, hostItem(text.getIdentity(), item -> "Bye".equals(item.optString("text"))).getInt("elementSize"));
    }

    /**
     * Works only after the text already exists on the board. An empty typed string leads to
     * deletion, as the test above shows.
     */
    private static void editText(HomeMainActivity home, TextElement text, String typed) {
        tap(home.mSelectBtn);
        int[] at = new int[2];
        text.getView().getLocationOnScreen(at);
        // In select mode, a zero-length stroke 5 px inside the item's top-left corner on screen
        // selects it.
        stroke(home, at[0] + 5, at[1] + 5, at[0] + 5, at[1] + 5);
        tap(home.mSubMenuButton);
        tap(home.mItemEditBtnLayout);
        Fragment tool = home.getFragmentManager().findFragmentById(R.id.textToolFragment);
        EditText editor = tool.getView().findViewById(R.id.toolInputEditText);
        // The editor must open already filled with the item's current text before it is
        // overwritten.
        assertEquals(text.getText(), editor.getText().toString());
        editor.setText(typed);
        tap(tool.getView().findViewById(R.id.textDoneBtn));
    }

    @Test
    public void clearAllRemovesEveryStroke() throws Exception {
        // The board joins already holding a host text item "t1". Clear all must leave that item,
        // because the option removes strokes only.
        HomeMainActivity home = joinBoard(ClassHostSupport.textItem("t1", "Stays", 700, 500));
        tap(home.mPenBtn);
        stroke(home, 300, 300, 400, 300, 500, 300, 510, 300);
        stroke(home, 300, 400, 400, 400, 500, 400, 510, 400);
        tap(home.mEraseBtn);
        tap(home.mEraseMenu.getChildAt(1)); // "Clear all strokes"

        assertEquals(1, shown(home).size());
        // Only the text item is left on the host after both pen strokes are removed.
        assertTrue(hostHolds(1));
        assertTrue(white(shot(home, "clear-all"), 400, 300));
    }

    @Test
    public void geometryToolsSnapStrokesAndMeasureInCm() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mMoreBtn);
        tap(home.mRulerGeoToolBtn);
        // The geometry tool is added asynchronously, so the looper is idled before its view is
        // read from the container.
        ClassHostSupport.idleUntil(1, () -> false);
        RulerView ruler = (RulerView) home.mGeoContainer.getChildAt(0);
        int near = ruler.getTop() + 20; // near the ruler's top edge
        // The drag drifts 20 px downward near the ruler's top edge, but every point is expected to
        // snap onto that edge exactly, within 0.5 px.
        stroke(home, 700, near, 800, near + 10, 900, near + 20, 1000, near + 20, 1001, near + 20);
        for (PointF p : points(lastStroke(home))) assertEquals(ruler.getTop(), p.y, 0.5);
        assertNotNull(hostItem(lastStroke(home).getIdentity()));
        // Each tool is removed before the next one is added, so the container's child 0 is always
        // the current tool.
        tap(ruler.findViewById(ruler_remove_ib));

        tap(home.mMoreBtn);
        tap(home.mProtractorGeoToolBtn);
        ClassHostSupport.idleUntil(1, () -> false);
        ProtractorView protractor = (ProtractorView) home.mGeoContainer.getChildAt(0);
        // The base centre is taken as 150 px below the protractor's top, which matches the 150 px
        // arc radius checked below.
        float cx = protractor.getLeft() + protractor.getWidth() / 2f, cy = protractor.getTop() + 150; // centre of its base
        // Ten points at radius 145, from 160° down to 70°, sit 5 px inside the arc, and snapping
        // must move them onto radius 150.
        stroke(home, around(cx, cy, 145, 160, -10, 10));
        for (PointF p : points(lastStroke(home))) assertEquals(150, Math.hypot(p.x - cx, p.y - cy), 1); // on its arc
        tap(protractor.findViewById(protractor_remove_ib));

        tap(home.mMoreBtn);
        tap(home.mCompassGeoToolBtn);
        ClassHostSupport.idleUntil(1, () -> false);
        CompassView compass = (CompassView) home.mGeoContainer.getChildAt(0);
        int[] at = new int[2];
        compass.findViewById(move).getLocationOnScreen(at);
        // Dragging the move handle 200 px to the right opens the compass, so it then reports a
        // length above 2 cm.
        stroke(home, at[0] + 12, at[1] + 12, at[0] + 100, at[1] + 12, at[0] + 212, at[1] + 12, at[0] + 212, at[1] + 12); // open it
        String label = ((TextView) compass.findViewById(unit)).getText().toString(); // "<angle> °\n<length> cm"
        // The greedy (?s).* removes everything up to the last line break, and " cm" is removed
        // too. For example, "45 °\n3.2 cm" becomes "3.2".
        float cm = Float.parseFloat(label.replaceAll("(?s).*\n| cm", ""));
        assertTrue(label, cm > 2);
        compass.findViewById(edit).getLocationOnScreen(at);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) compass.getLayoutParams();
        // The pivot is taken from the layout margins and the view height, so this assumes the
        // compass sits directly in a FrameLayout.
        float px = lp.leftMargin, py = lp.topMargin + compass.getHeight(); // the drag goes round its bottom-left corner
        // Screen y grows downward, so py − y is used in atan2 to get a mathematical angle. The
        // drag starts at the centre of the edit handle, r px from the pivot.
        double r = Math.hypot(at[0] + 12 - px, at[1] + 12 - py), start = Math.toDegrees(Math.atan2(py - at[1] - 12, at[0] + 12 - px));
        // Twelve points in steps of −10° sweep 110° around the pivot at the handle's distance.
        stroke(home, around(px, py, r, start, -10, 12));
        RectF circle = compass.getArcRect();
        for (PointF p : points(lastStroke(home))) assertEquals(circle.width() / 2, Math.hypot(p.x - circle.centerX(), p.y - circle.centerY()), 1);
        // At mdpi, 1 cm is 160 / 2.54 ≈ 63 px, so a 126 px radius reads as about 2.0 cm. The label
        // must match within 0.05 cm.
        assertEquals(cm, circle.width() / 2 / (160 / 2.54), 0.05); // its radius is the length it shows
        // Only the three snapped strokes are on the host. The geometry tools themselves are not
        // stored.
        assertTrue(hostHolds(3));
        shot(home, "geometry");
    }

    /** Points on a circle (screen y down) from a start angle in steps of degrees. */
    private static float[] around(double cx, double cy, double r, double start, double step, int n) {
        // Point i is at angle start + i·step in degrees. y is subtracted because screen y points
        // down, so positive angles go upward on screen.
        float[] xy = new float[2 * n];
        for (int i = 0; i < n; i++) {
            double a = Math.toRadians(start + i * step);
            xy[2 * i] = (float) (cx + r * Math.cos(a));
            xy[2 * i + 1] = (float) (cy - r * Math.sin(a));
        }
        return xy;
    }

    @Test
    public void curtainAndSpotlightCoverTheBoard() throws Exception {
        HomeMainActivity home = joinBoard(ClassHostSupport.textItem("t1", "Secret", 560, 300));
        tap(home.mMoreBtn);
        tap(home.findViewById(R.id.curtainExtratoolBtn));
        // The curtain is taken to be the last child that was added to the root layout.
        View box = home.mRootMainLayout.getChildAt(home.mRootMainLayout.getChildCount() - 1).findViewById(R.id.curtain_rl);
        assertTrue(box.getParent() instanceof Curtain);
        int[] at = new int[2];
        box.getLocationOnScreen(at);
        // The drag moves the curtain by (320, 140), which is enough to bring it over the text at
        // (560, 300).
        stroke(home, at[0] + 100, at[1] + 100, at[0] + 300, at[1] + 200, at[0] + 420, at[1] + 240, at[0] + 420, at[1] + 240); // over the text
        box.getLocationOnScreen(at);
        assertTrue(at[0] > 500 && at[1] > 250);
        // The covered text area must now render dark.
        assertTrue(dark(shot(home, "curtain"), 600, 320));
        tap(box.findViewById(R.id.remove_curtain_iv));

        tap(home.mMoreBtn);
        tap(home.findViewById(R.id.spotlightExtratoolBtn));
        assertTrue(home.mRootMainLayout.getChildAt(home.mRootMainLayout.getChildCount() - 1) instanceof SpotLight);
        Bitmap shot = shot(home, "spotlight");
        // The spotlight darkens the corners of the 1280 by 800 screen, while the lit circle leaves
        // (640, 460) white.
        assertTrue(dark(shot, 100, 700) && dark(shot, 1200, 100)); // all dark but the lit circle
        assertTrue(white(shot, 640, 460));
    }

    // Rules

    @Test
    public void shapeRecognitionTellsTheShapesApart() {
        // Thirty-seven points every 10° close an ellipse with radii 80 and 60 around (100, 100).
        float[] circle = new float[74];
        for (int i = 0; i < 37; i++) {
            circle[2 * i] = (float) (100 + 80 * Math.cos(i * Math.PI / 18));
            circle[2 * i + 1] = (float) (100 + 60 * Math.sin(i * Math.PI / 18));
        }
        assertEquals(RecognizeShapeType.Ellipse, new RecognizeShapeType(drawn(2, circle)).RecognizedAs);
        // The corners of a 200 by 120 rectangle are sampled clockwise, ending at (0, 2), just
        // short of the start.
        assertEquals(RecognizeShapeType.Rectangle, new RecognizeShapeType(drawn(2, 0, 0, 100, 0, 200, 0, 200, 60, 200, 120,
                100, 120, 0, 120, 0, 60, 0, 2)).RecognizedAs);
        // The triangle has its apex at (100, 0) and its base from (0, 160) to (200, 160), and the
        // path ends at (99, 2), near the apex.
        assertEquals(RecognizeShapeType.Triangle, new RecognizeShapeType(drawn(2, 100, 0, 150, 80, 200, 160, 100, 160, 0, 160,
                50, 80, 99, 2)).RecognizedAs);
        // The points stray a few pixels from the line y = x/2, yet they must still count as a
        // line.
        assertEquals(RecognizeShapeType.Line, new RecognizeShapeType(drawn(2, 0, 0, 50, 26, 100, 48, 150, 77, 200, 100)).RecognizedAs);
        // well inside the bottom-left corner, so off the top-left to bottom-right band
        assertFalse(PointLocationFinder.checkPointInLineTLBR(new Vector2D(5.37, 49.02), new Vector2D(0, 0), new Vector2D(123.4, 87.6)));
    }

    @Test
    public void eraserCutsOnlyWhereItPassesAndUndoPutsTheStrokeBack() throws Exception {
        HomeMainActivity home = joinBoard();
        tap(home.mPenBtn);
        stroke(home, 300, 300, 400, 300, 500, 300, 600, 300, 610, 300);
        DrawElement line = lastStroke(home);
        // The eraser path goes straight to the transform manager, bypassing touch input. It runs
        // at y from 500 to 600, far below the stroke at y = 300.
        home.mTransformManager.manageErase(home.mPageList, drawn(10, 450, 500, 450, 600)); // passes by: nothing changes
        assertEquals(1, shown(home).size());
        assertSame(line, lastStroke(home));

        // This path crosses the stroke near its right end at x = 610. Only the end is cut away, so
        // one piece remains, starting at x = 300 and ending before x = 595.
        home.mTransformManager.manageErase(home.mPageList, drawn(10, 600, 250, 600, 350)); // over its end: trimmed
        assertTrue(line.isDeleted());
        List<PointF> rest = points(lastStroke(home));
        assertEquals(1, shown(home).size());
        assertEquals(300, rest.get(0).x, 0.5);
        assertTrue(rest.get(rest.size() - 1).x < 595);

        // Undo brings back the original element object, the same instance and not a copy, and puts
        // its identity back on the host.
        tap(home.mUndoBtn);
        assertEquals(1, shown(home).size());
        assertSame(line, lastStroke(home));
        assertNotNull(hostItem(line.getIdentity()));
    }
}
