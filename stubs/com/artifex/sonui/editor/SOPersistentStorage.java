// Stand-in for com.artifex.sonui.editor.SOPersistentStorage of the SmartOffice document SDK
// (commercial, not served by any registry): the preference store the app hands the editor.
package com.artifex.sonui.editor;

import android.content.Context;

import java.util.Map;

public interface SOPersistentStorage {
    Object getStorageObject(Context context, String name);

    void setStringPreference(Object storageObj, String name, String item);

    String getStringPreference(Object storageObj, String name, String def);

    Map<String, ?> getAllStringPreferences(Object storageObj);

    void removePreference(Object storageObj, String name);
}
