/*
 * Bundles several undo/redo actions so they act as one. Undo and redo both run the children in
 * insertion order, and unpackActionGroup flattens nested groups depth-first into a plain list.
 */
package com.android.graphics;

import java.util.ArrayList;

public class ActionGroup implements IUndoRedoAction {

    private ArrayList<IUndoRedoAction> actions = new ArrayList<>();

    public void removeActions() {
        if (!this.actions.isEmpty())
            this.actions.clear();
    }

    public void addAction(IUndoRedoAction action) {
        this.actions.add(action);
    }

    @Override
    public void executeUndo() {
        for (int i = 0; i < this.actions.size(); i++)
            this.actions.get(i).executeUndo();
    }

    @Override
    public void executeRedo() {
        for (int i = 0; i < this.actions.size(); i++)
            this.actions.get(i).executeRedo();
    }

    public int size() {
        return this.actions.size();
    }

    /**
     * Returns null for any position at or past the end instead of throwing; a negative position
     * still reaches ArrayList.get and throws.
     */
    public IUndoRedoAction get(int position) {
        if (this.actions.size() > position)
            return this.actions.get(position);
        else
            return null;
    }

    /**
     * Recurses into child groups, so a group holding [a, [b, c]] appends a, b, c to outList in
     * that order.
     */
    public static void unpackActionGroup(ActionGroup actionGroup, ArrayList<IUndoRedoAction> outList) {
        for (int i = 0; i < actionGroup.size(); i++) {
            if (actionGroup.get(i) instanceof ActionGroup)
                unpackActionGroup((ActionGroup) actionGroup.get(i), outList);
            else
                outList.add(actionGroup.get(i));
        }
    }

}
