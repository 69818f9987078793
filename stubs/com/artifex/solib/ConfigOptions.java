// Stand-in for com.artifex.solib.ConfigOptions of the SmartOffice document SDK (commercial, not
// served by any registry): the shared viewer settings, which the stand-in viewer has no use for.
package com.artifex.solib;

public class ConfigOptions {
    private static final ConfigOptions sInstance = new ConfigOptions();

    public static ConfigOptions getInstance() {
        return sInstance;
    }

    public void setShowUI(boolean showUI) {
    }

    public void setEditingEnabled(boolean editingEnabled) {
    }
}
