// Stand-in for CameraView 1.x's com.otaliastudios.cameraview.CameraView: a view that runs the
// device camera through android.hardware.Camera. start() opens it and previews on a SurfaceView,
// capturePicture() takes the picture through Camera.takePicture (when the camera gives no JPEG
// bytes, the last preview frame is encoded to JPEG instead), and video goes through MediaRecorder.
// Listeners are called on the main thread. Pinch zooms and tap focuses once mapped.
package com.otaliastudios.cameraview;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraView extends FrameLayout implements SurfaceHolder.Callback {
    private static final String TAG = "CameraView";

    private interface Event {
        void send(CameraListener listener);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<CameraListener> listeners = new ArrayList<>();
    private final Map<Gesture, GestureAction> gestures = new EnumMap<>(Gesture.class);
    private final SurfaceView surfaceView;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector tapDetector;

    private Camera camera;
    private CameraOptions options;
    private Camera.Size previewSize;
    private int previewFormat;
    private byte[] lastFrame;
    private boolean surfaceReady;
    private SessionType sessionType = SessionType.PICTURE;
    private VideoQuality videoQuality;
    private WhiteBalance whiteBalance;
    private float zoom;
    private float exposureCorrection;
    private MediaRecorder recorder;
    private File videoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setZoom(zoom + detector.getScaleFactor() - 1);
                return true;
            }
        });
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                focus(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void addCameraListener(CameraListener listener) {
        listeners.add(listener);
    }

    public void mapGesture(Gesture gesture, GestureAction action) {
        gestures.put(gesture, action);
    }

    public void setSessionType(SessionType sessionType) {
        // Only stored: it takes effect as the recording hint at the next start, whereas CameraView
        // applies a new session type to a camera that is already open.
        this.sessionType = sessionType;
    }

    public void setVideoQuality(VideoQuality videoQuality) {
        this.videoQuality = videoQuality;
    }

    /** Applied when the camera opens, if the camera offers it. */
    public void setWhiteBalance(WhiteBalance whiteBalance) {
        // Unlike CameraView, which also sets a new white balance on an open camera, this stub only
        // keeps it for the next start.
        this.whiteBalance = whiteBalance;
    }

    public boolean isStarted() {
        return camera != null;
    }

    /** Null until the camera is open. */
    public CameraOptions getCameraOptions() {
        return options;
    }

    /**
     * Opens the camera at once on the calling thread and asks for no permission, while CameraView
     * opens it on its own worker thread and first requests any missing camera permission from its
     * activity.
     */
    public void start() {
        if (camera != null) return;
        try {
            camera = Camera.open();
            if (camera == null && Camera.getNumberOfCameras() > 0) camera = Camera.open(0);
        } catch (RuntimeException e) {
            Log.w(TAG, "camera not available", e);
        }
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setRecordingHint(sessionType == SessionType.VIDEO);
        List<String> balances = parameters.getSupportedWhiteBalance();
        if (whiteBalance != null && balances != null && balances.contains(whiteBalance.value)) {
            parameters.setWhiteBalance(whiteBalance.value);
        }
        camera.setParameters(parameters);
        options = new CameraOptions(parameters);
        previewSize = parameters.getPreviewSize();
        previewFormat = parameters.getPreviewFormat();
        camera.setPreviewCallback((data, c) -> lastFrame = data);
        if (surfaceReady) startPreview();
        setZoom(zoom);
        setExposureCorrection(exposureCorrection);
        final CameraOptions opened = options;
        dispatch(l -> l.onCameraOpened(opened));
    }

    public void stop() {
        if (camera == null) return;
        stopCapturingVideo();
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        options = null;
        lastFrame = null;
        dispatch(CameraListener::onCameraClosed);
    }

    public void destroy() {
        stop();
        listeners.clear();
    }

    /** 0 (wide) to 1 (the camera's maximum zoom). */
    public void setZoom(float zoom) {
        this.zoom = Math.max(0f, Math.min(1f, zoom));
        if (camera == null || !options.isZoomSupported()) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(Math.round(this.zoom * parameters.getMaxZoom()));
        camera.setParameters(parameters);
    }

    public float getZoom() {
        return zoom;
    }

    /** In EV, kept within the camera's range. */
    public void setExposureCorrection(float ev) {
        exposureCorrection = ev;
        if (camera == null || !options.isExposureCorrectionSupported()) return;
        exposureCorrection = Math.max(options.getExposureCorrectionMinValue(),
                Math.min(options.getExposureCorrectionMaxValue(), ev));
        Camera.Parameters parameters = camera.getParameters();
        parameters.setExposureCompensation(Math.round(exposureCorrection / parameters.getExposureCompensationStep()));
        camera.setParameters(parameters);
    }

    public float getExposureCorrection() {
        return exposureCorrection;
    }

    /** Turns the preview by 0, 90, 180 or 270 degrees. */
    public void rotateCamera(int degrees) {
        if (camera != null) camera.setDisplayOrientation(degrees);
    }

    public void capturePicture() {
        if (camera == null) return;
        try {
            camera.takePicture(null, null, (jpeg, c) -> {
                if (camera != null && surfaceReady) camera.startPreview();
                deliverPicture(jpeg);
            });
        } catch (RuntimeException e) {
            Log.w(TAG, "takePicture failed, using the preview frame", e);
            deliverPicture(null);
        }
    }

    /** Records video (no sound without the RECORD_AUDIO permission) into file. */
    public void startCapturingVideo(File file) {
        if (camera == null || recorder != null) return;
        Camera.Size size = videoSize(camera.getParameters());
        File dir = file.getParentFile();
        if (dir != null) dir.mkdirs();
        boolean audio = getContext().checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            camera.unlock();
            mediaRecorder.setCamera(camera);
            if (audio) mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            if (audio) mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // The size and bit rate are chosen here rather than taken from a camcorder profile as
            // CameraView does: the largest supported size no taller than the quality's limit, else
            // 640x480, at width x height x 8 bits per second, so 1280x720 records at 7372800 bps.
            int width = size != null ? size.width : 640;
            int height = size != null ? size.height : 480;
            mediaRecorder.setVideoSize(width, height);
            mediaRecorder.setVideoEncodingBitRate(width * height * 8);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
            videoFile = file;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot record video", e);
            mediaRecorder.release();
            camera.lock();
        }
    }

    /** Ends recording; listeners get the file (null when nothing was recorded). */
    public void stopCapturingVideo() {
        if (recorder == null) return;
        File file = videoFile;
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            Log.w(TAG, "no video recorded", e);
            file.delete();
            file = null;
        }
        recorder.release();
        recorder = null;
        videoFile = null;
        camera.lock();
        final File video = file;
        dispatch(l -> l.onVideoTaken(video));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Only PINCH mapped to ZOOM and TAP mapped to FOCUS_WITH_MARKER act here; other gestures
        // and actions that CameraView supports, such as scrolling for exposure correction, are
        // ignored, and no focus marker is drawn.
        if (camera != null && gestures.get(Gesture.PINCH) == GestureAction.ZOOM) {
            handled = scaleDetector.onTouchEvent(event);
        }
        if (camera != null && gestures.get(Gesture.TAP) == GestureAction.FOCUS_WITH_MARKER) {
            handled |= tapDetector.onTouchEvent(event);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        if (camera != null) startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        if (camera != null) camera.stopPreview();
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot start preview", e);
        }
    }

    private void deliverPicture(byte[] jpeg) {
        if (jpeg == null || jpeg.length == 0) jpeg = previewFrameToJpeg();
        if (jpeg == null) {
            Log.w(TAG, "no picture: the camera gave no JPEG and no preview frame");
            return;
        }
        final byte[] picture = jpeg;
        dispatch(l -> l.onPictureTaken(picture));
    }

    /** Converts the last NV21 preview frame (the camera's default format) to a JPEG. */
    private byte[] previewFrameToJpeg() {
        if (lastFrame == null || previewFormat != ImageFormat.NV21) return null;
        int width = previewSize.width;
        int height = previewSize.height;
        if (lastFrame.length < width * height * 3 / 2) return null;
        int[] argb = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float luma = 1.164f * Math.max(0, (lastFrame[y * width + x] & 0xff) - 16);
                int uv = width * height + (y >> 1) * width + (x & ~1);
                int v = (lastFrame[uv] & 0xff) - 128;
                int u = (lastFrame[uv + 1] & 0xff) - 128;
                argb[y * width + x] = Color.rgb(channel(luma + 1.596f * v),
                        channel(luma - 0.813f * v - 0.391f * u), channel(luma + 2.018f * u));
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        return out.size() > 0 ? out.toByteArray() : null;
    }

    private static int channel(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    private Camera.Size videoSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        if (sizes == null) sizes = parameters.getSupportedPreviewSizes();
        int maxHeight = videoQuality != null ? videoQuality.maxHeight : Integer.MAX_VALUE;
        Camera.Size best = null;
        for (Camera.Size size : sizes != null ? sizes : Collections.<Camera.Size>emptyList()) {
            if (size.height <= maxHeight && (best == null || size.width * size.height > best.width * best.height)) {
                best = size;
            }
        }
        return best;
    }

    /** Focuses on a 200x200 area (in the camera's -1000..1000 space) around the tapped point. */
    private void focus(float x, float y) {
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                int cx = Math.max(-900, Math.min(900, (int) (x / getWidth() * 2000 - 1000)));
                int cy = Math.max(-900, Math.min(900, (int) (y / getHeight() * 2000 - 1000)));
                parameters.setFocusAreas(Collections.singletonList(
                        new Camera.Area(new Rect(cx - 100, cy - 100, cx + 100, cy + 100), 1000)));
                camera.setParameters(parameters);
            }
            // The autofocus result is dropped, so listeners hear nothing of focusing, unlike
            // CameraView, which calls onFocusStart and onFocusEnd.
            camera.autoFocus((success, c) -> { });
        } catch (RuntimeException e) {
            Log.w(TAG, "cannot focus", e);
        }
    }

    private void dispatch(final Event event) {
        mainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(listeners)) event.send(listener);
        });
    }
}
