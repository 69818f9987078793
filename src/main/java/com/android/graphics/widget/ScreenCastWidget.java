/*
 * Shows a video widget whose SurfaceView displays an encoded video stream as it is decoded.
 * setData receives encoded chunks. The codec-config chunk configures and starts a MediaCodec
 * decoder that renders to the view's surface. Other chunks go into encBuffer, and a key-frame
 * chunk sets firstIFrameAdded. surfaceCreated creates the decoder and starts a background thread
 * running decoder(). That thread waits for both flags, then copies chunks from encBuffer into
 * decoder input buffers and renders each output buffer to the surface. surfaceDestroyed interrupts
 * and joins that thread before it releases the decoder, so the surface must exist before setData
 * receives the config chunk.
 */
package com.android.graphics.widget;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.android.graphics.IMainContainer;
import com.android.graphics.R;
import com.android.graphics.TransformableBase;
import com.android.graphics.helpers.screen_cast.CircularEncoderBuffer;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import timber.log.Timber;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class ScreenCastWidget extends TransformableBase implements SurfaceHolder.Callback {

    private String TAG = "ScreenCastWidget";
    private IMainContainer iMainContainer;
    private int windowHeight, windowWidth;

    private int DEFAULT_SCREEN_WIDTH = 270;
    private int DEFAULT_SCREEN_HEIGHT = 480;
    private int DEFAULT_SCREEN_DPI = 160;
    private int DEFAULT_VIDEO_BITRATE = 2048000;
    private int DEFAULT_VIDEO_FPS = 24;

    private String DEFAULT_VIDEO_MIME_TYPE = "video/3gpp";

    private MediaCodec decoder;
    /**
     * Written by setData on the caller's thread and polled by the decoder thread; volatile makes
     * the write visible to that loop, and surfaceDestroyed clears it.
     */
    private volatile Boolean decoderConfigured = false;
    private volatile boolean firstIFrameAdded = false;
    private Thread decoderThread;
    /**
     * Microseconds, so each dequeue call waits at most 10 ms.
     */
    private long TIMEOUT_USEC = 10000;
    private CircularEncoderBuffer encBuffer = new CircularEncoderBuffer(512 * 1024, DEFAULT_VIDEO_FPS, 7);
    private SurfaceView surfaceView;
    private ScreenCastCallback screenCastCallback;

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        Log.e(TAG, "screen surface created");
        try {
            decoder = MediaCodec.createDecoderByType(DEFAULT_VIDEO_MIME_TYPE);
            decoderThread = new Thread(ScreenCastWidget.this::decoder);
            decoderThread.start();
            // Called after the thread is running, so the caller may start sending data from here
            // on.
            screenCastCallback.surfaceCreated();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
        Log.e(TAG, "screen surface changed i " + i + " " + i1 + " " + i2);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.e(TAG, "screen surface destroyed");
        // Interrupting ends the decode loop at its next check, and join waits for the thread to
        // exit, so the release below cannot overlap a dequeue or queue call on the decoder.
        if (decoderThread != null) {
            decoderThread.interrupt();
            try {
                decoderThread.join();
            } catch (InterruptedException e) {
                // Restores the interrupt status that the caught exception cleared.
                Thread.currentThread().interrupt();
            }
            decoderThread = null;
        }
        decoderConfigured = false;
        if (decoder != null) {
            decoder.release();
        }
    }

    public ScreenCastWidget(IMainContainer context, ScreenCastCallback screenCastCallback) {
        type = "screencast";
        this.iMainContainer = context;

        // The layout is inflated with the content view as parent but not attached (attachToRoot
        // false), so its layout params are resolved while adding it stays with the container.
        LayoutInflater inflater = (LayoutInflater) context
                .getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (inflater != null) {
            Timber.d("inflater not null");
            ViewGroup rootView = (ViewGroup) iMainContainer.getWindow().getDecorView().findViewById(android.R.id.content);
            View view = inflater.inflate(R.layout.screencast_widget, rootView, false);
            surfaceView = (SurfaceView) view.findViewById(R.id.svCastPlay);
            // This object receives the surface lifecycle callbacks that create and tear down the
            // decoder.
            surfaceView.getHolder().addCallback(this);
            if (!surfaceView.getHolder().getSurface().isValid()) {
                Log.e(TAG, "surface not valid");
            }
            Log.e(TAG, "callback added");
            this.view = view;

            // The view is centred from these sizes and its layout params, e.g. a 1080 x 1920
            // window and a 270-wide layout give x = 540 - 135 = 405.
            windowHeight = iMainContainer.getWindowHeight();
            windowWidth = iMainContainer.getWindowWidth();

            ((View) view).setX(windowWidth/2 - view.getLayoutParams().width/2);
            ((View) view).setY(windowHeight/2 - view.getLayoutParams().height/2);

            updateBounds();
        }

        this.screenCastCallback = screenCastCallback;
    }

    public interface ScreenCastCallback {
        void surfaceCreated();
        void onDecoderConfigure();
        void onFirstIFrameAdded();
    }


    /**
     * A chunk whose flags include BUFFER_FLAG_CODEC_CONFIG configures the decoder; any other chunk
     * is stored for the decode thread. The decoder must already exist, which surfaceCreated
     * ensures.
     */
    public void setData(ByteBuffer outputBuffer, MediaCodec.BufferInfo bufferInfo) {
        int flags = bufferInfo.flags;
        if ((flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
            Log.e(TAG, "Configuring Decoder");
            final MediaFormat format =
                    MediaFormat.createVideoFormat(DEFAULT_VIDEO_MIME_TYPE, DEFAULT_SCREEN_WIDTH, DEFAULT_SCREEN_HEIGHT);
            // The config chunk becomes the codec-specific data "csd-0" of a fixed-size format.
            format.setByteBuffer("csd-0", outputBuffer);
            // Output is bound to the view's surface, with no crypto and flags 0 (decoder mode).
            decoder.configure(format, surfaceView.getHolder().getSurface(), null, 0);
            decoder.start();
            // Set only after start, so the decode thread never dequeues from an unstarted codec.
            decoderConfigured = true;

            Log.e(TAG, "decoder configured (" + bufferInfo.size + " bytes)");
        } else {
            // The chunk is kept with its flags and timestamp so getChunk can return them later
            // through a BufferInfo.
            encBuffer.add(outputBuffer, bufferInfo.flags, bufferInfo.presentationTimeUs);
            Log.e(TAG, "Adding frames to the Buffer");
            // Decoding waits for this flag, so it starts only once a key frame has been buffered.
            if ((flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0) {
                firstIFrameAdded = true;
                Log.e(TAG, "First I-Frame added");
            }
        }
    }

    /**
     * Decode loop. It starts only after the decoder is configured and a key frame is buffered. It
     * then walks encBuffer from its first index until the thread is interrupted, and gives up
     * early if the buffer reports no first index.
     */
    void decoder() {
        // Busy-wait until setData has configured the decoder and buffered a key frame
        while(!decoderConfigured) {
            // The interrupt check lets surfaceDestroyed stop the thread even while it is still
            // waiting.
            if (Thread.currentThread().isInterrupted()) return;
        }

        Log.e(TAG, "Decoder Configured");

        while(!firstIFrameAdded) {
            if (Thread.currentThread().isInterrupted()) return;
        }

        {
            Log.e(TAG, "Main Body");
            {
                // A negative index means the buffer has nothing to start from; returning ends the
                // thread.
                int index = encBuffer.getFirstIndex();
                if (index < 0) {
                    Log.e(TAG, "CircularBuffer Error");
                    return;
                }

                // Reused for every chunk: getChunk fills it, and dequeueOutputBuffer overwrites it
                // later in the same pass.
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

                while (!Thread.currentThread().isInterrupted()) {
                    // getChunk fills info; the limit and position set next narrow buf to exactly
                    // info.size bytes starting at info.offset, so put copies one chunk.
                    ByteBuffer buf = encBuffer.getChunk(index, info);
                    ((Buffer) buf).limit(info.offset + info.size);
                    ((Buffer) buf).position(info.offset);

                    try {
                        // If this is interrupted, the decode loop ends.
                        index = encBuffer.getNextIntCustom(index);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }

                    // Waits until an input buffer is free, or the thread is interrupted.
                    int inputBufIndex = -1;
                    while (inputBufIndex < 0 && !Thread.currentThread().isInterrupted()) {
                        inputBufIndex = dequeueInputBuffer(TIMEOUT_USEC);
                    }
                    // The wait loop leaves -1 when interrupted, so nothing is queued in that case.
                    if (inputBufIndex >= 0) {
                        // clear resets position to 0, so the chunk is written from the start of
                        // the input buffer, matching offset 0 in queueInputBuffer.
                        ByteBuffer inputBuf = getInputBuffer(inputBufIndex);
                        ((Buffer) inputBuf).clear();
                        inputBuf.put(buf);
                        // The stored flags are passed through, so key-frame and other markers
                        // reach the codec.
                        queueInputBuffer(inputBufIndex, 0, info.size, info.presentationTimeUs, info.flags);
                    }

                    // Checked again because surfaceDestroyed clears it while the loop may still be
                    // running.
                    if (decoderConfigured) {

                        // Returns either a buffer index or one of the INFO_* status codes tested
                        // below; at most one output is drained per input chunk.
                        int outputBufIndex = dequeueOutputBuffer(info, TIMEOUT_USEC);
                        Log.e(TAG, "run: decoderstatus " + outputBufIndex);
                        if (outputBufIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.e(TAG, "no output from decoder available");
                        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.e(TAG, "decoder output buffers changed");
                        } else if (outputBufIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            MediaFormat newFormat = getOutputFormat();
                            Log.e(TAG, "decoder output format changed: " + newFormat);
                        } else {
                            // render true sends the decoded frame to the surface bound in setData.
                            releaseOutputBuffer(outputBufIndex, true);
                        }
                    }
                }
            }
        }
    }

    /**
     * These wrappers forward straight to the decoder field, so each needs surfaceCreated to have
     * created it.
     */
    public int dequeueInputBuffer(long timeoutUs) {
        return decoder.dequeueInputBuffer(timeoutUs);
    }

    public ByteBuffer getInputBuffer(int index) {
        return decoder.getInputBuffer(index);
    }

    public void queueInputBuffer(int index, int offset, int size, long presentationTimeUs, int flags) {
        decoder.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
    }

    public int dequeueOutputBuffer(@NonNull MediaCodec.BufferInfo info, long timeoutUs) {
        return decoder.dequeueOutputBuffer(info, timeoutUs);
    }

    public void releaseOutputBuffer(int index, boolean render) {
        decoder.releaseOutputBuffer(index, render);
    }

    public MediaFormat getOutputFormat() {
        return decoder.getOutputFormat();
    }
}
