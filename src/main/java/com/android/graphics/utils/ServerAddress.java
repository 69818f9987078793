package com.android.graphics.utils;

/**
 * Where the outside servers that the code names are reached. The setting is the Java system property
 * "einsview.servers": address=replacement pairs separated by commas, an address being a host
 * ("203.0.113.10") or an origin ("https://www.googleapis.com"), for example
 * "203.0.113.10=127.0.0.1,https://www.googleapis.com=http://127.0.0.1:9300". Without the setting
 * every address stays as the code gives it.
 */
public final class ServerAddress {

    private ServerAddress() {
    }

    /** The URL, origin or host with the first address the setting names replaced. */
    public static String resolve(String urlOrHost) {
        String setting = System.getProperty("einsview.servers", "");
        for (String pair : setting.split(",")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            String from = pair.substring(0, eq).trim(), to = pair.substring(eq + 1).trim();
            if (urlOrHost.equals(from)) return to;
            // An origin must start the URL; a host must follow its "://".
            int start = from.contains("://") ? (urlOrHost.startsWith(from) ? 0 : -1)
                    : urlOrHost.indexOf("://" + from) + (urlOrHost.contains("://" + from) ? 3 : 0);
            int end = start + from.length();
            if (start >= 0 && (end == urlOrHost.length() || ":/?".indexOf(urlOrHost.charAt(end)) >= 0)) {
                return urlOrHost.substring(0, start) + to + urlOrHost.substring(end);
            }
        }
        return urlOrHost;
    }
}
