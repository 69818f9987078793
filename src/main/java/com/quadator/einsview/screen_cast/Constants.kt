package com.quadator.einsview.screen_cast

/**
 * Keys and defaults shared by the screen cast and recording services and the board that starts them.
 */
object Constants {
    val ACTION_STOP_CAST = "com.quadator.einsview.ACTION_STOP_CAST"

    /** screenMode of the services: stream to the host, or record to a file. */
    val CASTING_MODE = 0
    val RECORDING_MODE = 1

    /** EXTRA_MODE: this device sends its screen. */
    val SENDER_MODE = 0x01
    val VIEWER_PORT = 8090

    val DEFAULT_SCREEN_WIDTH = 1280
    val DEFAULT_SCREEN_HEIGHT = 720
    val DEFAULT_SCREEN_DPI = 160
    val DEFAULT_VIDEO_BITRATE = 2000000
    val DEFAULT_VIDEO_FPS = 25
    val DEFAULT_VIDEO_MIME_TYPE = "video/avc"

    val EXTRA_MODE = "mode"
    val EXTRA_RECEIVER_IP = "receiverIp"
    val EXTRA_RESULT_CODE = "resultCode"
    val EXTRA_RESULT_DATA = "resultData"
    val EXTRA_SCREEN_WIDTH = "screenWidth"
    val EXTRA_SCREEN_HEIGHT = "screenHeight"
    val EXTRA_SCREEN_DPI = "screenDpi"
    val EXTRA_VIDEO_BITRATE = "videoBitrate"
    val EXTRA_VIDEO_FORMAT = "videoFormat"

    /** Messages between the board and ScreenCaptureService. */
    val MSG_REGISTER_CLIENT = 1
    val MSG_UNREGISTER_CLIENT = 2
    val MSG_STOP_CAST = 3
}
