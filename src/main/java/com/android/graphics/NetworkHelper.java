package com.android.graphics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

/**
 * Network state of the device and discovery of classes on the LAN.
 *
 * Discovery uses UDP port {@link #UDP_PORT} (8083); every datagram holds one UTF-8 JSON object:
 * <ul>
 * <li>class announcement, sent by a host to the broadcast address again and again while a class is
 * open: {"type":"open-class","classUrl":"http://&lt;ip&gt;:8080/checkFlowId/&lt;flowId&gt;",
 * "className":"…","duration":&lt;ms the class stays open&gt;}, and once when it is closed early:
 * {"type":"close-class","classUrl":"…","className":"…"};</li>
 * <li>server announcement, sent by a host running a flow server: {"type":"flow-server"};</li>
 * <li>search, sent by a client to the broadcast address: {"type":"search-class","classKey":"AB12CD"};</li>
 * <li>answer, sent by the host holding that class to the source address and port of the search:
 * {"type":"class-found","classKey":"AB12CD","classUrl":"http://&lt;ip&gt;:8080/checkFlowId/&lt;flowId&gt;"}.</li>
 * </ul>
 * All socket work runs on background threads, and the listener callbacks are called there.
 */
public class NetworkHelper {
    public static final int UDP_PORT = 8083;
    /** Destination of searches; tests point it at the loopback address. */
    public static String broadcastAddress = "255.255.255.255";
    private static final int SEARCH_ATTEMPTS = 3;
    private static final int RECEIVE_TIMEOUT_MS = 1000;

    /** The running announcement listener; interrupting it stops the listener within a second. */
    public static Thread broadcastListenerThread;

    public static class InfoNetworkConn {
        public boolean pIsConnected;
        public boolean pIsHotSpot;
        public String pSsidName;
        public String pNetworkState;
    }

    public interface IUDPClassConnectCallback {
        void onUDPClassFound(boolean success);
    }

    /**
     * First non-loopback address of the wanted family, or "" when there is none. IPv6 addresses
     * lose their zone suffix.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (addr.isLoopbackAddress() || (addr instanceof Inet4Address) != useIPv4) {
                        continue;
                    }
                    String ip = addr.getHostAddress();
                    int zone = ip.indexOf('%');
                    return zone < 0 ? ip : ip.substring(0, zone);
                }
            }
        } catch (Exception e) {
            Timber.d(e, "getIPAddress failed");
        }
        return "";
    }

    /**
     * Reads the current connection into GlobalSharedData. A wired connection has the state
     * R.string.wired_connection and the name "Ethernet"; Wi-Fi has "Connected" and its SSID; a
     * hotspot without other connection has "Hotspot" and the hotspot's SSID. An unknown SSID
     * reads "Unknown".
     */
    public static void refreshWifiState(Context context) {
        InfoNetworkConn info = new InfoNetworkConn();
        NetworkInfo active = activeNetwork(context);
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        info.pIsConnected = active != null && active.isConnected();
        info.pIsHotSpot = isHotSpotOn(wifi);
        String ssid = null;
        if (info.pIsConnected && active.getType() == ConnectivityManager.TYPE_ETHERNET) {
            info.pNetworkState = context.getString(R.string.wired_connection);
            ssid = "Ethernet";
        } else if (info.pIsConnected && active.getType() == ConnectivityManager.TYPE_WIFI) {
            info.pNetworkState = "Connected";
            ssid = wifi != null ? wifi.getConnectionInfo().getSSID() : null;
        } else if (info.pIsHotSpot) {
            info.pNetworkState = "Hotspot";
            try {
                ssid = ((WifiConfiguration) wifi.getClass().getMethod("getWifiApConfiguration").invoke(wifi)).SSID;
            } catch (Exception e) {
                Timber.d("hotspot name not readable: %s", e.getMessage());
            }
        } else {
            info.pNetworkState = "Disconnected";
        }
        info.pSsidName = ssid == null || ssid.equals("<unknown ssid>") ? "Unknown" : ssid;
        GlobalSharedData.getInstance().setInfoNetwork(info);
    }

    /**
     * True when any network (internet or LAN) is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo active = activeNetwork(context);
        return active != null && active.isConnected();
    }

    /**
     * True when a LAN can be reached: Wi-Fi or Ethernet is connected, or this device is a hotspot.
     */
    public static boolean isNetAvailable(Context context) {
        NetworkInfo active = activeNetwork(context);
        if (active != null && active.isConnected() && (active.getType() == ConnectivityManager.TYPE_WIFI
                || active.getType() == ConnectivityManager.TYPE_ETHERNET)) {
            return true;
        }
        return isHotSpotOn((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static boolean isHotSpotOn(WifiManager wifi) {
        try {
            return wifi != null && (Boolean) wifi.getClass().getMethod("isWifiApEnabled").invoke(wifi);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Starts listening for class and server announcements, replacing a listener already running.
     * Each open class is reported once until its announced duration ends or it is closed; each
     * server address once per listener.
     */
    public static void ListenForUDPAsync(Context context, IFlowServerFoundListener listener) {
        if (broadcastListenerThread != null) {
            broadcastListenerThread.interrupt();
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        broadcastListenerThread = new Thread(() -> listenForUDP(wifi, listener), "udp-class-listener");
        broadcastListenerThread.start();
    }

    private static void listenForUDP(WifiManager wifi, IFlowServerFoundListener listener) {
        // Some Wi-Fi drivers drop broadcast datagrams unless a multicast lock is held.
        WifiManager.MulticastLock lock = wifi != null ? wifi.createMulticastLock("udp-class-listener") : null;
        Map<String, Long> openClasses = new HashMap<>();
        Set<String> servers = new HashSet<>();
        try (DatagramSocket socket = new DatagramSocket(null)) {
            if (lock != null) lock.acquire();
            socket.setReuseAddress(true);
            socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
            socket.bind(new InetSocketAddress(UDP_PORT));
            byte[] buffer = new byte[4096];
            while (!Thread.currentThread().isInterrupted()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(packet);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                JSONObject msg = parse(packet);
                if (msg == null) continue;
                String url = msg.optString("classUrl");
                switch (msg.optString("type")) {
                    case "open-class":
                        long now = SystemClock.elapsedRealtime();
                        Long end = openClasses.get(url);
                        if (url.isEmpty() || (end != null && end > now)) break;
                        int duration = msg.optInt("duration");
                        openClasses.put(url, now + duration);
                        listener.openClassFound(url, msg.optString("className"), duration);
                        break;
                    case "close-class":
                        openClasses.remove(url);
                        break;
                    case "flow-server":
                        String ip = packet.getAddress().getHostAddress();
                        if (servers.add(ip)) listener.serverFound(ip);
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException e) {
            Timber.e(e, "UDP listener stopped");
        } finally {
            if (lock != null && lock.isHeld()) lock.release();
        }
    }

    /**
     * Broadcasts a search for the class with this key and waits for its host's answer (three
     * tries of a second each). On an answer the listener joins the class at the answering host;
     * the callback then gets whether a host answered. The key becomes the current class key.
     */
    public static void SearchClassById(Context context, String classKey, IFlowServerFoundListener listener,
                                       IUDPClassConnectCallback callback) {
        GlobalSharedData.getInstance().setClassKey(classKey);
        new Thread(() -> {
            String classUrl = null;
            String hostIp = null;
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                socket.setSoTimeout(RECEIVE_TIMEOUT_MS);
                byte[] query = new JSONObject().put("type", "search-class").put("classKey", classKey)
                        .toString().getBytes(StandardCharsets.UTF_8);
                InetAddress target = InetAddress.getByName(broadcastAddress);
                byte[] buffer = new byte[4096];
                for (int attempt = 0; attempt < SEARCH_ATTEMPTS && classUrl == null; attempt++) {
                    socket.send(new DatagramPacket(query, query.length, target, UDP_PORT));
                    try {
                        while (classUrl == null) {
                            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                            socket.receive(packet);
                            JSONObject answer = parse(packet);
                            if (answer != null && "class-found".equals(answer.optString("type"))
                                    && classKey.equalsIgnoreCase(answer.optString("classKey"))
                                    && !answer.optString("classUrl").isEmpty()) {
                                classUrl = answer.optString("classUrl");
                                hostIp = packet.getAddress().getHostAddress();
                            }
                        }
                    } catch (SocketTimeoutException e) {
                        Timber.d("no answer for class %s yet", classKey);
                    }
                }
            } catch (IOException | JSONException e) {
                Timber.e(e, "class search failed");
            }
            if (classUrl != null) {
                listener.joinClass(classUrl, hostIp);
            }
            callback.onUDPClassFound(classUrl != null);
        }, "udp-class-search").start();
    }

    private static JSONObject parse(DatagramPacket packet) {
        try {
            return new JSONObject(new String(packet.getData(), packet.getOffset(), packet.getLength(), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            return null;
        }
    }
}
