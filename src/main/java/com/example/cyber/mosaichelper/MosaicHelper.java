package com.example.cyber.mosaichelper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.example.cyber.mosaichelper.device.arrangement.DeviceArrangementUtils;
import com.example.cyber.mosaichelper.eventsynchandler.EventBroadCastHandler;
import com.example.cyber.mosaichelper.eventsynchandler.IEventSyncHandler;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicHelper;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicHomeActivityHandler;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicSetClass;
import com.example.cyber.mosaichelper.nsd.IMosaicServiveDiscovery;
import com.example.cyber.mosaichelper.nsd.MosaicServiceDiscovery;
import com.example.cyber.mosaichelper.tcp.MosaicCommunicationHelper;
import com.example.cyber.mosaichelper.tcp.MosaicViewHandler;
import com.example.cyber.mosaichelper.tcp.TCPHelper;

import java.util.HashMap;

/**
 *
 * Mosaic Helper is the main file to work with the Mosaic Library. This file has to be integrated with the
 * Project so as to use the functionality of the helper.
 *
 */

public class MosaicHelper implements IMosaicHelper {

    /**
     * One helper per process. Later getInstance calls return it unchanged.
     */
    private static IMosaicHelper mMosaicHelper;
    /**
     * Set only by the first getInstance call and kept for the life of the process. The device
     * arrangement overlays use it for inflating views and for the window and Wi-Fi services.
     */
    public static Context mContext;
    public static String selfIPAddress = "";
    public static IEventSyncHandler mEventSyncHandler;
    private String openClassUrl;
    private IMosaicServiveDiscovery mMosaicServiveDiscovery;
    private IMosaicHomeActivityHandler iMosaicHomeActivityHandler;
    private IMosaicSetClass mMosaicSetClass;

    private MosaicHelper() {

    }

    private MosaicHelper(Context pContext) {
        mContext = pContext;
    }

    /**
     * The static method used to retrieve the instance for the Mosaic Helper in order to work with the library.
     * It will return the instance for the IMosaicHelper Interface.
     *
     * @param pContext Context of the Application.
     * @return Instance of the IMosaicHelper interface.
     */

    public synchronized static IMosaicHelper getInstance(Context pContext) {
        // Only the first pContext is kept. Contexts passed on later calls are ignored.
        if (mMosaicHelper == null)
            mMosaicHelper = new MosaicHelper(pContext);
        return mMosaicHelper;
    }

    @Override
    public void initMosaicServiceDiscovery() {
        /**
         * Get the Instance of the MosaicServiceDiscovery class and initialize the NsdManager Listeners.
         */
        mMosaicServiveDiscovery = MosaicServiceDiscovery.getInstance();
        // startMosaicDiscovery runs this first when nobody has (the companion app never does).
        mMosaicServiveDiscovery.initializeMosaicDiscoveryListener();

    }

    /**
     *
     * This method is used to start the discovery of the services offered by the devices in the local
     * network.
     *
     * @param pURL URL of the classroom that is opened on the devices to cast.
     */

    @Override
    public void startMosaicDiscovery(String pURL) {
        // An empty URL keeps the one from an earlier call, so the picker's refresh button, which
        // passes "", reuses the first URL. A null pURL throws here.
        if (!pURL.isEmpty())
            openClassUrl = pURL;
        if (mMosaicServiveDiscovery == null) initMosaicServiceDiscovery();
        mMosaicServiveDiscovery.startDiscoveryService(this);
    }

    @Override
    public void stopMosaicServiceDiscovery() {

    }

    @Override
    public void setMosaicDeviceList(HashMap<String, String> pMosaicDeviceList) {
        // The map must not be null here, even though the picker itself accepts null.
        Log.e("sns", "Device list: " + pMosaicDeviceList.size());
        // The arrangement singleton keeps the helper from its first creation, and that is always
        // this singleton.
        DeviceArrangementUtils.getInstance(this).showMosaicDeviceList(pMosaicDeviceList, openClassUrl);
    }

    /**
     *
     * This method is used to set the Intent.
     *
     * @param pMosaicData should have the Intent which contains the "shiftInfo" list for the Mosaic Cast.
     *                    Each string holds the IP, X shift, Y shift and URL.
     *                    <p>
     *                    For E.g. String should look like: "203.0.113.100#0#0#url"
     */


    @Override
    public void setMosaicArrangeDeviceIntent(Intent pMosaicData) {
        // The intent must carry a "shiftInfo" string list, or size() throws.
        Log.e("sns", "List Arranged: " + pMosaicData.getStringArrayListExtra("shiftInfo").size());
        setIpList(pMosaicData);
    }

    @Override
    public void setMosaicAndZoomInfo(boolean pIsMosaicRunning, String pZoomInfo) {

    }

    @Override
    public void initNetworkHelper(IMosaicSetClass pMosaicSetClass) {
        Log.e("sns", "Set iMosaicSetClass");
        mMosaicSetClass = pMosaicSetClass;
        // Call this before the arrangement is confirmed, or setIpList passes a null
        // mMosaicSetClass on.
        TCPHelper.setDashActivityBridge(mMosaicSetClass);
        MosaicCommunicationHelper.getInstance().initTCP(MosaicViewHandler.getInstance());
    }

    private void setIpList(Intent pMosaicDeviceInfo) {
        MosaicCommunicationHelper.getInstance().setMosaicDeviceIpList(pMosaicDeviceInfo, iMosaicHomeActivityHandler, mMosaicSetClass);
    }

    @Override
    public void setHomeMainHelper(IMosaicHomeActivityHandler pMosaicHomeActivityHandler) {
        // Passed on unchanged by setIpList, so set it before the arrangement is confirmed.
        iMosaicHomeActivityHandler = pMosaicHomeActivityHandler;
    }

    /**
     * This method is used to set the Event Handler instance from the HomeActivity to send the
     * broadcasts
     *
     * @param pEventSyncHandler Event Handler Instance from the HomeActivity used to send the broadcast.
     */
    @Override
    public void setHomeEventBridge(IEventSyncHandler pEventSyncHandler) {
        mEventSyncHandler = pEventSyncHandler;
    }

    @Override
    public IEventSyncHandler getEventBroadCastHandler() {
        // This returns the EventBroadCastHandler singleton, not the handler stored by
        // setHomeEventBridge.
        return EventBroadCastHandler.getInstance();
    }

}
