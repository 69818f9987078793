/*
 * Runs at launch: makes sure an app UUID is stored, marks the global state as a companion-mode
 * flow client, and shows an orientation-matched splash image. If storage is almost full it shows a
 * dialog whose OK button closes the activity; otherwise it checks the runtime permissions and,
 * once all are granted, waits a few seconds and opens DashBoardActivity, finishing itself.
 * Permission denials lead to an explanatory dialog that can ask again. A local broadcast ending in
 * .quitApp closes the app from here; its receiver is registered in onCreate and released in
 * onDestroy.
 */
package com.quadator.einsview;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.utils.FileStoreManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quadator.einsview.helpers.DatastoreManager;
import com.quadator.einsview.helpers.StorageHelper;
import com.quadator.einsview.services.LockService;

import java.io.File;
import java.util.UUID;

import timber.log.Timber;

public class SplashScreenActivity extends Activity {

    /**
     * Request code sent with requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_ALL = 1;
    private static final String CHAT_CONFIG_DEFAULT_FILE_NAME = "chat_config.json";
    /**
     * Requested together in one prompt; hasPermissions treats the set as granted only when every
     * entry is.
     */
    String [] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };
    private static String TAG = "SplashScreenActivity";
    private ImageView mSplashBackground;
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // When the stored UUID is empty, a random one is generated and saved, so later launches
        // read back the same identifier.
        String uuId = DatastoreManager.getAppUUID(this);
        if (uuId.isEmpty()) {
            uuId = UUID.randomUUID().toString();
            DatastoreManager.setAppUUID(this, uuId);
        }

        // Fullscreen and resize flags are set on the window before super.onCreate and
        // setContentView, so the layout is first built under them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        // Registering here pairs with the unconditional unregister in onDestroy, which relies on
        // the receiver already existing.
        initBroadCastManager();

        // Marks the shared GlobalSharedData singleton as a flow client in companion mode before
        // any later screen is started.
        GlobalSharedData.getInstance().setCurrentAppType("FLOW_CLIENT");
        /**
         * COMPANION MODE SET
         */
        GlobalSharedData.getInstance().setIsCompanionMode(true);


        setContentView(R.layout.activity_splash);
        mSplashBackground = (ImageView) findViewById(R.id.image_view_splash);
        if ("FLOW_CLIENT".equals("FLOW_SERVER")) {
            Intent serviceIntent = new Intent(this, LockService.class);
            startService(serviceIntent);
            SharedPreferences preferences = getSharedPreferences("mosaic",Context.MODE_PRIVATE);
            SharedPreferences.Editor pref_editor = preferences.edit();
            pref_editor.putBoolean("isMosaic", false).commit();
            pref_editor.putBoolean("isMosaicMaster",false).commit();
            pref_editor.putString("zoomInfo","").commit();
        }

        // Below API 23 permissions are granted at install time, so the dashboard starts straight
        // away; from API 23 on, a missing permission brings up the system prompt and the flow
        // resumes in onRequestPermissionsResult.
        if (!StorageHelper.isStorageAlmostFull()) {
            if(Build.VERSION.SDK_INT >= 23){
                if (!hasPermissions(this, PERMISSIONS)) {
                    requestPermission();
                } else {
                    startDashBoard();
                }
            } else {
                startDashBoard();
            }
        } else {
            // With storage almost full the app goes no further: OK dismisses the dialog and
            // finishes this activity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.storage_full_title));
            builder.setMessage(getResources().getString(R.string.storage_full_exit_msg));
            builder.setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            builder.create().show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the image matches the orientation current at that moment.
        setSplashBackground();
    }

    private void setSplashBackground() {

        Drawable splashBackground;
        getResources().getDrawable(R.drawable.splash_portrait);
        // Landscape picks splash_landscape; any other orientation value falls back to
        // splash_portrait.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splashBackground = getResources().getDrawable(R.drawable.splash_landscape);
        } else {
            splashBackground = getResources().getDrawable(R.drawable.splash_portrait);
        }


        // Scales the image to fit the view, caches the transformed resource on disk, shows
        // placeholder_glide while loading and skips the fade-in animation.
        RequestOptions options = RequestOptions
                .fitCenterTransform()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .placeholder(R.drawable.placeholder_glide)
                .dontAnimate();
        Glide.with(this).load(splashBackground).apply(options).into(mSplashBackground);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // MultiDex.install has to run once the base context is attached and before classes from
        // secondary dex files are used, which is why it sits in attachBaseContext.
        MultiDex.install(this);
    }

    /**
     * Both paths post the dashboard launch on a Handler created here; this method is called from
     * onCreate or the permission callback on the UI thread, so openDashboardActivity runs there
     * too.
     */
    private void startDashBoard() {
        FileStoreManager.getInstance().createFileStore(this);
        final Handler handler = new Handler();
        String nodePath = getApplicationInfo().dataDir + "/node-server";
        // When a node-server folder exists in the app's data directory, FlowServer is started
        // first and the 5000 ms delay is scheduled inside the callback given to FlowServer.start;
        // without that folder the dashboard opens after 3000 ms.
        if (new File(nodePath).exists()) {
            FlowServer.start(EinsClassApp.getAppContext(), () -> {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Timber.tag(TAG).i("starting DashBoardActivity intent");
                        openDashboardActivity();
                    }
                }, 5000);
            });
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Timber.tag(TAG).i("starting DashBoardActivity intent");
                    openDashboardActivity();
                }
            }, 3000);
        }

    }



    private void openDashboardActivity() {
        Intent activityToLoad = new Intent(this, DashBoardActivity.class);
        boolean isDeviceRegistered = DatastoreManager.getDeviceRegister(this);
        if(!isDeviceRegistered && "FLOW_CLIENT".contains("FLOW_SERVER")){
        }
        // Finishing removes the splash from the back stack, so pressing Back in the dashboard does
        // not return here.
        startActivity(activityToLoad);
        finish();
    }

    /**
     * Check permissions at runtime.
     * @param context context of the activity
     * @param permissions permissions which needs to be checked
     * @return false if permission denied, true if all permissions granted
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        // A null context or null array counts as granted; otherwise the first permission that is
        // not granted ends the loop with false.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_ALL: {
                // If request is cancelled, the result arrays are empty.
                boolean grant = grantResults.length > 0;
                for(int i=0; i < grantResults.length; i++){
                    if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        grant = false;
                        break;
                    }
                }
                if (grant) {
                    Toast.makeText(this, "Permission granted for all", Toast.LENGTH_SHORT).show();
                    startDashBoard();
                } else {
                    if(Build.VERSION.SDK_INT >= 23){
                        // OK asks for the whole set again and so can repeat this cycle; Cancel
                        // only closes the dialog, leaving the splash on screen with no dashboard
                        // launch.
                        showMessageOKCancel("You need to allow access to all the permissions",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if(Build.VERSION.SDK_INT >= 23){
                                            requestPermission();
                                        }
                                    }
                                });
                    }
                }
            }
        }
    }

    private void showMessageOKCancel(String message, DialogInterface.OnClickListener
            okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the receiver added in initBroadCastManager so the LocalBroadcastManager
        // singleton no longer delivers to this destroyed activity.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }
    /**
     * To init quit app broadcast receiver
     */
    private void initBroadCastManager() {
        // Listens for an action built from the package name plus .quitApp. On API 16 to 20 it
        // finishes every activity with this affinity and then ends the process; on API 21 and
        // above it finishes the task and removes it from recents; below API 16 the broadcast has
        // no effect. @TargetApi(21) lets finishAndRemoveTask pass lint, while the runtime version
        // checks keep the call to devices that have it.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".quitApp");
        mBroadcastReceiver = new BroadcastReceiver() {
            @TargetApi(21)
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals(getPackageName() + ".quitApp")) {
                        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN
                                && Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
                            finishAffinity();
                            System.exit(0);
                        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                            finishAndRemoveTask();
                        }
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }
}
