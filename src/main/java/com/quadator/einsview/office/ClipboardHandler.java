package com.quadator.einsview.office;

import com.artifex.solib.SOClipboardHandler;

/**
 * The app's handler for the clipboard of the document SDK, registered once by HomeMainActivity.setupSecureEnv; the SDK's
 * defaults serve every call it makes.
 */
public class ClipboardHandler implements SOClipboardHandler {
}
