/*
 * Draws a placeholder slide viewer in one View: a white 4:3 card showing the file name and "Slide
 * n / count" above a 48 dp bar of up to five button icons in equal slots. loadPPT resets the
 * state, counts the slide entries of the zip on a background thread and posts the count back to
 * the UI thread, where a load counter drops results from older loads. Taps on the bar change the
 * slide index or the zoom and redraw; onDraw reads only these fields.
 */
package com.android.graphics.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.android.graphics.utils.Util;

import java.io.File;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import timber.log.Timber;

/**
 * Plain presentation viewer: a slide card with the file name and the slide number, and a bar of
 * buttons (previous, zoom out, settings, zoom in, next). Slides of a .pptx are counted from the
 * file; their content is not drawn. Settings has no action.
 */
public class PPTviewer extends View {
    private static final int PREV = 0, ZOOM_OUT = 1, SETTINGS = 2, ZOOM_IN = 3, NEXT = 4;
    private final Drawable[] mButtons = new Drawable[5];
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mFileName = "";
    /**
     * mSlide is zero-based, and press keeps it within 0 to mSlideCount - 1; mSlideCount is never
     * below 1.
     */
    private int mSlideCount = 1;
    private int mSlide = 0;
    private float mZoom = 1f;
    private int mPressed = -1;
    /**
     * Generation of the latest loadPPT call.
     */
    private int mLoad = 0;

    public PPTviewer(Context context) {
        super(context);
    }

    public PPTviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PPTviewer setNext_img(int resId) {
        return setButton(NEXT, resId);
    }

    public PPTviewer setPrev_img(int resId) {
        return setButton(PREV, resId);
    }

    public PPTviewer setSettings_img(int resId) {
        return setButton(SETTINGS, resId);
    }

    public PPTviewer setZoomin_img(int resId) {
        return setButton(ZOOM_IN, resId);
    }

    public PPTviewer setZoomout_img(int resId) {
        return setButton(ZOOM_OUT, resId);
    }

    private PPTviewer setButton(int which, int resId) {
        // A slot with no drawable is neither drawn nor tappable, since onDraw and buttonAt skip
        // null entries.
        mButtons[which] = ContextCompat.getDrawable(getContext(), resId);
        invalidate();
        return this;
    }

    /**
     * Shows the file at uri (a path, file:// or content:// uri) from its first slide. The slides
     * of a .pptx are counted in the background; other files count as one slide.
     */
    public void loadPPT(Activity activity, String uri) {
        Uri parsed = Uri.parse(uri);
        if (parsed.getScheme() == null) {
            parsed = Uri.fromFile(new File(uri));
        }
        mFileName = parsed.getLastPathSegment() != null ? parsed.getLastPathSegment() : uri;
        mSlide = 0;
        mSlideCount = 1;
        invalidate();
        final Uri source = parsed;
        // The callback compares its captured value with the counter, so a slow earlier load cannot
        // overwrite the count for a newer file.
        final int load = ++mLoad;
        new Thread(() -> {
            int count = 0;
            try (InputStream in = activity.getContentResolver().openInputStream(source);
                 ZipInputStream zip = new ZipInputStream(in)) {
                ZipEntry entry;
                while ((entry = zip.getNextEntry()) != null) {
                    // A .pptx is a zip holding one ppt/slides/slideN.xml per slide; a file that
                    // cannot be read as a zip leaves the count at 0.
                    if (entry.getName().matches("ppt/slides/slide\\d+\\.xml")) count++;
                }
            } catch (Exception e) {
                Timber.d("slides of %s not counted: %s", uri, e.getMessage());
            }
            // Zero becomes one, the same single slide shown before counting.
            final int slides = Math.max(1, count);
            activity.runOnUiThread(() -> {
                if (load != mLoad) return;
                mSlideCount = slides;
                invalidate();
            });
        }).start();
    }

    private int barHeight() {
        return Util.dpToPxInt(48);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight() - barHeight();
        canvas.drawColor(Color.LTGRAY);
        // A 4:3 card fitting the area at zoom 1, scaled about the centre.
        float cardW = Math.min(w, h * 4f / 3f) * 0.9f * mZoom, cardH = cardW * 3f / 4f;
        RectF card = new RectF((w - cardW) / 2, (h - cardH) / 2, (w + cardW) / 2, (h + cardH) / 2);
        canvas.save();
        canvas.clipRect(0, 0, w, h);
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(card, mPaint);
        mPaint.setColor(Color.DKGRAY);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(Util.dpToPxInt(16) * mZoom);
        canvas.drawText(mFileName, card.centerX(), card.centerY(), mPaint);
        mPaint.setTextSize(Util.dpToPxInt(12) * mZoom);
        canvas.drawText("Slide " + (mSlide + 1) + " / " + mSlideCount, card.centerX(),
                card.centerY() + Util.dpToPxInt(24) * mZoom, mPaint);
        canvas.restore();
        int size = Util.dpToPxInt(32), slot = w / mButtons.length;
        for (int i = 0; i < mButtons.length; i++) {
            if (mButtons[i] == null) continue;
            int left = i * slot + (slot - size) / 2, top = h + (barHeight() - size) / 2;
            mButtons[i].setBounds(left, top, left + size, top + size);
            mButtons[i].draw(canvas);
        }
    }

    private int buttonAt(float x, float y) {
        if (y < getHeight() - barHeight() || getWidth() == 0) return -1;
        // The slot is chosen in proportion to x: x 450 on a 1000 px view gives 2250 / 1000 = slot
        // 2.
        int i = (int) (x * mButtons.length / getWidth());
        return i >= 0 && i < mButtons.length && mButtons[i] != null ? i : -1;
    }

    /**
     * Only touches on the button bar are taken; the rest go to the widget, which drags it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mPressed = buttonAt(event.getX(), event.getY());
                // Taking only touches on the bar lets the rest pass to the parent; returning true
                // keeps this gesture's later events coming here.
                return mPressed >= 0;
            case MotionEvent.ACTION_UP:
                // A tap counts only when it is lifted over the button it started on, so sliding
                // off cancels it.
                if (mPressed >= 0 && mPressed == buttonAt(event.getX(), event.getY())) {
                    press(mPressed);
                }
                mPressed = -1;
                return true;
            default:
                return mPressed >= 0;
        }
    }

    private void press(int button) {
        if (button == PREV) mSlide = Math.max(0, mSlide - 1);
        else if (button == NEXT) mSlide = Math.min(mSlideCount - 1, mSlide + 1);
        else if (button == ZOOM_IN) mZoom = Math.min(3f, mZoom * 1.25f);
        else if (button == ZOOM_OUT) mZoom = Math.max(0.5f, mZoom / 1.25f);
        invalidate();
    }
}
