/*
 * Draws a centred row of dots along the bottom of a RecyclerView, one dot per adapter item. Each
 * item gets a bottom offset so the dots have space to sit in.
 */
package com.quadator.einsview.fragments;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a row of dots under a horizontal list, one per item, the dot of the first visible item filled.
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Density comes from the system resources, not from the RecyclerView's context, so all sizes
     * below are fixed when the object is built.
     */
    private final float density = Resources.getSystem().getDisplayMetrics().density;
    private final int indicatorHeight = (int) (16 * density);
    private final float radius = 3 * density;
    private final float spacing = 10 * density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (count == 0) return;
        // Other layout managers always light dot 0. If nothing is visible,
        // findFirstVisibleItemPosition returns -1 and no dot is dark.
        int active = parent.getLayoutManager() instanceof LinearLayoutManager
                ? ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition() : 0;
        // Centres the row: with width 1080, density 3 (spacing 30) and 5 items, startX = (1080 -
        // 120) / 2 = 480, so the dots fall at 480, 510, ... 600.
        float startX = (parent.getWidth() - spacing * (count - 1)) / 2f;
        // Puts the dots in the middle of the indicatorHeight strip that getItemOffsets reserves at
        // the bottom.
        float y = parent.getHeight() - indicatorHeight / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == active ? Color.DKGRAY : Color.LTGRAY);
            c.drawCircle(startX + i * spacing, y, radius, paint);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item, not just the last, gets this bottom space.
        outRect.bottom = indicatorHeight;
    }
}
