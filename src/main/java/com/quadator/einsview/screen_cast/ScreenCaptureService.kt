/*
 * Captures the device screen through MediaProjection into a surface-fed video encoder, then either
 * writes the encoded frames to an MP4 file with MediaMuxer or streams them to WebSocket viewers.
 * onStartCommand stores the projection permission result and the chosen size, dpi, bitrate and
 * format. In casting mode it starts an HTTP server, and the first viewer to connect triggers
 * startScreenCapture; in recording mode capture starts at once. startScreenCapture creates the
 * projection, posts the ongoing notification, prepares the encoder and points a virtual display at
 * the encoder's input surface. The notification action, MSG_STOP_CAST, an encoder error and
 * onDestroy all tear down through stopScreenCapture and closeSocket.
 */
package com.quadator.einsview.screen_cast

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.util.Log
import android.view.Surface

import com.quadator.einsview.R
import com.koushikdutta.async.ByteBufferList
import com.koushikdutta.async.DataEmitter
import com.koushikdutta.async.callback.CompletedCallback
import com.koushikdutta.async.callback.DataCallback
import com.koushikdutta.async.http.WebSocket
import com.koushikdutta.async.http.server.AsyncHttpServer

import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.net.Socket
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList

import timber.log.Timber

/**
 * The whole class is limited to API 21 and up, the level that MediaProjection and the asynchronous
 * MediaCodec callback need.
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)

class ScreenCaptureService : Service() {

    /**
     * Dispatches Messenger messages to ServiceHandlerCallback, and onError posts teardown through
     * it so the teardown runs on this handler's thread rather than inside the codec callback.
     */
    private val mHandler = Handler(ServiceHandlerCallback())
    /**
     * Its binder is returned from onBind, so bound clients talk to the service only by sending
     * MSG_* codes.
     */
    private val mMessenger = Messenger(mHandler)
    private lateinit var mMediaProjectionManager: MediaProjectionManager
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var muxer: MediaMuxer? = null
    /**
     * Becomes true only after onOutputFormatChanged has added the track and started the muxer;
     * recorded samples that arrive earlier are dropped.
     */
    private var muxerStarted: Boolean = false
    private var mDisplayManager: DisplayManager? = null
    /**
     * A value of -1 means no muxer track yet; onOutputFormatChanged throws if it is already 0 or
     * more, and releaseEncoders resets it.
     */
    private var trackIndex = -1
    internal var encoderThread : Thread? = null;

    // Parameters of the screen settings
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var screenDensity: Int = 0
    /**
     * The permission result for screen capture, read from the start intent in sender mode;
     * startScreenCapture refuses to run while the code is 0 or the data is null.
     */
    private var mResultData: Intent? = null
    private var mResultCode: Int = 0

    private var mBroadcastIntentFilter: IntentFilter? = null

    private var NT_ID_CASTING: Int = 0

    /**
     * Chooses between streaming to WebSocket viewers and writing an MP4 file; it is read from the
     * "screenMode" extra on each start.
     */
    private var serviceMode: Int = Constants.CASTING_MODE



    /**
     * The encoder and virtual display use these values from the start intent, each falling back to
     * a Constants default.
     */
    private var mSelectedWidth: Int = 0
    private var mSelectedHeight: Int = 0
    private var mSelectedDpi: Int = 0
    private var mSelectedBitrate: Int = 0
    private var mSelectedFormat: String? = null

    /**
     * Bound clients are added and removed here by MSG_REGISTER_CLIENT and MSG_UNREGISTER_CLIENT.
     */
    private var mClients: ArrayList<Messenger> = ArrayList<Messenger>()

    private var mCurrentMode: Int = 0
    /**
     * Required in sender mode: without it onStartCommand returns before reading any capture
     * settings.
     */
    private var mReceiverIp: String? = null
    private var mSocket: Socket? = null
    var mSocketOutputStream: OutputStream? = null
    private var mVideoEncoder: MediaCodec? = null
    private var mInputSurface: Surface? = null
    private var mVideoBufferInfo: MediaCodec.BufferInfo? = null

    /**
     * Non-null while the casting server is listening, so a repeated start command does not open a
     * second server on the same port.
     */
    private var server: AsyncHttpServer? = null

    private var mDrainHandler: Handler = Handler()

    /**
     * Connected viewers; the WebSocket callbacks add and remove entries while the encoder callback
     * reads them, so each access locks the list and every loop runs over a copy.
     */
    internal var _sockets = ArrayList<WebSocket>()

    internal val TAG = "ScreenCaptureService"

    /**
     * Each new viewer is added to _sockets, and capture starts only when no encoder exists yet, so
     * later viewers share the running encoder. If startScreenCapture returns false, the encoder
     * stays null and the next connection tries again.
     */
    private val websocketCallback: AsyncHttpServer.WebSocketRequestCallback = AsyncHttpServer.WebSocketRequestCallback { socket, request ->
        socket!!
        synchronized(_sockets) { _sockets.add(socket) }
        Timber.e("websocket callback")
        if(mVideoEncoder == null)
        {
            startScreenCapture()
        }

        // Each ping is answered with a pong so the connection stays open.
        socket.setPingCallback(object : WebSocket.PingCallback {
            override fun onPingReceived(s: String?) {
                socket.pong("pong")

            }
        })

        socket.pong("pong")

        // The removal sits in finally, so a socket that closes with an error also leaves the list,
        // and no more frames are sent to it.
        socket.setClosedCallback(object : CompletedCallback {
            override fun onCompleted(e: Exception?) {


                try {
                    if (e != null) {
                        Timber.e("websocket error callback")
                        e.printStackTrace()
                    }
                } finally {
                    synchronized(_sockets) { _sockets.remove(socket) }
                }
            }
        })
        Log.d(TAG, "inside websocket callback ")

        socket.setStringCallback(object : WebSocket.StringCallback {
            override fun onStringAvailable(s: String?) {
                Log.d(TAG, "String received. No idea what to do with it.")
            }
        })

        // Binary data from viewers is ignored; recycle hands the buffer back to the library's
        // pool.
        socket.setDataCallback(object : DataCallback {
            override fun onDataAvailable(emitter: DataEmitter?, bb: ByteBufferList?) {
                bb?.recycle()
            }
        })
        Unit
    }
    /**
     * Handles the broadcast sent by the notification's stop action, with the same teardown as
     * MSG_STOP_CAST.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            Log.d(TAG, "Service receive broadcast action: " + action)

            if (action == null) return

            // when the notification button or action has been clicked
            if (Constants.ACTION_STOP_CAST == action) {
                stopScreenCapture()
                closeSocket(true)
                stopSelf()
                return
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? {
        return mMessenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        // screen configuration
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager =
                getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        }

        // broadcast events
        mBroadcastIntentFilter = IntentFilter()
        mBroadcastIntentFilter!!.addAction(Constants.ACTION_STOP_CAST)
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        registerReceiver(mBroadcastReceiver, mBroadcastIntentFilter)

        mDisplayManager = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val matrix = resources.getDisplayMetrics()
        screenHeight = matrix.heightPixels
        screenWidth = matrix.widthPixels
        screenDensity = matrix.densityDpi / 1
    }

    override fun onDestroy() {
        super.onDestroy()

        stopScreenCapture()
        closeSocket(true)
        unregisterReceiver(mBroadcastReceiver)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

        // if no intent passed, the service is not restarted
        if (intent == null) {
            return Service.START_NOT_STICKY
        }

        // A missing EXTRA_MODE falls back to 0x01.
        mCurrentMode = intent.getIntExtra(Constants.EXTRA_MODE, 0x01)

        if (mCurrentMode == Constants.SENDER_MODE) {
            mReceiverIp = intent.getStringExtra(Constants.EXTRA_RECEIVER_IP)
            mResultCode = intent.getIntExtra(Constants.EXTRA_RESULT_CODE, -1)
            mResultData = intent.getParcelableExtra<Intent>(Constants.EXTRA_RESULT_DATA)
            Log.d(TAG, "mResult code " + mResultCode + " mResult data " + mResultData + " ")

            if (mReceiverIp == null) {
                return Service.START_NOT_STICKY
            }
        }

        serviceMode = intent.getIntExtra("screenMode", Constants.CASTING_MODE)
        mSelectedWidth =
                intent.getIntExtra(Constants.EXTRA_SCREEN_WIDTH, Constants.DEFAULT_SCREEN_WIDTH)
        mSelectedHeight =
                intent.getIntExtra(Constants.EXTRA_SCREEN_HEIGHT, Constants.DEFAULT_SCREEN_HEIGHT)
        mSelectedDpi = intent.getIntExtra(Constants.EXTRA_SCREEN_DPI, Constants.DEFAULT_SCREEN_DPI)
        mSelectedBitrate = intent.getIntExtra(Constants.EXTRA_VIDEO_BITRATE, Constants.DEFAULT_VIDEO_BITRATE)
        mSelectedFormat =
                intent.getStringExtra(Constants.EXTRA_VIDEO_FORMAT)

        if (mSelectedFormat == null) {
            mSelectedFormat = Constants.DEFAULT_VIDEO_MIME_TYPE
        }

        // Casting waits for a viewer before capturing; recording captures at once.
        if (serviceMode == Constants.CASTING_MODE) {
            if (server == null) createSocket()
        } else {
            startScreenCapture()
        }

        return Service.START_STICKY
    }

    private fun showNotification() {
        val message: String = if (serviceMode == Constants.CASTING_MODE) "Casting Screen" else "Recording Screen"

        val action = if (serviceMode == Constants.CASTING_MODE) "Stop Casting" else "Stop Recording"

        // Channels exist only on Android O and later; older builders accept the empty id.
        val channelId = if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel()
        } else {
            // If earlier version channel ID is not used
            ""
        }

        val cancelIntent = Intent(Constants.ACTION_STOP_CAST)
        // The broadcast carries ACTION_STOP_CAST, which mBroadcastReceiver's filter matches.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT)

        // The ongoing flag keeps the user from swiping the notification away, so the stop action
        // is the way to end capture from it.
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher_round)
            .setDefaults(Notification.DEFAULT_ALL)
            .setOnlyAlertOnce(true)
            .setOngoing(true)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .addAction(android.R.drawable.ic_menu_close_clear_cancel, action, pendingIntent)
            .build()

        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(NT_ID_CASTING, notification)
    }

    private fun dismissNotification() {
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.cancel(NT_ID_CASTING)
    }

    /**
     * Called on every showNotification; creating a channel whose id already exists does not add a
     * second channel.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String {
        val channelId = "CastService"
        val channelName = "Screen Sharing Service"
        val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.createNotificationChannel(channel)

        return channelId
    }

    private fun setUpMediaProjection() {
        mediaProjection = mMediaProjectionManager.getMediaProjection(mResultCode, mResultData)
    }

    /**
     * Builds a surface-input encoder: createInputSurface must be called between configure and
     * start, and the virtual display later draws into that surface. With 1280x720 selected, the
     * format is created at exactly 1280 by 720.
     */
    private fun prepareVideoEncoder() {
        mVideoBufferInfo = MediaCodec.BufferInfo()
        val format = MediaFormat.createVideoFormat(mSelectedFormat, mSelectedWidth, mSelectedHeight)
        val frameRate = Constants.DEFAULT_VIDEO_FPS

        // Set some required properties. The media codec may fail if these aren't defined.
        format.setInteger(
            MediaFormat.KEY_COLOR_FORMAT,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
        )
        format.setInteger(MediaFormat.KEY_BIT_RATE, mSelectedBitrate)
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
        // One key frame per second, so a viewer joining mid-stream gets a key frame within about a
        // second.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1) // seconds between I-frames

        // Create a MediaCodec encoder and configure it with our format.  Get a Surface
        // we can use for input.
        try {
            mVideoEncoder = MediaCodec.createEncoderByType(mSelectedFormat!!)
            mVideoEncoder?.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
            mInputSurface = mVideoEncoder?.createInputSurface()

            mVideoEncoder?.setCallback(mediaCallback)
            mVideoEncoder?.start()
        } catch (e: IOException) {
            Log.e(TAG, "Failed to initial encoder, e: " + e)
            releaseEncoders()
        }

    }

    private var mediaCallback: MediaCodec.Callback = object : MediaCodec.Callback(){
        override fun onOutputBufferAvailable(codec: MediaCodec?, index: Int, info: MediaCodec.BufferInfo?) {

            // Reads through mVideoEncoder rather than the codec argument, so nothing is read once
            // the field has been cleared.
            val encodedData: ByteBuffer? = mVideoEncoder?.getOutputBuffer(index)

            if (encodedData != null) {
                if (info == null)
                    throw NullPointerException()
                // Codec config buffers get size 0 here, so neither the muxer nor the viewers
                // receive them.
                if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                    // You shall not call muxer.writeSampleData if you set codecConfig flag
                    info.size = 0
                }
                if (info.size != 0) {

                    // In recording mode, samples are written only after the muxer has started; the
                    // buffer is still released below.
                    if (serviceMode == Constants.RECORDING_MODE) {
                        if (muxerStarted) {
                            encodedData.position(info.offset)

                            encodedData.limit(info.offset + info.size)

                            muxer?.writeSampleData(trackIndex, encodedData, info)

                        }

                    } else {
                        for (socket in synchronized(_sockets) { ArrayList(_sockets) }) {
                            // Each frame goes to each viewer as two binary messages: a header of
                            // offset, size, timestamp in microseconds and flags, then the payload.
                            // For example, a 1200 byte key frame at 33333 microseconds with flags
                            // 1 gives the header "0,1200,33333,1".
                            val data =
                                    "${info.offset},${info.size},${info.presentationTimeUs},${info.flags}"
                            Log.e(TAG, "socket sending data 1")
                            socket.send(data.toByteArray())
                            val bytes = ByteArray(info.size)
                            try {
                                if (info.size != 0) {
                                    // The window is reset for every socket, because the previous
                                    // get left the position at offset+size; the limit is set
                                    // first, so the position is never beyond the limit.
                                    encodedData.limit(info.offset+ info.size)
                                    encodedData.position(info.offset)
                                    encodedData.get(bytes, 0, info.size)
                                    Log.e(TAG, "socket sending data 2")
                                    socket.send(bytes)
                                }

                            }
                            catch (e: BufferUnderflowException)
                            {
                                e.printStackTrace()
                            }


                        }
                    }

                }
                // Returns the buffer to the codec after all use. It sits outside the size check,
                // so config and empty buffers are handed back too.
                mVideoEncoder?.releaseOutputBuffer(index, false)
            }
        }

        override fun onInputBufferAvailable(codec: MediaCodec?, index: Int) {

        }

        // Only recording uses this: the encoder's real output format becomes the muxer track, and
        // the muxer can start only after that track exists.
        override fun onOutputFormatChanged(codec: MediaCodec?, format: MediaFormat?) {
            if (serviceMode == Constants.RECORDING_MODE) {
                if (trackIndex >= 0) {
                    throw RuntimeException("format changed twice")
                }
                // The !! throws if the muxer is null when the format arrives.
                trackIndex = muxer?.addTrack(mVideoEncoder?.getOutputFormat())!!
                if (!muxerStarted && trackIndex >= 0) {
                    muxer?.start();
                    muxerStarted = true;
                }
            }
        }

        // A codec error tears down the whole service, not just the encoder.
        override fun onError(codec: MediaCodec?, e: MediaCodec.CodecException?) {
            e?.printStackTrace()
            mHandler.post {
                mVideoEncoder?.release()
                mVideoEncoder = null
                stopScreenCapture()
                closeSocket(true)
                stopSelf()
            }
        }



    }

    /**
     * Returns false without side effects when no permission result is stored. Otherwise the order
     * matters: startRecording needs the projection created by setUpMediaProjection.
     */
    internal fun startScreenCapture(): Boolean {
        Log.d(TAG, "mResultCode: " + mResultCode + ", mResultData: " + mResultData)
        if (mResultCode != 0 && mResultData != null) {
            setUpMediaProjection()
            showNotification()
            startRecording()

            return true
        } else {
            return false
        }
    }

    private fun startRecording() {
        Log.d(TAG, "startRecording")

        // The encoder must exist first, because its input surface is the target of the virtual
        // display created below.
        prepareVideoEncoder()

        if (serviceMode == Constants.RECORDING_MODE) {
        try {
            // Writes to the public Pictures directory under a timestamped name such as
            // Screen-record-1700000000000.mp4, creating the directory if it is missing.
            val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screen-record-" + System.currentTimeMillis() + ".mp4")
            if (!folder.parentFile.exists()) {
                folder.parentFile.mkdirs()
            }

            muxer =  MediaMuxer(folder.canonicalPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
        } catch (ioe: IOException) {
            throw RuntimeException("MediaMuxer creation failed " + ioe)
        }
        }

        // Auto-mirroring copies the screen into the encoder's surface at the selected size and
        // dpi; if mediaProjection is null, no display is created.
        virtualDisplay = mediaProjection?.createVirtualDisplay(
            "Recording Display",
            mSelectedWidth,
            mSelectedHeight,
            mSelectedDpi,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
            mInputSurface,
            null,
            null)

    }

    /**
     * Each release step checks for null and clears its field, so repeated calls after the first
     * only cancel the notification again.
     */
    private fun stopScreenCapture() {
        dismissNotification()
        releaseEncoders()
        if (virtualDisplay == null) {
            return
        }
        virtualDisplay?.release()
        virtualDisplay = null
    }

    private fun releaseEncoders() {
        // MediaMuxer throws on stop if it was never started, so stop is guarded by muxerStarted.
        if (muxer != null) {
            if (muxerStarted) {
                muxer?.stop();
            }
            muxer?.release();
            muxer = null;
            muxerStarted = false;
        }
        trackIndex = -1;
        if (mVideoEncoder != null) {
            // End of stream is signalled on the input surface before the encoder is stopped and
            // released.
            mVideoEncoder?.signalEndOfInputStream()
            mVideoEncoder?.stop()
            mVideoEncoder?.release()
            mVideoEncoder = null
        }
        if (mInputSurface != null) {
            mInputSurface?.release()
            mInputSurface = null
        }
        if (mediaProjection != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                mediaProjection?.stop()
            }

            mediaProjection = null
        }

        mVideoBufferInfo = null

    }

    /**
     * Serves WebSocket connections on path "/" at VIEWER_PORT; server errors are only printed.
     */
    private fun createSocket() {
        server = AsyncHttpServer()

        server?.websocket("/", null, websocketCallback)
        Log.d(TAG, "create socket ")

        server?.listen(Constants.VIEWER_PORT)

        server?.setErrorCallback(object : CompletedCallback {
            override fun onCompleted(ex: Exception?) {
                if (ex != null) {

                    ex.printStackTrace()
                }
            }
        })
        Log.d(TAG, "socket created, started listening")
    }

    /**
     * Closing each viewer fires its closed callback, which removes it from _sockets, so the loop
     * runs over a copy. Every caller shown passes true, which also stops the server and clears it
     * for the next createSocket.
     */
    private fun closeSocket(closeServerSocket: Boolean) {

        if (mSocket != null) {
            try {
                mSocket?.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        for (socket in synchronized(_sockets) { ArrayList(_sockets) }) {
            socket.close()
        }
        if (closeServerSocket) {
            if (server != null) {
                try {
                    server?.stop()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

            }
            server = null
        }
        this.mSocket = null
        mSocketOutputStream = null

    }

    private inner class ServiceHandlerCallback : Handler.Callback {

        /**
         * Every branch returns false, including the stop branch after it has torn the service
         * down.
         */
        override fun handleMessage(msg: Message): Boolean {
            Log.d(TAG, "Handler got event, what: " + msg.what)

            if (msg.what == Constants.MSG_REGISTER_CLIENT) {
                mClients.add(msg.replyTo)
            } else if (msg.what == Constants.MSG_UNREGISTER_CLIENT) {
                mClients.remove(msg.replyTo)
            } else if (msg.what == Constants.MSG_STOP_CAST) {
                stopScreenCapture()
                closeSocket(true)
                stopSelf()
                return false
            }

            return false
        }
    }
}
