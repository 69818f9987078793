/*
 * Lets the user set a display name and a profile image, prefilled from DatastoreManager, and
 * returns to the caller with a result. The layout depends on the app type, and ButterKnife binds
 * the three annotated views once it is set. The image comes from a photo picker or an image result
 * and is shown circle-cropped, with its path kept in mMediaPath until submit stores it next to the
 * name. A local broadcast ending in .quitApp closes the app, and back presses are ignored, so
 * submit is the way out.
 */
package com.quadator.einsview.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.graphics.GlobalSharedData;
import com.android.graphics.helpers.TypefaceButton;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadator.einsview.R;
import com.quadator.einsview.helpers.DatastoreManager;

import droidninja.filepicker.FilePickerBuilder;

import java.io.File;
import java.util.ArrayList;

import timber.log.Timber;

public class UserSignupActivity extends Activity{

    /**
     * Request code for a plain image result whose data URI path is read directly; the picker
     * result arrives under a different code.
     */
    private static final int RESULT_LOAD_IMAGE = 1010;
    @BindView(R.id.userImageView)
    CircleButton mUserImageView;
    @BindView(R.id.singupSubmitBtn)
    TypefaceButton mSignupSubmitBtn;
    @BindView(R.id.userNameEditText)
    TextInputEditText mUserNameText;

    private static final String TAG = "UserSignupActivity";
    private LocalBroadcastManager mLocalBroadcastManager;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Passed to the picker as its preselected files, and cleared first so each pick starts empty.
     */
    private ArrayList<String> mFilePickerPaths = new ArrayList<>();
    /**
     * Path of the last image shown. It is set only when that file exists, and stored on submit
     * only if non-empty.
     */
    private String mMediaPath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_SERVER")) {
            setContentView(R.layout.activity_user_signup_server);
        } else {
            setContentView(R.layout.activity_user_signup);
        }
        // Binding must follow setContentView, because the binder looks up the views in the
        // window's decor view.
        ButterKnife.bind(this);
        String userImagePath = DatastoreManager.getSparkUserImage(UserSignupActivity.this);
        // Only a non-empty stored path is tried, and setUserImageFromPath then skips it if the
        // file is gone.
        if(!userImagePath.isEmpty() && !userImagePath.equals("")) {
            Timber.d("setting user image from storage:%s", userImagePath);
            setUserImageFromPath(userImagePath);
        }
        String userName = DatastoreManager.getSparkUsername(UserSignupActivity.this);
        if(!userName.isEmpty() && !userName.equals("")) {
            Timber.d("setting user name from storage");
            mUserNameText.setText(userName);
        }
        initBroadCastManager();

        mSignupSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Timber.d("submit btn clicked");
                // An empty name shows a toast and keeps the screen open. Otherwise the name and
                // any chosen image are stored before returning.
                if(!mUserNameText.getText().toString().isEmpty()) {
                    Timber.d("setting user name in storage");
                    DatastoreManager.setSparkUsername(getApplicationContext(),mUserNameText.getText().toString());
                    if(mMediaPath != null && !mMediaPath.isEmpty()) {
                        Timber.d("setting user image in storage");
                        DatastoreManager.setSparkUserImage(getApplicationContext(), mMediaPath);
                    }
                    dashIntentResult(true);
                }
                else{
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.input_valid_user_name), Toast.LENGTH_LONG).show();
                }
            };
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * RESULT_OK is set in both cases, with the outcome carried in the USER_SIGNED_UP extra as OK
     * or NOK, so callers must read the extra rather than the result code.
     */
    private void dashIntentResult(boolean isUserSignedUp){
        Intent intent = new Intent();
        if(isUserSignedUp){
            intent.putExtra("USER_SIGNED_UP", "OK");
        } else {
            intent.putExtra("USER_SIGNED_UP", "NOK");
        }
        setResult(RESULT_OK, intent);
        finish();
    }

    public void userImageClicked(View view){

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Timber.d("user image clicked to change");
                mFilePickerPaths.clear();
                // Limits the picker to one photo, with camera capture and no video.
                FilePickerBuilder.getInstance()
                        .setMaxCount(1)
                        .setSelectedFiles(mFilePickerPaths)
                        .enableVideoPicker(false)
                        .enableCameraSupport(true)
                        .setActivityTheme(R.style.AppTheme)
                        .pickPhoto(UserSignupActivity.this);
            }
        });

    }

    /**
     * Decodes the whole file to a bitmap and lets Glide circle-crop it into the button. A missing
     * file changes nothing, mMediaPath included.
     */
    private void setUserImageFromPath(String imagePath){
        Timber.d("set user image from path:%s", imagePath);
        File file = new File(imagePath);
        if(file.exists()) {
            Bitmap thumb = null;
            thumb = BitmapFactory.decodeFile(imagePath);

            Glide.with(UserSignupActivity.this)
                    .load(thumb)
                    .apply(RequestOptions.circleCropTransform())
                    .into(mUserImageView);
            mMediaPath = imagePath;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Timber.d("activity result:%s", resultCode);
        if (resultCode == RESULT_OK && data != null) {

            if (requestCode == RESULT_LOAD_IMAGE) {
                Uri path = data.getData();
                // The URI path is used as a file path.
                setUserImageFromPath(path.getPath());
            }
            // request code of the file picker's photo screen
            else if (requestCode == 233) {
                // The picker returns paths in the SELECTED_PHOTOS extra. Each one is shown in
                // turn, so with several the last existing one ends up shown and kept.
                ArrayList<String> imagePaths = new ArrayList<>();
                imagePaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
                Timber.d("File Picker images count:%s", imagePaths.size());
                for(String path: imagePaths) {
                    Timber.d("FilePicker path:%s", path);
                    setUserImageFromPath(path);
                }
            }
        }
    }

    private void initBroadCastManager(){
        // LocalBroadcastManager delivers only broadcasts sent within this app's process.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(getPackageName() + ".quitApp");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(intent != null && intent.getAction() != null && intent.getAction().equals(getPackageName() + ".quitApp")){
                    // API 16 to 20 finish the task's activities and then end the process, API 21
                    // and up finish and remove the task, and older versions do nothing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < 21) {
                        finishAffinity();
                        System.exit(0);
                    } else if(Build.VERSION.SDK_INT >= 21){
                        finishAndRemoveTask();
                    }
                }
            }
        };
        mLocalBroadcastManager.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver set up in onCreate so it does not outlive the activity.
        mLocalBroadcastManager.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Left empty, so back cannot close the screen without a result.
     */
    @Override
    public void onBackPressed() {
    }

}
