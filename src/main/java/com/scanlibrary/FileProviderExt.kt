/*
 * Declares a FileProvider subclass that adds no behaviour of its own.
 */
package com.scanlibrary

import android.support.v4.content.FileProvider

class FileProviderExt : FileProvider() {
}
