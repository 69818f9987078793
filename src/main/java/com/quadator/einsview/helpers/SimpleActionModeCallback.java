/*
 * Base action-mode callback with no-op hooks. Subclasses override the ones they use.
 */
package com.quadator.einsview.helpers;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * An ActionMode.Callback that does nothing, for subclasses to override only what they need.
 */
public abstract class SimpleActionModeCallback implements ActionMode.Callback {

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts the action mode, so a subclass that wants the mode to show must
        // override this.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu was not changed.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // False leaves the click unhandled.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
