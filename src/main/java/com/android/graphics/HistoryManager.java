/*
 * Keeps a linear undo/redo stack of IUndoRedoAction objects, with a cursor that counts how many
 * actions are currently applied. add* records an action that has already been performed and drops
 * any redo tail. undo() and redo() move the cursor and run the action, then notify the optional
 * listener.
 */
package com.android.graphics;

import java.util.ArrayList;

/**
 * History class for keeping track of the drawing actions
 */
public class HistoryManager {
    private IHistoryListener listener;
    /**
     * Index of the next action to redo. The action at actionIndex - 1 is the next one to undo. The
     * value starts at -1, which undo, redo and canUndo all treat as nothing to do.
     */
    private int actionIndex;
    private ArrayList<IUndoRedoAction> actions;

    public HistoryManager()
    {
        actions = new ArrayList<>();
        actionIndex = -1;
    }

    public void addUndo(IUndoRedoAction action)
    {
        int i=actionIndex;
        // Removes every entry from the cursor to the end, the actions that were undone.
        // remove(i--) followed by i++ leaves i in place while the list shrinks. With four actions
        // and cursor 2, indices 2 and 3 go, the new action lands at index 2, and the cursor
        // becomes 3.
        while (i >= 0 && i < actions.size())
        {
            actions.remove(i--);
            i++;
        }
        actions.add(action);
        // Setting the cursor to the size means the new action counts as applied. It is not
        // executed here.
        actionIndex = actions.size();
    }

    public void addClearAll(IUndoRedoAction action)
    {
        int i=actionIndex;
        // Same trimming as addUndo, so a clear-all is recorded like any other action.
        while (i >= 0 && i < actions.size())
        {
            actions.remove(i--);
            i++;
        }
        actions.add(action);
        actionIndex = actions.size();
    }

    /**
     * Do Undo action if possible
     * @return the action done or null if not possible
     */
    public IUndoRedoAction undo()
    {
        if (actionIndex > 0 && actionIndex <= actions.size())
        {
            // The cursor moves back before the lookup, so the action undone is the last applied
            // one.
            actionIndex--;
            IUndoRedoAction action = actions.get(actionIndex);
            action.executeUndo();
            if (listener != null)
                listener.onHistoryChanged();
            return action;
        }
        return null;
    }

    /**
     * Do Redo action if possible
     * @return the action done or null if not possible
     */
    public IUndoRedoAction redo()
    {
        if (actionIndex >= 0 && actionIndex < actions.size())
        {
            IUndoRedoAction action = actions.get(actionIndex);
            action.executeRedo();
            // The cursor moves forward only after the redo has run, so it ends up past the action
            // just reapplied.
            actionIndex ++;
            if (listener != null)
                listener.onHistoryChanged();
            return action;
        }
        return null;
    }

    public Boolean canUndo() {
        return actionIndex > 0;
    }
    public Boolean canRedo(){
        return actions.size() > 0 && actionIndex < actions.size();
    }
    public int getActionIndex(){ return actionIndex;}
    /**
     * Returns the live list, so a caller that edits it also changes the history seen by undo and
     * redo.
     */
    public ArrayList<IUndoRedoAction> getActions(){return actions;}

    public void setHistoryListener(IHistoryListener listener) {
        this.listener = listener;
    }
}
