/*
 * Subclass of the support FileProvider that adds no behaviour of its own.
 */
package com.quadator.einsview;

import android.support.v4.content.FileProvider;

public class EinsClassFileProvider extends FileProvider {
}
