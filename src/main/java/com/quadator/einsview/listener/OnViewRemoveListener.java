package com.quadator.einsview.listener;

import android.view.View;

/**
 * Told when an overlay (curtain, spotlight) takes itself off the board.
 */
public interface OnViewRemoveListener {
    void onViewRemoved(View view);
}
