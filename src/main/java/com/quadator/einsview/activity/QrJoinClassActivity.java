/*
 * Lets the user supply a class link by scanning a QR code through ScannerPreview or by typing it,
 * and returns it to the caller in the "CLASS_URL" extra, plus "SSID" for scans. The camera
 * permission is requested on create, the camera is acquired in onResume and released in onPause,
 * and a granted permission recreates the activity so onResume runs again with access. Scanning and
 * typing each set a result and finish, so whichever completes first decides it.
 */
package com.quadator.einsview.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.graphics.GlobalSharedData;
import com.quadator.einsview.BuildConfig;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.R;
import com.quadator.einsview.scanner.QrContent;
import com.quadator.einsview.scanner.ScannerPreview;

import timber.log.Timber;

public class QrJoinClassActivity extends Activity implements ScannerPreview.OnQrDecodedListener {

    public static final int PERMISSIONS_REQUEST = 100;
    private static final String TAG = QrJoinClassActivity.class.getSimpleName();
    private ScannerPreview mCameraPreview;
    private TextInputEditText mJoinClassLinkText;
    private QrContent mQrContent = null;
    private ImageView mBackIcon;

    /**
     * Last decoded string, compared in onQrDecoded to skip repeats; it is reset by onQrNotFound so
     * the same code can be accepted again after it leaves the frame.
     */
    private String mLastKnownContent = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Companion builds use the standard layout; otherwise the server layout is chosen only
        // when the shared app type is exactly "FLOW_SERVER".
        if(BuildConfig.COMPANION_MODE) {
            setContentView(R.layout.activity_qr_join_class);
        } else if((GlobalSharedData.getInstance()).getCurrentAppType().equals("FLOW_SERVER")){
            setContentView(R.layout.activity_qr_join_class_server);
        } else {
            setContentView(R.layout.activity_qr_join_class);
        }

        mBackIcon = (ImageView) findViewById(R.id.back_icon);
        mBackIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mCameraPreview = (ScannerPreview) findViewById(R.id.surface);

        mCameraPreview.setOnQrDecodedListener(this);

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, PERMISSIONS_REQUEST);
            }
        }

        ImageButton mJoinClassBackBtn = (ImageButton) findViewById(R.id.qrJoinClassBackBtn);
        mJoinClassLinkText = (TextInputEditText) findViewById(R.id.qrJoinClassLinkTextInput);

        // Enter or D-pad center on key down submits the typed link; returning true consumes the
        // key so it is not also inserted into the field.
        mJoinClassLinkText.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        handleJoinClassClicked(null);
                        return true;
                    default:
                        break;
                }
            }
            return false;
        });

        // Soft keyboard Next or Done also submits; null is passed because handleJoinClassClicked
        // never reads its view argument.
        mJoinClassLinkText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_DONE) {
                handleJoinClassClicked(null);
                return true;
            }
            return false;
        });
    }

    @Override
    public void onQrDecoded(String s) {
        Timber.d("decoded str received:%s", s);
        Log.d(TAG,"onQrDecoded : s = "+s);
        // A repeat of the last string is dropped only while mQrContent is still null.
        if (mLastKnownContent.equals(s) && (mQrContent == null)) return;
        // The payload is the class URL, optionally followed by ":SSID:" and a network name, so
        // "host/c:SSID:Lab" gives classUrl "host/c" and ssid "Lab". Without the marker the array
        // has one element and ssid stays null; if the marker appears more than once the length
        // exceeds 2 and ssid also stays null.
        String[] urls = s.split(":SSID:");

        String classUrl = urls[0];
        String ssid = null;
        if(urls.length == 2){
            ssid = urls[1];
        }
        Log.d(TAG,"url = "+classUrl);
        Log.d(TAG,"ssid = "+ssid);
        mLastKnownContent = s;
        mQrContent = QrContent.from(this, s);
        mJoinClassLinkText.setText(classUrl);
        Intent data = new Intent();
        data.putExtra("CLASS_URL", classUrl);
        data.putExtra("SSID",ssid);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onQrNotFound() {
        Timber.d("decoded str not found");
        mLastKnownContent = "";
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without camera permission the preview stays idle; a granted request recreates the
        // activity and comes back here.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        // If the camera cannot be acquired, a non-cancelable dialog only informs the user, and the
        // activity stays open so the link can still be typed.
        if (!mCameraPreview.acquireCamera(getWindowManager().getDefaultDisplay().getRotation())) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.dlg_alert_msg))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.dlg_alert_ok_btn_caption), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create()
                    .show();
        }
    }

    @Override
    protected void onPause() {
        mCameraPreview.releaseCamera();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back leaves the screen only in companion mode, returning RESULT_CANCELED with a fixed
        // exit marker; in other builds super is never called, so the back key does nothing.
        if(BuildConfig.COMPANION_MODE) {
            Intent data = new Intent();
            data.putExtra("CLASS_URL", "COMPANINON_EXIT_APP");
            setResult(RESULT_CANCELED, data);
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Recreating reruns onCreate and onResume with the permission held; a denial, an empty
        // grantResults from a cancelled request, or another request code closes the screen.
        if ((requestCode == PERMISSIONS_REQUEST) && (grantResults.length == 1) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            recreate();
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returns RESULT_OK with the "INVALID" marker rather than a cancel, so callers must check the
     * extra and not only the result code.
     */
    public void exitScanner(View view) {
        Intent data = new Intent();
        data.putExtra("CLASS_URL", "INVALID");
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Hides the keyboard first, then returns any non-empty text verbatim as the link without
     * validating it; an empty field shows a dialog and keeps the activity open.
     */
    public void handleJoinClassClicked(View view) {
        HelperUtility.setKeyboardHidden(QrJoinClassActivity.this, true, mJoinClassLinkText);
        if (mJoinClassLinkText.length() > 0) {
            Intent data = new Intent();
            data.putExtra("CLASS_URL", mJoinClassLinkText.getText().toString());
            setResult(RESULT_OK, data);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(QrJoinClassActivity.this);
            builder.setTitle(getResources().getString(R.string.join_a_class));
            builder.setMessage(getResources().getString(R.string.empty_class_link));
            builder.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
            builder.show();
        }
    }
}
