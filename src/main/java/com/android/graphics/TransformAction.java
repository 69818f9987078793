/*
 * Records one item's transform as optional before and after values for scale, angle and position,
 * so it can be undone and redone. Undo applies the "from" values and redo the "to" values, each in
 * the same order: scale, then rotation, then position, then a bounds refresh. The getters fill a
 * missing position or scale from the item's current state and keep it. This lets a caller capture
 * one side before a gesture and the other side after it.
 */
package com.android.graphics;

import android.graphics.PointF;

public class TransformAction implements IUndoRedoAction {

    private ITransformable item;
    private PointF fromPos, toPos;
    private PointF fromScale, toScale;
    private double fromAngle, toAngle;
    /**
     * Angles are primitive doubles with no null, so this flag marks whether setAngle supplied both
     * ends.
     */
    private Boolean isAngleSet = false;

    public TransformAction(ITransformable item) {
        this.item = item;

    }

    public void setTranslation(PointF fromPos, PointF toPos) {
        this.fromPos = fromPos;
        this.toPos = toPos;
    }

    public void setScale(PointF fromScale, PointF toScale) {
        this.fromScale = fromScale;
        this.toScale = toScale;
    }

    public void setAngle(double fromAngle, double toAngle) {
        this.fromAngle = fromAngle;
        this.toAngle = toAngle;
        isAngleSet = true;
    }

    @Override
    public void executeUndo() {
        if (item != null) {
            if (fromScale != null) {
                // scaleTo places the view from the buffered top-left and the last scale, so the
                // snapshot has to be taken first; the bounds refresh after it gives rotateTo the
                // scaled box to rotate about.
                item.bufferBounds();
                item.scaleTo(fromScale.x, fromScale.y, null);
                item.updateBounds();
            }
            if (isAngleSet) {
                item.rotateTo(fromAngle, null);
            }
            if (fromPos != null) {
                item.moveTo(fromPos.x, fromPos.y);
            }
            // Refreshes bounds once more so hit tests and overlap checks see the final position
            // and rotation.
            item.updateBounds();
        }
    }

    @Override
    public void executeRedo() {
        if (item != null) {
            if (toScale != null) {
                item.bufferBounds();
                item.scaleTo(toScale.x, toScale.y, null);
                item.updateBounds();

            }
            if (isAngleSet) {
                item.rotateTo(toAngle, null);
            }
            if (toPos != null) {
                item.moveTo(toPos.x, toPos.y);
            }
            item.updateBounds();
        }
    }

    public ITransformable getItem() {
        return item;
    }

    /**
     * The first call for a side with no stored value copies the item's position at that moment and
     * keeps it. Later calls return that copy even if the item has moved since.
     */
    public PointF getPos(boolean isFrom) {
        if (isFrom) {
            if (fromPos == null) {
                fromPos = item.getPos();
            }
            return fromPos;
        }
        if (toPos == null) {
            toPos = item.getPos();
        }
        return toPos;
    }

    public PointF getScale(boolean isFrom) {
        if (isFrom) {
            if (fromScale == null) {
                fromScale = item.getScale();
            }
            return fromScale;
        }
        if (toScale == null) {
            toScale = item.getScale();
        }
        return toScale;
    }

    /**
     * Unlike position and scale, an unset angle is not locked in: every call reads the item's live
     * angle again and leaves isAngleSet false.
     */
    public double getAngle(boolean isFrom) {
        if (isFrom) {
            if (!isAngleSet) {
                fromAngle = item.getAngle();
            }
            return fromAngle;
        }
        if (!isAngleSet) {
            toAngle = item.getAngle();
        }
        return toAngle;
    }
}
