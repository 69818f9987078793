/*
 * Shows a video as a movable board element and plays it with ExoPlayer, either streamed from a URL
 * or read from a local file. The URL constructor uses a fixed 800x480 box; the file constructor
 * sizes the box from the video's own metadata. Both inflate the same layout, position the view and
 * register the element as a lifecycle observer, so the player pauses on stop, resumes on resume
 * and is released on destroy. An element rebuilt by fromJson for a local file starts with an empty
 * path and no player. loadVideoPath later reuses a stored file or downloads it, then sets the URI
 * and starts the player. releasePlayer saves the position, window and play flag, and
 * initializePlayer restores them, so hiding and showing the element resumes where it stopped.
 */
package com.android.graphics

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.content.Context
import android.graphics.Point
import android.media.MediaMetadataRetriever
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import com.android.graphics.utils.DocDownloader
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory
import com.google.android.exoplayer2.util.Util

import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

class VideoElement : TransformableBase, LifecycleObserver {

    interface IVideoDownload {
        fun videoDownloadComplete(videoElement: ITransformable)
    }

    /**
     * The second constructor calls this after its view is laid out, passing the file bytes from
     * getData; these are null when the path is empty, as it is for elements built by fromJson.
     */
    interface IVideoElementInitCallback {
        fun onInitialized(fileData: ByteArray?, fileId: String, srcFilename: String?, path: String?)
    }

    /**
     * Null until initializePlayer creates it, and null again after releasePlayer, so every use
     * goes through safe calls.
     */
    private var player: SimpleExoPlayer? = null
    /**
     * If initializePlayer runs before any setVideoUri call, reading this throws, and the broad
     * catch in initializePlayer logs the error instead of starting playback.
     */
    private lateinit var videoUri: Uri
    private var container: IMainContainer? = null
    private var mFilePath: String? = null
    private var mFileName: String? = null
    private var mFileType: String? = null
    /**
     * Chooses the HTTP data source over the default one when building media, and is saved to JSON
     * so fromJson picks the matching constructor.
     */
    private var onlineVideo: Boolean = false
    var windowHeight: Int = 0
    var windowWidth: Int = 0

    private var playerView: PlayerView? = null

    // Exo-player fields
    private var playbackPosition: Long? = 0L
    /**
     * releasePlayer fills these from the player, and initializePlayer seeks back to them; they
     * start at the first window, position zero.
     */
    private var currentWindow: Int? = 0
    private var playWhenReady = true

    /**
     * Builds an element for a streamed URL; the file name is the text after the last slash, and a
     * path with no slash keeps the whole string, since lastIndexOf gives -1 and the substring
     * starts at 0.
     */
    constructor(container: IMainContainer, path: String) : super() {

        this.container = container
        mFilePath = path
        mFileName = path.substring(path.lastIndexOf("/") + 1)
        onlineVideo = true
        disableScale = true
        disableRotate = true
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        if (inflater != null) {
            // Passing the content root as parent without attaching gives the view layout params,
            // which the next lines resize before anything is shown.
            val viewWidget = inflater.inflate(R.layout.video_widget, container.window.decorView.findViewById<ViewGroup>(android.R.id.content), false)
            playerView = viewWidget.findViewById(R.id.video_view) as PlayerView
            viewWidget.visibility = View.VISIBLE
            view = viewWidget
            mFilePath = path
            view.layoutParams.height = 480
            view.layoutParams.width = 800

            // With an empty path no URI is set and no player is made until loadVideoPath supplies
            // one.
            if (!TextUtils.isEmpty(path)) {
                val videoUriPath = Uri.parse(path)
                setVideoUri(videoUriPath)
                initializePlayer()
            }

            updateBounds()
        }

        // A null point centres the view using the 800x480 size set above.
        moveTo(null)
        container.lifeCycle.addObserver(this)
    }

    /**
     * Builds an element for a local file; the fileType argument is not stored, and the type is
     * always recorded as "mp4".
     */
    constructor(container: IMainContainer, fileType: String, srcFilename: String, path: String, videoElementInitCallback: IVideoElementInitCallback?) : super() {

        this.container = container
        type = "document"
        mFilePath = path
        this.mFileType = "mp4"
        mFileName = srcFilename
        disableScale = true
        disableRotate = true
        val inflater = container.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        if (inflater != null) {
            Timber.d("viewWidget not null")
            val viewWidget = inflater.inflate(R.layout.video_widget, container.window.decorView.findViewById<ViewGroup>(android.R.id.content), false)
            playerView = viewWidget.findViewById(R.id.video_view) as PlayerView
            viewWidget.visibility = View.VISIBLE
            view = viewWidget

            // videoInit reads the file's metadata to size the box, so it needs a real file at the
            // path.
            if (!TextUtils.isEmpty(path)) {
                videoInit(path)
            }
            moveToCenter()
            updateBounds()
        }

        if (videoElementInitCallback != null) {
            videoElementInitCallback.onInitialized(getData(), getIdentity(), mFileName, mFilePath)
        }
        container.lifeCycle.addObserver(this)
    }

    fun getData(): ByteArray? {
        // Reads the whole file into one array sized by its length; a missing or unreadable file is
        // only logged, and the array is still returned.
        if (mFilePath!!.isEmpty()) {
            return null
        }

        // Create file object.
        val file = File(mFilePath)
        // initialize byte array with length of the file
        val fileBytes = ByteArray(file.length().toInt())

        try {
            FileInputStream(file).use { it.read(fileBytes) }
        } catch (e: FileNotFoundException) {
            Timber.e("File Not Found.")
            e.printStackTrace()
        } catch (e: IOException) {
            Timber.e("Error Reading The File.")
            e.printStackTrace()
        }

        return fileBytes
    }

    /**
     * With no drag point the view is centred; on a 1920x1080 screen an 800x480 view lands at
     * x=560, y=300. A duration of 0 makes the move happen at once.
     */
    fun moveTo(dragLocation: Point?) {
        val metrics: DisplayMetrics = view.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        view.animate()
                .x((dragLocation?.x ?: (screenWidth - view.layoutParams.width) / 2).toFloat())
                .y((dragLocation?.y ?: (screenHeight - view.layoutParams.height) / 2).toFloat())
                .setDuration(0)
                .start()
        updateBounds()
    }

    /**
     * Reads width, height and rotation from the file, fixes the shorter side of the box at 324 px
     * and scales the other side by width/height. A 1920x1080 clip at rotation 0 gives 576x324, and
     * at rotation 90 it gives 324x576.
     */
    private fun videoInit(mediaPath: String) {
        val metaRetriever = MediaMetadataRetriever()

        metaRetriever.setDataSource(mediaPath)
        val width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH).toInt()
        val height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT).toInt()
        val rotation = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION).toInt()
        metaRetriever.release()

        val aspectRatio: Float = (width.toFloat()) / height

        val actualWidth: Int
        val actualHeight: Int
        // Rotations other than multiples of 90 fall back to a 576x324 box.
        when ((rotation % 360)) {
            0 -> {
                actualWidth = (324 * aspectRatio).toInt()
                actualHeight = 324
            }
            90 -> {
                actualWidth = 324
                actualHeight = (324 * aspectRatio).toInt()
            }
            180 -> {
                actualWidth = (324 * aspectRatio).toInt()
                actualHeight = 324
            }
            270 -> {
                actualWidth = 324
                actualHeight = (324 * aspectRatio).toInt()
            }
            else -> {
                Timber.d("unsupported rot")
                actualWidth = 576
                actualHeight = 324
            }
        }

        view.layoutParams.height = actualHeight
        view.layoutParams.width = actualWidth

        val uri = Uri.parse(mediaPath)
        setVideoUri(uri)
        // The box size has just changed, so the view is centred again before the player starts.
        moveToCenter()
        initializePlayer()
    }

    fun setVideoUri(videoUri: Uri) {
        this.videoUri = videoUri
    }

    /**
     * Keeps the bounds in step after the base class moves the view.
     */
    override fun moveTo(x: Float, y: Float) {
        super.moveTo(x, y)
        updateBounds()
    }

    override fun moveToCenter() {
        val metrics: DisplayMetrics = view.resources.displayMetrics
        val screenWidth = metrics.widthPixels
        val screenHeight = metrics.heightPixels

        view.animate()
                .x(((screenWidth - view.layoutParams.width) / 2).toFloat())
                .y(((screenHeight - view.layoutParams.height) / 2).toFloat())
                .setDuration(0)
                .start()
        updateBounds()
    }

    /**
     * Adds the keys that fromJson and loadVideoPath read back; if the base JSON is null, or any
     * put fails, the result is null.
     */
    override fun toJson(): JSONObject? {

        try {
            val json = super.toJson() ?: return null
            json.put("fileType", mFileType)
            json.put("filePath", mFilePath)
            json.put("srcfilename", mFileName)
            json.put("onlineVideo", onlineVideo)
            return json
        } catch (e: Exception) {
            Timber.d("Video unable to convert to json")
            return null
        }
    }

    override fun delete(isDeleted: Boolean?) {
        super.delete(isDeleted)
    }

    /**
     * Hiding frees the player but keeps its position; showing builds it again, but not for an
     * element already deleted.
     */
    override fun setVisible(visible: Boolean) {
        if (!visible) {
            release()
        } else {
            if (!isDeleted) {
                Timber.d("re-initializing exoplayer")
                initializePlayer()
            }
        }
        super.setVisible(visible)
    }

    fun setmFileType(mFileType: String) {
        this.mFileType = mFileType
    }

    /**
     * Sets up playback from download info in one of three ways: a URL for online videos, an
     * existing file in external storage, or a file fetched through downloadVideo and written
     * there. The first two wait 500 ms on a Handler bound to the calling thread's looper before
     * starting the player.
     */
    fun loadVideoPath(downloadInfo: JSONObject) {
        Timber.d("new video path from download")

        try {
            if (downloadInfo.optBoolean("onlineVideo", false)) {
                Timber.d("Video file exists, setting video path")
                Handler().postDelayed({
                    try {
                        // If filePath is missing the error is only printed, and initializePlayer
                        // still runs with whatever URI was set before.
                        val videoUri = Uri.parse(downloadInfo.getString("filePath"))
                        setVideoUri(videoUri)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    initializePlayer()
                }, 500)

            } else {
                val videoName = downloadInfo.getString("srcfilename")

                Timber.d("videoName: $videoName")
                // create the videoFile in external storage
                val root: File = Environment.getExternalStorageDirectory()
                if (!root.exists()) {
                    root.mkdirs()
                }
                // The stored copy lives directly under the external storage root, under the name
                // from the JSON.
                val targetDocFullPath: String = root.absolutePath + "/" + videoName
                Timber.d("src file full path: $targetDocFullPath")
                val videoFile = File(targetDocFullPath)
                // Names such as "../x" that resolve outside the storage root are refused, and
                // nothing is downloaded.
                if (!isInsideDirectory(root, videoFile)) {
                    Timber.d("Video file name resolves outside of storage directory: $videoName")
                    return
                }

                // A file already present is reused rather than downloaded again.
                if (videoFile.exists()) {
                    Timber.d("Video file exists, setting video path")
                    setVideoPath(targetDocFullPath)
                    Handler().postDelayed({
                        val videoUri = Uri.fromFile(videoFile)
                        setVideoUri(videoUri)
                        initializePlayer()
                    }, 500)
                } else {
                    // On a null result a toast is shown and nothing changes; otherwise the bytes
                    // overwrite the target file before the path and URI are set and the player
                    // starts.
                    val listener = object : DocDownloader.DocDownloadListener {
                        override fun onFinishDownload(pdfBytes: ByteArray?, isRemote: Boolean) {
                            if (pdfBytes == null) {
                                Toast.makeText(container?.context,"Video download failed",Toast.LENGTH_SHORT).show()
                                return
                            }

                            val targetPdfPath = File(targetDocFullPath)
                            var fos: FileOutputStream? = null
                            try {
                                fos = FileOutputStream(targetPdfPath)
                                fos.write(pdfBytes)
                                setVideoPath(targetDocFullPath)
                                Timber.d("Download completed for Video, setting video URI")
                                val videoUri = Uri.fromFile(videoFile)
                                setVideoUri(videoUri)
                                initializePlayer()

                            } catch (e: FileNotFoundException) {
                                Timber.d("Video not found" + e)
                            } catch (e: IOException) {
                                Timber.d("Exception while writing Video " + e)
                            }  finally {
                                try {
                                    if (fos != null) {
                                        fos.close()
                                    }
                                } catch (e: IOException) {
                                    Timber.d("Error while closing stream: " + e)
                                }

                            }
                        }
                    }
                    downloadVideo(downloadInfo, listener)
                }
            }
        } catch (e: JSONException) {
            Timber.d("Error video json does not have filename")
        }
    }

    /**
     * The separator is added so that a sibling like "root2/file" does not match "root", and the
     * root itself also fails; any canonicalisation error counts as outside.
     */
    private fun isInsideDirectory(dir: File, file: File): Boolean {
        return try {
            file.canonicalPath.startsWith(dir.canonicalPath + File.separator)
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Records the local path, so toJson saves it, and asks the media scanner to add the file to
     * the gallery.
     */
    private fun setVideoPath(path:String) {
        mFilePath = path
        // add it to the media gallery
        MediaScannerConnection.scanFile(container?.context, arrayOf(path), null
        ) { path, uri ->
            Timber.i("video Scanned $path:")
            Timber.i("-> uri=%s", uri)
        }
    }

    /*
            ***************************************************
            Exo-player media handling logic
            ***************************************************
         */
    private fun initializePlayer() {
        try {
            if (player == null) {
                Timber.d("Initializing player now")

                player = ExoPlayerFactory.newSimpleInstance(DefaultRenderersFactory(container?.context), DefaultTrackSelector(), DefaultLoadControl())

                playerView?.player = player

                player?.playWhenReady = playWhenReady
                // Restores the saved position, so a re-created player continues where the released
                // one stopped.
                player?.seekTo(currentWindow!!, playbackPosition!!)
            }

            // The source is rebuilt and prepared on every call, even for an existing player, so a
            // new URI takes effect.
            val media = if(onlineVideo) {
                buildMediaSourceForOnlineVideos(videoUri)
            } else {
                buildMediaSourceForLocalVideos(videoUri)
            }

            // Passing false for both reset flags keeps the position set by seekTo above.
            player?.prepare(media, false, false)
        } catch (ex: Exception) {
            Timber.e(ex, "Unable to initialize video player")
        }
    }

    /**
     * Streams over HTTP with 8000 ms connect and read timeouts, and allows redirects that cross
     * protocols.
     */
    private fun buildMediaSourceForOnlineVideos(uri: Uri): MediaSource {
        return ExtractorMediaSource.Factory(
                DefaultHttpDataSourceFactory("MediaBoardClient", null,
                        8000,
                        8000, true)).createMediaSource(uri)
    }

    /**
     * Uses the default data source, which takes file and content URIs as well as network ones.
     */
    private fun buildMediaSourceForLocalVideos(uri: Uri): MediaSource {

        val dataSourceFactory = DefaultDataSourceFactory(container?.context,
                Util.getUserAgent(container?.context, "MediaBoardClient"))

        return ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(uri)

    }

    /**
     * Saves position, window and play flag before releasing, so initializePlayer can resume from
     * them.
     */
    private fun releasePlayer() {
        if (player != null) {
            Timber.d("Releasing exo-player")
            playbackPosition = player?.currentPosition
            currentWindow = player?.currentWindowIndex
            playWhenReady = player!!.playWhenReady
            player?.release()
            player = null
        }
    }

    /**
     * Also called by setVisible(false), so the player is freed whenever the element is hidden.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        releasePlayer()
    }

    /**
     * Playback starts on resume whether or not it was playing before; nothing happens when no
     * player exists.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        Timber.d("Trying to resume video")
        if (player != null) {
            player?.playWhenReady = true
        }
    }

    /**
     * Only pauses; the player stays alive until release.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        Timber.d("Trying to stop video")
        if (player != null) {
            player?.playWhenReady = false
        }
    }
    /*
            ************************************************************
              Exo-player logic ends
            ************************************************************
         */

    companion object {

        /**
         * Shared by all instances and set again on each download call.
         */
        private var downloadPortNumber: String? = null
        /**
         * Returns null when "fileType" is missing or a required key throws. Local videos get an
         * empty path, so they have no player until loadVideoPath runs, and the callback receives
         * null data. Base attributes are applied after construction and may override the initial
         * position.
         */
        fun fromJson(json: JSONObject, container: IMainContainer, videoElementInitCallback: IVideoElementInitCallback): VideoElement? {
            try {
                if (json.has("fileType")) {
                    var videoElement: VideoElement
                    if (json.optBoolean("onlineVideo", false)){
                        val mediaPath = json.getString("filePath")
                        videoElement = VideoElement(container, mediaPath)
                        TransformableBase.applyJsonAttributesTo(json, videoElement)
                    }  else {
                        val mFileType = json.getString("fileType")
                        val srcFilename = json.getString("srcfilename")
                        videoElement = VideoElement(container, mFileType, srcFilename, "", videoElementInitCallback)
                        TransformableBase.applyJsonAttributesTo(json, videoElement)
                    }
                    return videoElement
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            return null
        }

        /**
         * With both "bytesId" and "id" present, it fetches over HTTP from the current client IP,
         * on port 8080, or 9000 for a flow client in a remote class. The URL is built from /file/,
         * the id and the bytesId, with the public client id added in remote classes. A "local" key
         * reads that path instead. With neither, only a log line is written and the listener is
         * never called.
         */
        fun downloadVideo(downloadInfo: JSONObject, listener: DocDownloader.DocDownloadListener) : Unit{
            try {
                if (downloadInfo.has("bytesId") && downloadInfo.has("id")) {

                    val bytesId = downloadInfo.getString("bytesId")
                    val id = downloadInfo.getString("id")
                    Timber.d("downloading video from remote storage with byteId:" + bytesId)
                    val downloader = DocDownloader(listener)
                    downloadPortNumber = "8080"
                    if (GlobalSharedData.getInstance().getCurrentAppType() == "FLOW_CLIENT" && GlobalSharedData.getInstance().isRemoteClass){
                        downloadPortNumber = "9000"
                    }
                    var downloadUrl = "http://" + GlobalSharedData.getInstance().currentClientIp + ":" + downloadPortNumber + "/file/" + id + "/" + bytesId

                    if (GlobalSharedData.getInstance().isRemoteClass){
                        downloadUrl += "/" + GlobalSharedData.getInstance().publicClientId
                    }
                    downloader.execute(downloadUrl, true)
                } else if (downloadInfo.has("local")) {
                    val fullFilePath = downloadInfo.getString("local")
                    Timber.d("downloading video from local storage:" + fullFilePath)
                    val downloader = DocDownloader(listener)
                    downloader.execute(fullFilePath, false)
                } else {
                    Timber.d("BytesId is null")
                }
            } catch (e: JSONException) {
                Timber.d(e.message)
            }
        }
    }
}
