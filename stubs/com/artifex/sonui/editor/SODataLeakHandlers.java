// Stand-in for the SmartOffice document SDK's data-leak hook (commercial, not served by any
// registry): the type the app's office.DataLeakHandlers registers through
// Utilities.setDataLeakHandlers. The stand-in viewer saves, shares and prints nothing, so it asks
// nothing of it.
package com.artifex.sonui.editor;

public interface SODataLeakHandlers {
}
