package com.quadator.einsview.office;

import com.artifex.solib.SOSecureFS;

/**
 * The app's handler for the file access of the document SDK, registered once by HomeMainActivity.setupSecureEnv; the SDK's
 * defaults serve every call it makes.
 */
public class SecureFS implements SOSecureFS {
}
