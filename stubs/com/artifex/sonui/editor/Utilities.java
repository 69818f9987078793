// Stand-in for com.artifex.sonui.editor.Utilities of the SmartOffice document SDK (commercial,
// not served by any registry): keeps the hooks the app registers for the editor.
package com.artifex.sonui.editor;

public class Utilities {
    private static SODataLeakHandlers sDataLeakHandlers;
    private static SOPersistentStorage sPersistentStorage;
    private static SODocSession.SODocSessionLoadListenerCustom sSessionLoadListener;

    public static void setDataLeakHandlers(SODataLeakHandlers handlers) {
        sDataLeakHandlers = handlers;
    }

    public static void setPersistentStorage(SOPersistentStorage storage) {
        sPersistentStorage = storage;
    }

    public static void setSessionLoadListener(SODocSession.SODocSessionLoadListenerCustom listener) {
        sSessionLoadListener = listener;
    }

    /** The stand-in viewer shows no alerts, so there is none to dismiss. */
    public static void dismissCurrentAlert() {
    }
}
