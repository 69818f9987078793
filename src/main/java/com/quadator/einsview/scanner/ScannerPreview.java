/*
 * Shows the back-camera preview and decodes QR codes from the preview frames. acquireCamera opens
 * the camera, starts a decode thread and starts the preview once a surface exists; releaseCamera
 * undoes all of this. A frame goes from onPreviewFrame to the decode thread, and its result goes
 * back to the main thread, where the decoding flag is cleared. surfaceCreated and surfaceDestroyed
 * start and stop the preview around surface changes.
 */
package com.quadator.einsview.scanner;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.IOException;

/**
 * The camera preview of the join screen. Each preview frame (NV21) is decoded as a QR code with zxing
 * on a background thread, one frame at a time; the listener hears of each code found, or that a frame
 * held none, on the main thread.
 */
public class ScannerPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public interface OnQrDecodedListener {
        void onQrDecoded(String s);

        void onQrNotFound();
    }

    /**
     * The decode result is posted through this handler, so listener calls and clearing the
     * decoding flag happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final QRCodeReader reader = new QRCodeReader();
    private OnQrDecodedListener listener;
    private Camera camera;
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * True from when a frame is handed off until its result is posted back. Frames that arrive in
     * between are dropped, not queued.
     */
    private boolean decoding;

    public ScannerPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setOnQrDecodedListener(OnQrDecodedListener listener) {
        this.listener = listener;
    }

    /** Opens the back camera turned for the display rotation (a Surface.ROTATION_ value). */
    public boolean acquireCamera(int rotation) {
        // Releasing first keeps repeated calls from leaking an open camera or a second decode
        // thread.
        releaseCamera();
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            // Info is read for camera 0, and Camera.open() without an id opens the first
            // back-facing camera. If it throws, for example because the camera is in use, the
            // method returns false.
            Camera.getCameraInfo(0, info);
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) return false;
        // Surface.ROTATION_0..ROTATION_270 are 0..3, so the mask picks 0, 90, 180 or 270 degrees.
        int degrees = new int[]{0, 90, 180, 270}[rotation & 3];
        // Example: a sensor at 90 with the display at ROTATION_90 gives (90 - 90 + 360) % 360 = 0.
        // Adding 360 keeps the result from going negative.
        camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);
        decodeThread = new HandlerThread("qr-decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());
        camera.setPreviewCallback(this);
        // If the surface already exists, the preview starts now; otherwise surfaceCreated starts
        // it later.
        if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
            startPreview(getHolder());
        }
        return true;
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (decodeThread != null) {
            decodeThread.quit();
            decodeThread = null;
        }
        // Reset so the next camera's frames are not blocked by a decode that was in flight.
        decoding = false;
    }

    private void startPreview(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            // If the preview cannot be attached, the camera and thread are dropped, even though
            // acquireCamera may already have returned true.
            releaseCamera();
        }
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera previewCamera) {
        // The null checks drop frames that arrive after releaseCamera.
        if (decoding || decodeHandler == null || camera == null) return;
        decoding = true;
        // The size is read now, while the camera is open, because the camera may be released
        // before the decode runs.
        final Camera.Size size = camera.getParameters().getPreviewSize();
        final int width = size.width, height = size.height;
        decodeHandler.post(() -> {
            final String text = decode(data, width, height);
            mainHandler.post(() -> {
                decoding = false;
                if (listener == null) return;
                if (text != null) {
                    listener.onQrDecoded(text);
                } else {
                    listener.onQrNotFound();
                }
            });
        });
    }

    private String decode(byte[] nv21, int width, int height) {
        try {
            // Uses the whole frame as the crop, not mirrored. Only the first width × height bytes
            // of NV21, the luminance plane, are read.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(nv21, width, height, 0, 0, width, height, false);
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException | com.google.zxing.ChecksumException | com.google.zxing.FormatException
                | IllegalArgumentException e) {
            // Every failure to find or read a code becomes null, which the listener hears as
            // onQrNotFound.
            return null;
        } finally {
            // The one reader is used only on the decode thread, so resetting it after each frame
            // keeps state from one frame out of the next.
            reader.reset();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Covers a camera acquired before its surface existed, and a surface recreated after
        // surfaceDestroyed.
        if (camera != null) startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops. The camera stays open, so the next surfaceCreated can restart it
        // without acquiring it again.
        if (camera != null) camera.stopPreview();
    }
}
