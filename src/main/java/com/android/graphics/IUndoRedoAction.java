package com.android.graphics;

/**
 * Action that can be undone and redone
 */
public interface IUndoRedoAction {
    /**
     * HistoryManager calls executeUndo on undo and executeRedo on redo. Neither runs when the
     * action is first added.
     */
    void executeUndo();
    void executeRedo();
}
