package com.quadator.einsview;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.example.cyber.mosaichelper.MosaicHelper;
import com.example.cyber.mosaichelper.imosaichelper.IMosaicHelper;

import timber.log.Timber;

/**
 * The application: keeps the application context for the classes that have none at hand, and starts
 * the mosaic helper early, since TextInputToolFragment reads its static context.
 */
public class EinsClassApp extends MultiDexApplication {

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Timber.plant(new Timber.DebugTree());
        MosaicHelper.getInstance(appContext);
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static IMosaicHelper getMosaicHelper() {
        return MosaicHelper.getInstance(appContext);
    }
}
