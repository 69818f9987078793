// Stand-in for com.artifex.solib.ConfigOptions of the SmartOffice document SDK (commercial, not
// served by any registry): the shared viewer settings.
package com.artifex.solib;

public class ConfigOptions {
    private static final ConfigOptions sInstance = new ConfigOptions();

    private boolean mShowUI = true;
    private boolean mEditingEnabled = true;

    public static ConfigOptions getInstance() {
        return sInstance;
    }

    public void setShowUI(boolean showUI) {
        mShowUI = showUI;
    }

    public void setEditingEnabled(boolean editingEnabled) {
        mEditingEnabled = editingEnabled;
    }
}
