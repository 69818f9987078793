/*
 * Keeps a trash-bin icon pinned to the bottom-right or bottom-left corner of the window and
 * deletes the selected items when a drag ends over it. deleteMouseOver is called with each touch
 * point: it highlights the icon while the point is inside. On ACTION_UP it marks every selected
 * object deleted and returns matching AddRemoveAction entries for undo. A window-size change
 * re-pins the icon to the side it was last on.
 */
package com.android.graphics;

import android.app.Activity;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;

import timber.log.Timber;

public class TrashbinWidget extends AbstractWidget implements IWindowSizeChangedListener {
    private Activity mActivity;
    private ImageView icon;
    private int windowHeight;
    private int windowWidth;
    /**
     * Remembers the last side chosen so a resize keeps the icon on that side.
     */
    private Boolean isOnRight = true;

    public TrashbinWidget(Activity act, ImageView view, int windowWidth, int windowHeight) {
        this.mActivity = act;
        this.element = view;
        this.icon = view;

        this.icon.setOnTouchListener(this);
        this.windowHeight = windowHeight;
        this.windowWidth = windowWidth;
    }

    public void moveToRightSide() {
        // Puts the icon's bottom-right corner on the window's bottom-right corner using its layout
        // size.
        int x = this.windowWidth - this.element.getLayoutParams().width;
        int y = this.windowHeight - this.element.getLayoutParams().height;
        Timber.d("trash moving to right side:" + x + "," + y);
        this.element.setX(x);
        this.element.setY(y);
        this.isOnRight = true;
    }

    public void moveToLeftSide() {
        int x = 0;
        int y = this.windowHeight - this.element.getLayoutParams().height;
        Timber.d("trash moving to left side:0," + y);
        this.element.setX(x);
        this.element.setY(y);
        this.isOnRight = false;
    }

    public ActionGroup deleteMouseOver(PointF loc, int touchstate, ArrayList<ITransformable> selectedObjects, boolean enforce) {
        ActionGroup actions = new ActionGroup();
        // The && tests bind tighter than ||, so enforce skips the whole rectangle check; edges are
        // exclusive, and the icon's scale is not taken into account.
        if (loc.x > this.element.getX() && loc.x < this.element.getX() + this.element.getLayoutParams().width &&
                loc.y > this.element.getY() && loc.y < this.element.getY() + this.element.getLayoutParams().height || enforce) {
            // A forced call shows the plain icon instead of the highlighted one.
            this.icon.setImageDrawable(this.mActivity.getResources().getDrawable(!enforce ? R.drawable.trashbin_selected : R.drawable.trashbin));

            // Deletion happens only on ACTION_UP; for any other touch state the returned group
            // stays empty.
            if (touchstate == MotionEvent.ACTION_UP) {
                for (int j = 0; j < selectedObjects.size(); j++) {
                    selectedObjects.get(j).delete(true);
                    // Each deleted object gets its own AddRemoveAction with false, so the group
                    // can undo the deletion.
                    actions.addAction(new AddRemoveAction(selectedObjects.get(j), false));
                }
                this.icon.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.trashbin));

            }
        } else {
            this.icon.setImageDrawable(this.mActivity.getResources().getDrawable(R.drawable.trashbin));
        }
        return actions;
    }

    @Override
    public void onWindowSizeChanged(final int width, final int height) {
        windowWidth = width;
        windowHeight = height;
        if (isOnRight) {
            moveToRightSide();
        } else {
            moveToLeftSide();
        }
    }

    public void setDefaultIcon(){
        icon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.trashbin));
    }
}
