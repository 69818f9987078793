/*
 * Listener that HistoryManager notifies after a successful undo or redo.
 */
package com.android.graphics;

public interface IHistoryListener {
    void onHistoryChanged();
}
