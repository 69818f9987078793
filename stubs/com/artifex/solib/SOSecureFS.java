// Stand-in for the SmartOffice document SDK's secure file-system hook (commercial, not served by
// any registry): the type the app's office.SecureFS registers through SOLib.setSecureFS. The
// stand-in viewer reads files directly, so it asks nothing of it.
package com.artifex.solib;

public interface SOSecureFS {
}
