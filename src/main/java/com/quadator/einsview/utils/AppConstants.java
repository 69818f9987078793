/*
 * Gathers app-wide constants in one class: string keys for events, actions and errors, integer
 * request, mode and recognition codes, count limits and a storage path. Every member is static.
 * The recording path and the pen and eraser minimums are not final, so an assignment anywhere
 * changes them for the whole process.
 */
package com.quadator.einsview.utils;

import android.os.Environment;

public class AppConstants {

    public static final String FLAVOR_LITE = "touchLite";
    public static final String FLAVOR_HUB = "hub";
    public static final String PRO = "PRO";
    public static final String LITE = "LITE";

    /**
     * Built once when the class loads, from the external storage root plus a fixed folder; the
     * trailing slash lets callers append a file name directly.
     */
    public static String AUDIO_RECORDING_PATH = Environment.getExternalStorageDirectory().toString()+ "/CNX/Recordings/";

    /**
     * These string values, not the constant names, are what code compares, so changing a value's
     * text changes behavior while renaming a constant does not.
     */
    public static final String IMG_CHANGED = "image-changed";
    public static final String DOC_CHANGED = "document-changed";
    public static final String PAGE_SELECT = "page-select";
    public static final String PAGE_ADD = "page-add";
    public static final String PAGE_DEL = "page-delete";
    public static final String VIDEO_CALL_REQUEST = "videoCallInvite";
    public static final String VIDEO_CALL_DECLINED = "video-call-declined";
    public static final String JOIN_BOARD = "joinBoard";
    public static final String POLL_INACTIVE = "poll-inactive";
    public static final String GUEST_USER = "Guest User";

    public static final int CAMERA_OPEN = 1;
    public static final int CAMERA_CLOSED = 0;

    public static final String LOGIN = "login";
    public static final String REGISTER = "register";


    public static final String FLAVOUR_CLIENT = "client";

    public final static String BOARD_NOT_FOUND = "boardNotFound";
    public final static String INVALID_CLASS_KEY = "invalid-classKey";
    public final static String REMOTE_CLASS_NOT_EXIST = "remote-class-not-exists";
    public static final String FORWARDER_LOST = "forwarderLost";

    public static final String HASH = "YOUR_HASH_HERE";

    // Media Type values
    /********************************************************************************************/
    public static final String MEDIA_TYPE_TEXT = "TEXT";
    public static final String MEDIA_TYPE_IMAGE = "IMAGE";
    public static final String MEDIA_TYPE_VIDEO = "VIDEO";

    public static final String PROP_CHANGED = "prop-changed";

    /********************************************************************************************/

    public static final int UNZIP_FILE_SIZE = 65951987;

    public static final String PER_GRANTED = "permission-granted";
    public static final String PER_DECLINED = "permission-declined";


    public static final String POLL_CREATE = "poll-create";
    public static final String POLL_RESPONSE = "poll-response";

    public static final String WRITE_PER = "write-permission";

    public final static int REQUEST_CODE_ECLS = 1119;

    /**
     * Recognition types */

    public static final String MATH_TEXT = "mathText";
    /**
     * Recognition type codes run from 1 to 3; RECO_TYPE_DEFAULT below uses -1, so it never equals
     * one of them.
     */
    public static final int RECO_TEXT = 1;
    public static final int RECO_MATH = 2;
    public static final int RECO_GRAPHICS = 3;

    public static final int MAX_IMG_COUNT = 5;
    public static final int MAX_VIDEO_COUNT = 2;

    public static final int TEXT_INPUT = 0;

    // mode constants
    public static final int MODE_RECO_IMG = 1005;
    /**
     * Mode codes take the consecutive values 1005 to 1009, and no other int constant here has a
     * value in that run.
     */
    public static final int MODE_RECO_TEXT = 1006;
    public static final int MODE_RECO_NONE = 1007;
    public static final int MODE_PICTURE = 1008;
    public static final int MODE_VIDEO = 1009;

    /**
     * Stored as text, so code that needs the number must parse it first.
     */
    public static final String DEFAULT_TEXT = "25";
    public static final int RESULT_LOAD_BG_IMAGE = 3333;
    public static final int RESULT_SINGLE_QR_SCAN_CODE = 1112;
    public static final int RESULT_USER_SIGNUP = 1111;
    public static final String APP_TYPE_CLIENT = "FLOW_CLIENT";
    public static final String APP_TYPE_SERVER = "FLOW_SERVER";

    // action keywords
    public final static String JAVASCRIPT_ACTION = "javascript-action";
    public final static String CASTING = "casting";
    public final static String BLOCKED = "blocked";
    public final static String USER_EXITED = "userExited";

    public final static String INVITE = "invite";
    public final static String USER_JOINED = "userJoined";
    public final static String HOST_EXITED = "hostExited";

    public final static String RAM_INTENT_FILTER = "COM.CNX.LOWRAM.FILTER";
    public final static String RAM_INTENT_FILTER_KILL = "COM.CNX.LOWRAM.FILTER.KILL";


    public static final int FLOWCHART = 1004;
    public static final String DOCUMENT = "document";
    public static final String IMAGE = "image";
    public static final String WEBVIEW = "webview";
    public static final String POLYLINE = "polyline";
    public static final String CARD = "card";
    public static final String DRAWING = "drawing";
    public static final String TEXT = "text";
    public static final String REMOVE = "remove";
    public static final String MANIPULATION = "manipulation";

    public static final String PDF_WIDGET = "pdfwidget";
    public static final String YOUTUBE = "youtube";
    public static final int RESULT_INPUT_LINK_CODE = 1121;
    public static final int MAX_ITEMS_REVISION = 30;

    public static final String SP_GLOBAL_PREFS = "sharedPrefs";

    /**
     * Has the same value, 1004, as FLOWCHART, so the two cannot be told apart by value alone.
     */
    public static final int PICK_FILE_FROM_CAM = 1004;
    public static final int PICK_SCAN_DOC = 1003;
    public static final int RESULT_REMOTE_LINK_CODE = 1211;

    public static final String SSID_SEPRATOR = ":SSID:";

    /********************************************************************************************/
    public static final int RECO_TYPE_DEFAULT = -1;
    /********************************************************************************************/

    public static final int RESULT_EINS_DASH_CONTENT_CODE = 1115;

    public static final String SENT_BY_ME = "me";
    public static final String SENT_BY_EINS = "eins";

    /** Minimum value of the size of the pen. */
    public static int MIN_PEN_SIZE = 2;

    /** Minimum value of the opacity of the pen. */
    public static int MIN_PEN_OPACITY = 1;

    /** Minimum value of the size of the eraser. */
    public static int MIN_ERASER_SIZE = 2;

    /**
     * Together these give a 580 by 400 frame, a width-to-height ratio of 29:20.
     */
    public static final int CAM_WIDTH = 580;
    public static final int CAM_HEIGHT = 400;

}
