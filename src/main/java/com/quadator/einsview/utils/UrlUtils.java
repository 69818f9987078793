/*
 * Collects the network endpoints the app uses as public string constants, with no methods or
 * state, so every caller reads the same fixed values. Some entries are complete addresses, some
 * are bases or prefixes that a caller extends, and some are templates that still hold placeholder
 * tokens.
 */
package com.quadator.einsview.utils;

public class UrlUtils {

    public static final String DEVICE_REGISTRATION_URL = "https://analytics.app-host.example/device/";

    public static final String WIKI_URL = "https://en.wikipedia.org";
    /**
     * Tokens between # signs, such as #keyword#, #encodedKey# and #count#, stay in the string as
     * written. Nothing here replaces them, so that text has to be substituted before the address
     * is requested.
     */
    public static final String DUCKDUCKGO_IMAGE = "https://duckduckgo.com/?q=#keyword#";
    public static final String CNX_IMAGE = "http://media-host.example/mycloud?q=#encodedKey#&type=images&count=#count#";
    public static final String CNX_VIDEO = "http://media-host.example/mycloud?q=#encodedKey#&type=videos&count=#count#";
    public static final String QWANT_IMAGE = "https://api.qwant.com/api/search/images?count=#count#&device=desktop&extensionDisabled=true&" +
            "safesearch=1&locale=en_us&q=#encodedKey#&t=images&size=medium";
    public static final String QWANT_VIDEO = "https://api.qwant.com/api/search/videos?count=#count#&device=desktop&extensionDisabled=true&" +
            "safesearch=1&locale=en_us&q=#encodedKey#&t=videos";
    public static final String ASK_EINS_URL = "http://203.0.113.20:3333";
    public static final String PINCODE_URL = "http://postalpincode.in/api/pincode/";

    public static final String DEVICE_REGISTRATION_CHECK_URL = "http://203.0.113.10:8060/device/checkDeviceRegistration/";
    public static final String MAP_CLASS_TO_DEVICE = "https://analytics.app-host.example/device/mapDeviceToClass";

    public static final String LOCAL_SERVER_IP = "http://127.0.0.1:8080";
    public static final String REMOTE_SERVER_IP = "http://203.0.113.10:9000";
    public static final String DEVICE_REGISTRATION = "http://203.0.113.10:8060/device/updateDeviceAddress";
    public static final String ADDRESS_INFO = "http://203.0.113.10:8060/admin/getInfo";
    public static final String GOOGLE_VIDEO = "https://www.googleapis.com";

    public static final String MYCLOUD_IMAGE_SERACH = "https://academy.app-host.example";
    /**
     * Ends with a slash, so a value the caller appends becomes the last path segment.
     */
    public static final String BUCKET_CONTENT = "https://academy.app-host.example/bucket/getBucketsByCby/";
    public static final String BUCKET_LOG_IN = "https://app-host.example/start/login";
    public static final String UPDATE_URL = "http://media-host.example/updater/EinsClass/update.txt";
    /**
     * Built from ASK_EINS_URL at compile time, so editing that base also changes this one. The
     * trailing item_id= expects an id to be appended.
     */
    public static final String BOT_SEARCH_URL = ASK_EINS_URL+"/botitems?item_id=";

}
