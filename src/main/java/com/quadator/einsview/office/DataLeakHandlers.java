package com.quadator.einsview.office;

import com.artifex.sonui.editor.SODataLeakHandlers;

/**
 * The app's handler for the data-leak policy hooks of the document SDK, registered once by HomeMainActivity.setupSecureEnv; the SDK's
 * defaults serve every call it makes.
 */
public class DataLeakHandlers implements SODataLeakHandlers {
}
