/*
 * Puts a 960 by 720 bitmap into a ScalableBitmapView and lays it out at several sizes and scale
 * modes. The tests check the resulting scale and maximum scroll, and that drags move the scroll
 * within 0 to that maximum.
 */
package com.lanrobex.office.ui;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScalableBitmapViewTest {

	static final class PageView extends ScalableBitmapView {
		PageView() {
			super(RuntimeEnvironment.getApplication(), null);
			bitmap = Bitmap.createBitmap(960, 720, Bitmap.Config.ARGB_8888);
		}
	}

	private static void drag(PageView view, float fromX, float fromY, float toX, float toY) {
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, toX, toY, 0));
	}

	@Test
	public void bitmapViewScales() {
		PageView view = new PageView();
		view.layout(0, 0, 480, 360);
		// By default the scale equals the display density, and maximum scroll is the scaled bitmap
		// size minus the view size.
		assertEquals(view.density, view.scale, 0);
		assertEquals(960 * view.scale - 480, view.getMaxScrollX(), 1);
		assertEquals(720 * view.scale - 360, view.getMaxScrollY(), 1);

		view.scaleMode = ScalableBitmapView.WHOLE_SCALE;
		// The numbers fit with 6 pixels of each dimension left out: (486 − 6) / 960 = (366 − 6) /
		// 720 = 0.5, so nothing is left to scroll.
		view.layout(0, 0, 486, 366);
		assertEquals(0.5f, view.scale, 0);
		assertEquals(0, view.getMaxScrollX());
		assertEquals(0, view.getMaxScrollY());

		// Focus fit stretches the focus width across the view; only vertical scroll remains.
		view.scaleMode = ScalableBitmapView.FOCUS_FIT_SCALE;
		view.focusLeft = 0;
		view.focusRight = 240;
		view.focusTop = 0;
		view.focusBottom = 720;
		// The focus width 240 fills 246 − 6 pixels at scale 1. Vertical scroll is then 720 − (366
		// − 6) = 360.
		view.layout(0, 0, 246, 366);
		assertEquals(1f, view.scale, 0);
		assertEquals(0, view.getMaxScrollX());
		assertEquals(720 - 366 + 6, view.getMaxScrollY());
	}

	@Test
	public void draggingScrollsWithinRange() {
		PageView view = new PageView();
		view.scaleMode = ScalableBitmapView.FULL_SCALE;
		view.layout(0, 0, 480, 360);
		int maxX = view.getMaxScrollX();
		// Moving the finger 10 left and 20 up scrolls by (10, 20). The two long drags are clamped
		// at the maximum and at 0.
		drag(view, 100, 100, 90, 80);
		assertEquals(10, view.scrollX);
		assertEquals(20, view.scrollY);
		drag(view, 5000, 5000, 0, 0);
		assertEquals(maxX, view.scrollX);
		drag(view, 0, 0, 5000, 5000);
		assertEquals(0, view.scrollY);
	}
}
