// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.CameraUtils (decodeBitmap only):
// decodes with BitmapFactory off the main thread and hands the bitmap back on the main thread.
package com.otaliastudios.cameraview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

public class CameraUtils {

    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /** Subsamples by powers of two until the bitmap fits maxWidth x maxHeight (no limit if <= 0). */
    public static void decodeBitmap(final byte[] source, final int maxWidth, final int maxHeight,
            final BitmapCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(source, 0, source.length, options);
            int width = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE;
            int height = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
            int sample = 1;
            while (options.outWidth / sample > width || options.outHeight / sample > height) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeByteArray(source, 0, source.length, options);
            main.post(() -> callback.onBitmapReady(bitmap));
        }).start();
    }
}
