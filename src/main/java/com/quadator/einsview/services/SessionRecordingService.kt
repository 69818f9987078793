/*
 * Records the screen and microphone into an MP4 file under external storage, using the
 * screen-capture permission result passed in the start intent. onCreate registers a receiver for
 * the stop action, creates one MediaRecorder and reads the screen size. On each start command the
 * intent's result code and data are stored, and if nothing is recording yet, the service posts a
 * foreground notification, builds the MediaProjection, configures and prepares the recorder,
 * mirrors the screen onto the recorder's surface through a VirtualDisplay and starts recording. A
 * stop broadcast or onDestroy stops and releases the recorder, projection and display, then asks
 * the media scanner to index the file.
 */
package com.quadator.einsview.services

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
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.IBinder
import android.support.annotation.RequiresApi
import android.support.v4.app.NotificationCompat
import android.widget.Toast

import com.quadator.einsview.R
import com.quadator.einsview.screen_cast.Constants

import java.io.File
import java.io.IOException
import java.util.Calendar

import timber.log.Timber

@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class SessionRecordingService : Service() {
    /**
     * Shared by startForeground and dismissNotification, so the cancel removes the notification
     * this service posted.
     */
    private val NOTIFICATION_ID_SESSION_RECORDING = 1
    private var mBroadcastIntentFilter: IntentFilter? = null
    /**
     * Reacts only to ACTION_STOP_RECORDING; it finishes the file before stopSelf, so onDestroy
     * finds nothing left to stop.
     */
    private val mBroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            val action = intent?.action
            Timber.d("Service receive broadcast action: $action")
            if (action == null) return
            if (ACTION_STOP_RECORDING == action) {
                stopRecording()
                this@SessionRecordingService.stopSelf()
            }
        }
    }
    private var mMediaRecorder: MediaRecorder? = null
    /**
     * Set only after MediaRecorder.start() ran; it blocks a second start on repeated start
     * commands and tells releaseRecorder whether stop() is needed.
     */
    private var recorderStarted = false
    private var mMediaProjectionManager: MediaProjectionManager? = null
    private var mMediaProjection: MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    private var mResultData: Intent? = null
    private var mResultCode: Int = 0
    private var screenHeight: Int = 0
    private var screenWidth: Int = 0
    private var screenDensity: Int = 0
    private var filePath: String? = null


    override fun onCreate() {
        super.onCreate()
        mBroadcastIntentFilter = IntentFilter()
        mBroadcastIntentFilter?.addAction(ACTION_STOP_RECORDING)
        this.registerReceiver(mBroadcastReceiver, mBroadcastIntentFilter)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mMediaProjectionManager = getSystemService(Context.MEDIA_PROJECTION_SERVICE)
                    as MediaProjectionManager
        }
        // releaseRecorder sets this to null and nothing recreates it, so one recorder serves one
        // service lifetime.
        mMediaRecorder = MediaRecorder()
        val metrics = resources.displayMetrics
        screenHeight = metrics.heightPixels
        screenWidth = metrics.widthPixels
        screenDensity = metrics.densityDpi
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart after the process was killed delivers a null intent, which has no projection
        // result, so the service asks not to be restarted again.
        if (intent == null) {
            return START_NOT_STICKY
        }

        // Read on every start command, even while recording, overwriting the stored result.
        mResultCode = intent.getIntExtra(Constants.EXTRA_RESULT_CODE, -1)
        mResultData = intent.getParcelableExtra(Constants.EXTRA_RESULT_DATA)

        if (!recorderStarted) {
            startSessionRecording()
            Timber.d("Starting session recording")
        }

        return START_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        throw UnsupportedOperationException("Not yet implemented")
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mBroadcastReceiver)
        // After a stop broadcast, recorderStarted is already false and both recorder and
        // projection are null, so this second release does nothing.
        if (recorderStarted) stopRecording() else releaseRecorder()
    }

    private fun startSessionRecording(): Boolean {
        // A zero result code or missing data means there is no capture permission result, so
        // nothing is shown or started.
        if (mResultCode == 0 || mResultData == null) { return false }

        // The notification goes up first so the service is in the foreground before the projection
        // is obtained and recording begins.
        showNotification()
        setUpMediaProjection()
        startRecording()

        return true
    }

    private fun setUpMediaProjection() {
        mMediaProjection = mMediaProjectionManager?.getMediaProjection(mResultCode, mResultData)
    }

    private fun showNotification() {
        var channel = ""
        // Notification channels exist only from Android O on, so the channel is created just
        // there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            channel = createNotificationChannel()
        }

        val actionIntent = Intent(ACTION_STOP_RECORDING)
        // The Stop action sends ACTION_STOP_RECORDING as a broadcast, which the receiver
        // registered in onCreate handles.
        val pendingIntent = PendingIntent.getBroadcast(this, 0, actionIntent,
            PendingIntent.FLAG_UPDATE_CURRENT)

        val builder: NotificationCompat.Builder =
            NotificationCompat.Builder(this, channel)
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setDefaults(Notification.DEFAULT_ALL)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("Recording Session")
                .addAction(android.R.drawable.ic_menu_close_clear_cancel,
                    "Stop Recording", pendingIntent)

        val notification = builder.build()
        startForeground(NOTIFICATION_ID_SESSION_RECORDING, notification)
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
        private fun createNotificationChannel(): String {
        val channelId = "SessionRecordingService"
        val channelName = "Session Recording Service"
        val importance = NotificationManager.IMPORTANCE_HIGH

        val channel = NotificationChannel(channelId, channelName, importance)

        channel.lightColor = Color.BLUE
        channel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

        val service = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        service.createNotificationChannel(channel)
        return channelId
    }

    /**
     * On a failed prepare the service stops itself and returns false, so startRecording never
     * creates a display or calls start().
     */
    private fun prepareRecorder(): Boolean {
        try {
            mMediaRecorder?.prepare()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
            stopSelf()
            return false
        } catch (e: IOException) {
            e.printStackTrace()
            stopSelf()
            return false
        }
        return true
    }


    /**
     * MediaRecorder needs sources set before the output format, and encoders and sizes after it;
     * reordering these calls throws IllegalStateException.
     */
    private fun initRecorder() {
        mMediaRecorder?.setAudioSource(MediaRecorder.AudioSource.MIC)
        mMediaRecorder?.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mMediaRecorder?.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        mMediaRecorder?.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        val calendar: Calendar = Calendar.getInstance()
        // MONTH is zero-based, hence the +1, and fields are not zero-padded: day 5, month index 2,
        // time 14:07:09 gives 5_3_<year>_14_7_9.mp4.
        val filename = calendar.get(Calendar.DAY_OF_MONTH).toString() + "_" +
                (calendar.get(Calendar.MONTH) + 1) + "_" + calendar.get(Calendar.YEAR) + "_" +
                calendar.get(Calendar.HOUR_OF_DAY) + "_" + calendar.get(Calendar.MINUTE) +
                "_" + calendar.get(Calendar.SECOND)  +  ext
        mMediaRecorder?.setVideoEncoder(MediaRecorder.VideoEncoder.H264)
        // The string 2048 becomes 2048 * 1000 = 2,048,000 bits per second.
        mMediaRecorder?.setVideoEncodingBitRate(bitrate.toInt() * 1000)
        mMediaRecorder?.setVideoFrameRate(frameRate.toInt())
        // Uses the full pixel size read in onCreate, so the video matches the screen.
        mMediaRecorder?.setVideoSize(screenWidth, screenHeight)
        mMediaRecorder?.setOutputFile(
                SessionRecordingService.path + "/" + filename
        )
        // Kept so addVideoToGallery can hand the same file to the media scanner.
        filePath = SessionRecordingService.path + "/" + filename
    }

    private fun startRecording() {
        initRecorder()
        if (!prepareRecorder() || mMediaProjection == null) return
        // The recorder's surface is valid only after prepare(), so the display that draws into it
        // is created between prepare and start.
        mVirtualDisplay = createVirtualDisplay()
        if(!recorderStarted) {
            mMediaRecorder?.start()
            recorderStarted = true
        }
    }

    private fun stopRecording() {
        // releaseRecorder stops the recorder and projection; if no display was ever created,
        // recording never began and no file is scanned.
        dismissNotification()
        releaseRecorder()
        if (mVirtualDisplay == null) return
        mVirtualDisplay?.release()
        addVideoToGallery()
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private fun createVirtualDisplay(): VirtualDisplay {
        // AUTO_MIRROR copies the default screen onto the recorder surface; startRecording checks
        // that the projection is non-null before this !! runs.
        return mMediaProjection!!.createVirtualDisplay("SessionRecording",
                screenWidth, screenHeight, 50,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                mMediaRecorder?.surface, null, null)
    }

    private fun addVideoToGallery() {
        // The scan broadcast makes the finished MP4 visible to gallery apps.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        intent.data = Uri.fromFile(File(filePath))
        sendBroadcast(intent)
        Toast.makeText(applicationContext, "Video saved in external storage",
                Toast.LENGTH_SHORT).show()
    }

    private fun dismissNotification() {
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
            .cancel(NOTIFICATION_ID_SESSION_RECORDING)
    }

    private fun releaseRecorder() {
        if (mMediaRecorder != null) {
            if (recorderStarted) {
                // stop() is called only for a started recorder, since stopping one that never
                // started throws IllegalStateException.
                mMediaRecorder?.stop()
                mMediaRecorder?.reset()
            }
            mMediaRecorder?.release()
            mMediaRecorder = null
            recorderStarted = false
        }
        if (mMediaProjection != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mMediaProjection?.stop()
            }
            mMediaProjection = null
        }
    }

    companion object {
        /**
         * Read once when the class loads; every output file goes straight into the external
         * storage root.
         */
        val path = Environment.getExternalStorageDirectory().path
        /**
         * The same string is used for the receiver filter and the notification's pending intent,
         * so both must stay identical.
         */
        val ACTION_STOP_RECORDING = "com.quadator.einsview.services.SessionRecordingService." +
                "ACTION_STOP_RECORD"
        val bitrate = "2048"
        val frameRate = "24"
        val ext = ".mp4"
    }
}
