/*
 * Bridges to native image code: creating an instance loads the opencv_java3 and Scanner libraries,
 * and each external method is backed by a native function that takes an Android Bitmap.
 */
package com.scanlibrary

import android.graphics.Bitmap
import android.util.Log

class Scanner {
    init {
        Log.d("init called in scanner", "hello")
        System.loadLibrary("opencv_java3")
        System.loadLibrary("Scanner")
    }


    /**
     * Returns four x values followed by four y values.
     */
    external fun getPoints(bitmap: Bitmap): FloatArray

    external fun getScannedBitmap(bitmap: Bitmap, x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float,
                                  x4: Float, y4: Float): Bitmap

    external fun getGrayBitmap(bitmap: Bitmap): Bitmap

    external fun getMagicColorBitmap(bitmap: Bitmap): Bitmap

    external fun getBWBitmap(bitmap: Bitmap): Bitmap


}
