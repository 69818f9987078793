// Stand-in for com.artifex.solib.SOLib of the SmartOffice document SDK (commercial, not served by
// any registry): keeps the file-system and clipboard handlers the app registers.
package com.artifex.solib;

public class SOLib {
    private static SOSecureFS sSecureFS;
    private static SOClipboardHandler sClipboardHandler;

    public static void setSecureFS(SOSecureFS secureFS) {
        sSecureFS = secureFS;
    }

    public static void setClipboardHandler(SOClipboardHandler handler) {
        sClipboardHandler = handler;
    }
}
