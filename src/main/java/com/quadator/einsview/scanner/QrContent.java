package com.quadator.einsview.scanner;

import android.content.Context;

/**
 * What a class QR code holds: "&lt;class link&gt;:SSID:&lt;network name&gt;", the network part optional.
 */
public class QrContent {

    public final String link;
    public final String ssid;

    private QrContent(String link, String ssid) {
        this.link = link;
        this.ssid = ssid;
    }

    public static QrContent from(Context context, String text) {
        int at = text.indexOf(":SSID:");
        return at < 0 ? new QrContent(text, null) : new QrContent(text.substring(0, at), text.substring(at + 6));
    }
}
