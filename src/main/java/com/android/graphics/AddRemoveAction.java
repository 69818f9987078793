/*
 * Records one item being added or removed so the change can be reversed. Undo calls the item's
 * delete with the stored flag and redo with its negation, so the two always pass opposite values.
 */
package com.android.graphics;

public class AddRemoveAction implements IUndoRedoAction {

    private ITransformable item;
    /**
     * Boxed flag; wasAdded unboxes it on return.
     */
    private Boolean isAdded;

    public AddRemoveAction(ITransformable item, Boolean isAdded) {
        this.item = item;
        this.isAdded = isAdded;
    }

    @Override
    public void executeUndo() {
        if (this.item != null)
            this.item.delete(this.isAdded);
    }

    @Override
    public void executeRedo() {
        if (this.item != null)
            this.item.delete(!this.isAdded);
    }

    public ITransformable getItem() {
        return item;
    }

    public boolean wasAdded() {
        return isAdded;
    }

}
