// Stand-in for com.artifex.sonui.editor.SODocSession of the SmartOffice document SDK (commercial,
// not served by any registry): a loaded-document session, here only a type the app passes on.
package com.artifex.sonui.editor;

public class SODocSession {
    /** Listener for a session's loading; the app only clears it. */
    public interface SODocSessionLoadListenerCustom {
    }
}
