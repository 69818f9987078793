// Stand-in for the SmartOffice document SDK's clipboard hook (commercial, not served by any
// registry): the type the app's office.ClipboardHandler registers through
// SOLib.setClipboardHandler. The stand-in viewer has no copy or paste, so it asks nothing of it.
package com.artifex.solib;

public interface SOClipboardHandler {
}
