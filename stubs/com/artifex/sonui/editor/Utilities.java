// Stand-in for com.artifex.sonui.editor.Utilities of the SmartOffice document SDK (commercial,
// not served by any registry): takes the hooks the app registers for the editor, which the stand-in
// viewer (no editing, no saving) never calls.
package com.artifex.sonui.editor;

public class Utilities {
    public static void setDataLeakHandlers(SODataLeakHandlers handlers) {
    }

    public static void setPersistentStorage(SOPersistentStorage storage) {
    }

    public static void setSessionLoadListener(SODocSession.SODocSessionLoadListenerCustom listener) {
    }

    /** The stand-in viewer shows no alerts, so there is none to dismiss. */
    public static void dismissCurrentAlert() {
    }
}
