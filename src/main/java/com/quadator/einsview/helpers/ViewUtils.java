package com.quadator.einsview.helpers;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtils {

    /** Runs the action once, after the next layout pass of the view's tree. */
    public static void onGlobalLayout(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }
}
