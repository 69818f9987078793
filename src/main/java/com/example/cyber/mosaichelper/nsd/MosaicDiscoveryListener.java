/*
 * Resolves the discovered services whose names start with MosaicServiceDiscovery.mServiceName, one
 * after another. onServiceFound drops any other name and queues a match, then calls resolveNext.
 * resolveNext starts one resolve with a new callback, and that callback forwards the result to the
 * shared listener and calls done, which starts the next. The queue and the busy flag are shared
 * across threads and guarded by the mPending lock.
 */
package com.example.cyber.mosaichelper.nsd;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Log;

import java.util.ArrayDeque;

/**
 * Collects the "Mosaic##..." services that network service discovery finds and resolves them one at a
 * time through the shared resolve listener (NsdManager refuses a second resolve on a listener that is
 * still busy).
 */
class MosaicDiscoveryListener implements NsdManager.DiscoveryListener {

    private final NsdManager mNsdManager;
    private final MosaicServiceResolveListener mResolveListener;
    private final ArrayDeque<NsdServiceInfo> mPending = new ArrayDeque<>();
    /**
     * True from the moment a service leaves the queue until its callback calls done(). At most one
     * resolveService call is in flight at any time.
     */
    private boolean mResolving;

    public MosaicDiscoveryListener(NsdManager nsdManager, MosaicServiceResolveListener resolveListener) {
        mNsdManager = nsdManager;
        mResolveListener = resolveListener;
    }

    @Override
    public void onServiceFound(NsdServiceInfo serviceInfo) {
        if (!serviceInfo.getServiceName().startsWith(MosaicServiceDiscovery.mServiceName)) return;
        synchronized (mPending) {
            mPending.add(serviceInfo);
        }
        resolveNext();
    }

    private void resolveNext() {
        NsdServiceInfo next;
        synchronized (mPending) {
            // The check and the set happen in one locked block, so two threads in resolveNext at
            // once cannot both start a resolve. The NsdManager call itself runs outside the lock.
            if (mResolving || mPending.isEmpty()) return;
            mResolving = true;
            next = mPending.poll();
        }
        mNsdManager.resolveService(next, new NsdManager.ResolveListener() {
            @Override
            public void onResolveFailed(NsdServiceInfo info, int errorCode) {
                // On failure and on success alike, done() runs after the shared listener is told,
                // so one failed resolve does not stall the services queued behind it.
                mResolveListener.onResolveFailed(info, errorCode);
                done();
            }

            @Override
            public void onServiceResolved(NsdServiceInfo info) {
                mResolveListener.onServiceResolved(info);
                done();
            }
        });
    }

    private void done() {
        synchronized (mPending) {
            mResolving = false;
        }
        resolveNext();
    }

    @Override
    public void onServiceLost(NsdServiceInfo serviceInfo) {
        Log.d("sns", "onServiceLost: " + serviceInfo.getServiceName());
    }

    @Override
    public void onStartDiscoveryFailed(String serviceType, int errorCode) {
        mNsdManager.stopServiceDiscovery(this);
    }

    @Override
    public void onStopDiscoveryFailed(String serviceType, int errorCode) {
    }

    @Override
    public void onDiscoveryStarted(String serviceType) {
    }

    @Override
    public void onDiscoveryStopped(String serviceType) {
    }
}
