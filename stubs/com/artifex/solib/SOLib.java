// Stand-in for com.artifex.solib.SOLib of the SmartOffice document SDK (commercial, not served by
// any registry): takes the file-system and clipboard handlers the app registers; the stand-in viewer
// reads plain files and has no clipboard, so it needs neither.
package com.artifex.solib;

public class SOLib {
    public static void setSecureFS(SOSecureFS secureFS) {
    }

    public static void setClipboardHandler(SOClipboardHandler handler) {
    }
}
