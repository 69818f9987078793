/*
 * Advertises this device on the local network through Android's NsdManager and browses for peers
 * that use the same HTTP service type. initializeMosaicDiscoveryListener registers a service whose
 * name carries the local IP and the stored user name. startDiscoveryService starts browsing and
 * shows a three-second countdown overlay, then hands the map of resolved peers (IP to display
 * name) to the caller's callback. One instance, reached through getInstance, holds the NSD
 * manager, the registration listener needed to unregister, and the device map that it shares with
 * the resolve listener. stopMosaicServiceDiscovery relies on initializeMosaicDiscoveryListener
 * having run, so that a registration listener exists.
 */
package com.example.cyber.mosaichelper.nsd;

import android.content.Context;
import android.graphics.PixelFormat;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.R;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicCallback;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.HashMap;

public class MosaicServiceDiscovery implements IMosaicServiveDiscovery {

    /**
     * Created lazily by getInstance and typed as the interface, so callers see only the discovery
     * contract.
     */
    private static IMosaicServiveDiscovery mMosaicServiceListener;
    private IMosaicCallback mDeviceListListener;
    private NsdManager mNsdManager;
    /**
     * First "##" field of the advertised name; MosaicServiceResolveListener reads only the second
     * (IP) and third (user name) fields.
     */
    public static final String mServiceName = "Mosaic";
    private final String mServiceType = "_http._tcp.";
    /**
     * Same value as TCPHelper's listening port, so a peer that resolves this service reaches its
     * TCP server.
     */
    private final int mServicePort = 7557;
    /**
     * Kept so that stopMosaicServiceDiscovery can pass the same listener object to
     * unregisterService.
     */
    private NsdCallback mNsdRegistrationListener;
    /**
     * IP to display name; replaced on each discovery start and shared by reference with the
     * resolve listener that fills it.
     */
    private HashMap<String,String> deviceList = new HashMap<>();
    /**
     * Last computed local address string; initServiceInfo also copies it to
     * MosaicHelper.selfIPAddress.
     */
    String ipStr = null;

    /**
     * MosaicHelper.mContext must already be set before the first getInstance call.
     */
    private MosaicServiceDiscovery(){
        mNsdManager = (NsdManager) MosaicHelper.mContext.getSystemService(Context.NSD_SERVICE);
    }

    /**
     * Synchronized so that concurrent first callers still get a single instance.
     */
    public static synchronized IMosaicServiveDiscovery getInstance(){
        if(mMosaicServiceListener == null){
            mMosaicServiceListener = new MosaicServiceDiscovery();
        }
        return mMosaicServiceListener;
    }

    @Override
    public void initializeMosaicDiscoveryListener(){
        initServiceInfo();
    }

    @Override
    public void startDiscoveryService(IMosaicCallback callback){
        mDeviceListListener = callback;
        // A fresh map drops earlier results; the resolve listener gets this instance, and onFinish
        // reads the field when the timer ends.
        deviceList = new HashMap<>();
        showLoadingView();

        MosaicDiscoveryListener mDiscoveryListener = new MosaicDiscoveryListener(mNsdManager,new MosaicServiceResolveListener(deviceList));
        // The literal matches mServiceType, so this browse finds services that initServiceInfo
        // registers on other devices.
        mNsdManager.discoverServices("_http._tcp.",NsdManager.PROTOCOL_DNS_SD,mDiscoveryListener);
    }

    /**
     * Overlay plus countdown: the timer's onFinish removes the view and delivers the collected
     * map, so results arrive about three seconds after the call.
     */
    private void showLoadingView() {
        LayoutInflater inflater = LayoutInflater.from(MosaicHelper.mContext);
        final View view = inflater.inflate(R.layout.loading_view,null);
        final TextView time = (TextView)view.findViewById(R.id.progress_count);

        final WindowManager windowManager = (WindowManager)MosaicHelper.mContext.getSystemService(Context.WINDOW_SERVICE);
        // System-level overlay drawn above other apps; FLAG_NOT_FOCUSABLE leaves key input to the
        // window underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );

        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x=0;
        params.y=100;
        windowManager.addView(view,params);

        // Collect resolved devices for three seconds, then hand them to the callback
        CountDownTimer countDownTimer = new CountDownTimer(3000,1000){
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks every 1000 ms; integer division truncates, so 2400 ms left shows "2
                // Seconds".
                time.setText((millisUntilFinished / 1000) + " Seconds");
            }

            @Override
            public void onFinish() {
                // The callback gets the same map object the resolver writes to, so a peer resolved
                // after this point still lands in it.
                windowManager.removeViewImmediate(view);
                mDeviceListListener.setMosaicDeviceList(deviceList);
            }
        }.start();
    }

    /**
     * Takes the IPv4 address from Wi-Fi and falls back to scanning interfaces when Wi-Fi reports
     * none. It then publishes the address to MosaicHelper.selfIPAddress, which the resolver and
     * TCPHelper use to skip this device, and registers the service.
     */
    private void initServiceInfo() {
        NsdServiceInfo serviceInfo = new NsdServiceInfo();
        WifiManager wm = (WifiManager)MosaicHelper.mContext.getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        ipStr = Formatter.formatIpAddress(ip);

        if(ip == 0){
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // Each later non-loopback address overwrites the previous one, so the last
                        // one enumerated wins; this can be an IPv6 address.
                        if (!inetAddress.isLoopbackAddress()) {
                            ipStr = inetAddress.getHostAddress().toString();
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
                // On failure nothing is registered, and neither selfIPAddress nor
                // mNsdRegistrationListener is set.
                return;
            }
        }

        MosaicHelper.selfIPAddress = ipStr;
        Log.e("sns","initServiceInfo: check self ip "+MosaicHelper.selfIPAddress);
        String userName = PreferenceManager.getDefaultSharedPreferences(MosaicHelper.mContext).getString("userName","");
        // Service name carries the device IP and user name, separated by "##"
        serviceInfo.setServiceName(mServiceName+"##"+ipStr+"##"+userName);
        serviceInfo.setServiceType(mServiceType);

        try {
            // getByName on a literal address does no DNS lookup; if it fails, registration goes
            // ahead without a host.
            serviceInfo.setHost(InetAddress.getByName(ipStr));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        serviceInfo.setPort(mServicePort);

        mNsdRegistrationListener = new NsdCallback();
        // Asynchronous; NsdCallback receives the outcome.
        mNsdManager.registerService(serviceInfo, NsdManager.PROTOCOL_DNS_SD, mNsdRegistrationListener);
    }

    @Override
    public void stopMosaicServiceDiscovery(){
        // Withdraws the registration made by initServiceInfo, matched by the stored listener
        // object.
        mNsdManager.unregisterService(mNsdRegistrationListener);
    }
}
