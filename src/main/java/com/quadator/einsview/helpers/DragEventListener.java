package com.quadator.einsview.helpers;

import android.content.ClipDescription;
import android.content.Intent;
import android.graphics.Point;
import android.view.DragEvent;
import android.view.View;

import com.quadator.einsview.HomeMainActivity;

/**
 * Takes My cloud items dropped on the board: the drag carries an Intent with the item's details, to
 * which the drop point is added before the board places the item there.
 */
public class DragEventListener implements View.OnDragListener {

    private final HomeMainActivity homeMainActivity;

    public DragEventListener(HomeMainActivity homeMainActivity) {
        this.homeMainActivity = homeMainActivity;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return event.getClipDescription() != null
                        && event.getClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_INTENT);
            case DragEvent.ACTION_DROP:
                Intent intent = event.getClipData().getItemAt(0).getIntent();
                if (intent == null) return false;
                intent.putExtra("dragLocation", new Point((int) event.getX(), (int) event.getY()));
                homeMainActivity.processDragEvent(intent);
                return true;
            default:
                return true;
        }
    }
}
