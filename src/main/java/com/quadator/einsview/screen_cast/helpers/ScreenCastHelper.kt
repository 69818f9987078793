/*
 * Receives a screen-cast stream over a websocket and hands its frames to a ScreenCastWidget for
 * rendering. startListeningForCasting stores the container and the callback, then builds the
 * widget on the UI thread. The websocket is opened only once the widget reports its surface, so no
 * packets arrive before there is a surface to draw on. Incoming data packets come in pairs: an
 * info packet fills the shared MediaCodec.BufferInfo through setBufferInfo, and the next packet is
 * passed to the widget together with that info. When the socket closes, the owner is told through
 * ScreenCastElement and the socket reference is cleared.
 */
package com.quadator.einsview.screen_cast.helpers

import android.graphics.Point
import android.media.MediaCodec
import android.os.Build
import android.support.annotation.RequiresApi
import android.util.Log
import com.android.graphics.IMainContainer
import com.android.graphics.widget.ScreenCastWidget
import com.quadator.einsview.screen_cast.Constants
import com.koushikdutta.async.callback.CompletedCallback
import com.koushikdutta.async.callback.DataCallback
import com.koushikdutta.async.http.AsyncHttpClient
import com.koushikdutta.async.http.WebSocket

/**
 * ScreenCastHelper class used to handle connections with the client and render the received frames on the screenCastWidget
 */
@RequiresApi(Build.VERSION_CODES.LOLLIPOP)
class ScreenCastHelper {
    private var webSocket: WebSocket? = null
    /**
     * Set true by the widget's onDecoderConfigure callback and never reset in this class.
     */
    internal var decoderConfigured: Boolean = false

    /**
     * Set true by the widget's onFirstIFrameAdded callback and never reset in this class.
     */
    internal var firstIFrameAdded: Boolean = false

    lateinit var iMainContainer: IMainContainer

    var screenCastWidget: ScreenCastWidget? = null

    lateinit var screenCastElement: ScreenCastElement

    /**
     * Owner callbacks: onElementCreated after the widget is built, onClientReady once the connect
     * has been started, and onServerDisconnected when the socket closes.
     */
    interface ScreenCastElement {
        fun onElementCreated(screenCastWidget: ScreenCastWidget)
        fun onClientReady()
        fun onServerDisconnected(screenCastWidget: ScreenCastWidget?)
    }

    constructor() {}
    internal var TAG = "ScreenCastHelper"
    /**
     * Shared by both parsers and the frame path; each frame is sent with whatever values this
     * holds at that moment.
     */
    var info = MediaCodec.BufferInfo()
    var videoResolution = Point()
    /**
     * Packet counter for the data callback; starting at -1 makes the first packet index 0, which
     * is treated as an info packet.
     */
    var i = -1
    var infoStringParts = arrayOf<String>()
    private val websocketCallback = object : AsyncHttpClient.WebSocketConnectCallback {
        override fun onCompleted(ex: Exception?, webSocket1: WebSocket?) {
            // On a failed connect no callbacks are installed and webSocket stays unchanged, so
            // nothing is rendered.
            if (ex != null) {
                ex.printStackTrace()
                Log.e(TAG, "oops exception, we're not  safe " + ex.localizedMessage)
                return
            }
            Log.e(TAG, "no exception, we're safe")
            webSocket = webSocket1
            // answer every pong with a new ping to keep the connection alive
            webSocket?.setPongCallback { s -> webSocket?.ping("ping") }
            // The owner is told before the reference is dropped; screenCastWidget may still be
            // null at this point.
            webSocket?.closedCallback = CompletedCallback { ex ->
                Log.e(TAG, "websocket closed ")
                ex?.printStackTrace()
                screenCastElement.onServerDisconnected(screenCastWidget)
                webSocket = null
            }
            // Text messages hold offset, size, time, flags and, for config buffers, width and
            // height. For example, "0,30,0,2,1280,720" sets info and, because flag 2 is
            // BUFFER_FLAG_CODEC_CONFIG, a resolution of 1280x720.
            webSocket?.setStringCallback { infoString ->
                val infoParts = infoString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                try {
                    if (!setBufferInfo(infoParts)) {
                        Log.e(TAG, "Malformed buffer info: $infoString")
                    } else if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) {
                        // A config message with fewer fields leaves the previous resolution in
                        // place.
                        if (infoParts.size >= 6) {
                            videoResolution.x = Integer.parseInt(infoParts[4])
                            videoResolution.y = Integer.parseInt(infoParts[5])
                        } else {
                            Log.e(TAG, "Missing video resolution in buffer info: $infoString")
                        }
                    }
                } catch (e: NumberFormatException) {
                    // setBufferInfo calls info.set last, so a non-numeric field leaves info with
                    // its earlier values.
                    e.printStackTrace()
                    Log.e(TAG, "===========Exception = " + e.message + " =================")
                }

            }
            // packets alternate: even ones carry the buffer info string, odd ones the frame data
            webSocket?.dataCallback = DataCallback { emitter, bb ->
                i++
                val data = bb.all
                Log.e(TAG, "Received buffer = " + data + " " + i)
                // Even indices are info packets decoded as text; they use the same format as the
                // string callback, but any resolution fields are ignored here.
                if (i % 2 == 0) {
                    val arr = data.array()
                    val infoString = String(arr)
                    infoStringParts = infoString.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    try {
                        if (!setBufferInfo(infoStringParts)) {
                            Log.e(TAG, "Malformed buffer info: $infoString")
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                        Log.e(TAG, "===========Exception = " + e.message + " =================")
                    }
                } else {
                    Log.e(TAG, "setting data ")
                    // If the preceding info packet was rejected, this frame goes out with whatever
                    // info last held.
                    screenCastWidget?.setData(data, info)
                }

                // Recycled in both branches, after its contents have been read or handed to the
                // widget.
                bb.recycle()
            }
        }
    }

    /**
     * Needs at least four fields: offset, size, presentation time and flags. For example,
     * "0,1024,33000,1" gives offset 0, size 1024, time 33000 and flags 1. A negative offset or
     * size returns false without touching info, and a non-numeric field throws
     * NumberFormatException, which the callers catch.
     */
    private fun setBufferInfo(parts: Array<String>): Boolean {
        if (parts.size < 4) return false
        val offset = Integer.parseInt(parts[0])
        val size = Integer.parseInt(parts[1])
        if (offset < 0 || size < 0) return false
        info.set(offset, size, parts[2].toLong(), Integer.parseInt(parts[3]))
        return true
    }

    /**
     * function used to create the screenCastWidget on the UI thread; once its surface is created
     * a websocket connection to the given ip address is opened
     *
     *
     * @param container used to get context and to create the screenCastWidget
     */
    fun startListeningForCasting(
        container: IMainContainer,
        ipAddress: String,
        elementCallback: ScreenCastElement
    ) {
        // Both fields are lateinit and are read inside the widget and socket callbacks, so they
        // must be set before the UI block runs.
        this.iMainContainer = container
        screenCastElement = elementCallback
        iMainContainer.getContext().runOnUiThread(object : Runnable {
            override fun run() {
                screenCastWidget = ScreenCastWidget(
                    iMainContainer,
                    object : ScreenCastWidget.ScreenCastCallback {
                        override fun surfaceCreated() {
                            Log.e(TAG, "surface created called")
                            AsyncHttpClient.getDefaultInstance().websocket(
                                "ws://" + ipAddress + ":" +
                                        Constants.VIEWER_PORT, null, websocketCallback
                            )
                            var hostIpAddress: String = ipAddress.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                            // Called right after the connect is started, not when it completes, so
                            // the socket may not be open yet.
                            screenCastElement.onClientReady()
                            Log.e(TAG, "ip address $hostIpAddress $ipAddress")
                        }

                        override fun onFirstIFrameAdded() {
                            firstIFrameAdded = true
                        }

                        override fun onDecoderConfigure() {
                            decoderConfigured = true
                        }
                    }
                )


            }
        })

        // Runs right after the block is handed to runOnUiThread, so the owner is told only if
        // screenCastWidget is already set at this point.
        screenCastWidget?.let { screenCastElement.onElementCreated(it) }
    }




}
