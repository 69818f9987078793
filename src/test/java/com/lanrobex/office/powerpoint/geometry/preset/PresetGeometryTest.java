/*
 * Checks preset shape outlines by sizing each shape to 200 by 400, recomputing its guides and
 * reading the commands of its single path. Tests then compare command counts, end points, arc
 * centres and the shape's integer bounds against fixed numbers. The path helper keeps the required
 * order: size first, then guides, then paths. assertRing checks outlines made of arcs that share
 * one centre and close back on their start.
 */
package com.lanrobex.office.powerpoint.geometry.preset;

import static org.junit.Assert.*;

import com.lanrobex.office.powerpoint.geometry.ArcTo;
import com.lanrobex.office.powerpoint.geometry.ClosePath;
import com.lanrobex.office.powerpoint.geometry.LineTo;
import com.lanrobex.office.powerpoint.geometry.MoveTo;
import com.lanrobex.office.powerpoint.geometry.Path;
import com.lanrobex.office.powerpoint.geometry.PathCommand;
import com.lanrobex.office.powerpoint.geometry.ShapeGeometry;
import com.lanrobex.office.powerpoint.graphics.Rect2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PresetGeometryTest {

	/**
	 * Sets the size before recomputing guides, so the commands read back belong to this size;
	 * fails unless the shape yields exactly one path.
	 */
	private static List<PathCommand> path(ShapeGeometry shape, double width, double height) {
		shape.setSize(width, height);
		shape.updateGuides();
		List<?> paths = shape.getPaths();
		assertEquals(1, paths.size());
		return ((Path) paths.get(0)).getCommands();
	}

	private static void assertBounds(Rect2 r, int left, int top, int right, int bottom) {
		// The four edges are compared as one int array in left, top, right, bottom order.
		assertArrayEquals(new int[] {left, top, right, bottom}, new int[] {r.left, r.top, r.right, r.bottom});
	}

	/**
	 * Every arc is centred at (cx, cy), and the last arc ends where the outline began, so the
	 * outline closes without a jump.
	 */
	private static void assertRing(List<PathCommand> commands, double cx, double cy) {
		// Holds the most recent ArcTo; a command list with no ArcTo leaves it null, and the
		// end-point check below then throws NullPointerException.
		PathCommand last = null;
		for (PathCommand c : commands) {
			if (c instanceof ArcTo) {
				assertEquals(cx, ((ArcTo) c).centerX, 1e-6);
				assertEquals(cy, ((ArcTo) c).centerY, 1e-6);
				last = c;
			}
		}
		assertEquals(commands.get(0).endX, last.endX, 1e-6);
		assertEquals(commands.get(0).endY, last.endY, 1e-6);
		assertTrue(commands.get(commands.size() - 1) instanceof ClosePath);
	}

	@Test
	public void arcGivesPathsAndBounds() {
		ArcGeometry shape = new ArcGeometry();
		List<PathCommand> c = path(shape, 200, 400);
		// For a 200 by 400 box the outer arc is centred at (100, 100), and its end x is 200 minus
		// the start x, e.g. a start at x = 30 gives an end at x = 170.
		assertEquals(8, c.size());
		ArcTo outer = (ArcTo) c.get(1);
		assertEquals(100, outer.centerX, 1e-6);
		assertEquals(100, outer.centerY, 1e-6);
		// The outer arc ends at the mirror image of its start.
		assertEquals(200 - c.get(0).endX, outer.endX, 1e-6);
		assertEquals(c.get(0).endY, outer.endY, 1e-6);
		// The arc at index 3 is centred at y = 375, and commands 5 and 6 end at the same x.
		assertEquals(375, ((ArcTo) c.get(3)).centerY, 1e-6);
		assertEquals(c.get(5).endX, c.get(6).endX, 1e-6);
		assertBounds(shape.getBounds(), 0, 0, 200, 400);
	}

	@Test
	public void adjustableArcGivesPathsAndBounds() {
		AdjustableArcGeometry shape = new AdjustableArcGeometry();
		List<PathCommand> c = path(shape, 200, 400);
		// All arcs share the box centre (100, 200); the integer bounds run 50 to 149 across and 80
		// to 319 down.
		assertEquals(26, c.size());
		assertRing(c, 100, 200);
		assertBounds(shape.getBounds(), 50, 80, 149, 319);
		// Adjust values beyond their range are clamped, so they draw as the limits do.
		double tip = path(new AdjustableArcGeometry(20000, 5358), 200, 400).get(1).endX;
		assertEquals(tip, path(new AdjustableArcGeometry(99999, 99999), 200, 400).get(1).endX, 0);
		assertEquals(c.get(1).endX, path(new AdjustableArcGeometry(Collections.<String, Double>emptyMap()), 200, 400).get(1).endX, 0);
	}

	@Test
	public void doubleArcGivesPathsAndBounds() {
		DoubleArcGeometry shape = new DoubleArcGeometry(10000, 1763);
		List<PathCommand> c = path(shape, 200, 400);
		assertEquals(38, c.size());
		assertRing(c, 100, 200);
		assertBounds(shape.getBounds(), 40, 80, 159, 311);
		// Teeth 5 to 8 mirror teeth 4 to 1 about x = width / 2.
		assertEquals(200 - c.get(1).endX, c.get(30).endX, 1e-6);
		assertEquals(c.get(1).endY, c.get(30).endY, 1e-6);
	}

	@Test
	public void notchedCornerGivesPathsAndBounds() {
		// With both adjust values at 50000, the outline runs (0,0), (200,0), (150,100), (100,100),
		// (100,200), (0,400) and back to (0,0). Command 0 is the MoveTo and command 5 is a LineTo.
		Map<String, Double> adjust = new HashMap<String, Double>();
		adjust.put("adj1", 50000.0);
		adjust.put("adj2", 50000.0);
		NotchedCornerGeometry shape = new NotchedCornerGeometry(adjust);
		List<PathCommand> c = path(shape, 200, 400);
		assertTrue(c.get(0) instanceof MoveTo && c.get(5) instanceof LineTo);
		double[][] points = {{0, 0}, {200, 0}, {150, 100}, {100, 100}, {100, 200}, {0, 400}, {0, 0}};
		for (int i = 0; i < points.length; i++) {
			assertEquals(points[i][0], c.get(i).endX, 1e-9);
			assertEquals(points[i][1], c.get(i).endY, 1e-9);
		}
		assertBounds(shape.getBounds(), 0, 0, 200, 400);
	}
}
