/*
 * Implements the editor's persistent storage callbacks on Android SharedPreferences.
 * getStorageObject opens a private preferences file by name, and the other methods cast that
 * opaque object back to SharedPreferences to read, list, write or remove entries.
 */
package com.quadator.einsview.office;

import android.content.Context;
import android.content.SharedPreferences;

import com.artifex.sonui.editor.SOPersistentStorage;

import java.util.Map;

public class PersistentStorage implements SOPersistentStorage
{
    public PersistentStorage()
    {
    }

    public Object getStorageObject(final Context context, final String name)
    {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setStringPreference(final Object storageObj, final String name, final String item)
    {
        // storageObj must come from getStorageObject; any other type throws ClassCastException.
        final SharedPreferences prefs = (SharedPreferences) storageObj;
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString(name, item);
        // commit writes synchronously, so the value is persisted before the method returns.
        edit.commit();
    }

    public String getStringPreference(final Object storageObj, final String name, final String def)
    {
        final SharedPreferences prefs = (SharedPreferences) storageObj;
        return prefs.getString(name, def);
    }

    public Map<String, ?> getAllStringPreferences(final Object storageObj)
    {
        final SharedPreferences prefs = (SharedPreferences) storageObj;
        // Returns every stored entry, including non-string values, despite the method name.
        return prefs.getAll();
    }

    public void removePreference(final Object storageObj, final String name)
    {
        final SharedPreferences prefs = (SharedPreferences) storageObj;
        final SharedPreferences.Editor edit = prefs.edit();
        edit.remove(name);
        edit.commit();
    }
}
