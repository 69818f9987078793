/*
 * Records a batch of items cleared or restored together. Undo calls each item's delete with the
 * negated flag and redo with the flag itself, which is the opposite pairing from AddRemoveAction;
 * null entries are skipped.
 */
package com.android.graphics;

import java.util.ArrayList;

public class ClearAllAction implements IUndoRedoAction {

    /**
     * Kept by reference, so later changes to the caller's list change which items undo and redo
     * touch.
     */
    private ArrayList<ITransformable> items;
    private Boolean isCleared;

    public ClearAllAction(ArrayList<ITransformable> items, Boolean isCleared) {
        this.items = items;
        this.isCleared = isCleared;
    }

    @Override
    public void executeUndo() {
        for (ITransformable item : this.items) {
            if (item != null)
                item.delete(!this.isCleared);
        }
    }

    @Override
    public void executeRedo() {
        for (ITransformable item : this.items) {
            if (item != null)
                item.delete(this.isCleared);
        }
    }

    public ArrayList<ITransformable> getItems() {
        return items;
    }

    public boolean wasCleared() {
        return isCleared;
    }
}
