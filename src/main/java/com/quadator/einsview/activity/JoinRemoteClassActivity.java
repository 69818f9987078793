/*
 * Screen that asks for a remote class link and hands it back to the caller through setResult, in
 * the extra CLASS_URL. Joining can be triggered by the join button, a hardware Enter or D-pad
 * centre press, or the keyboard's Done or Next action, and all of these go through
 * handleRemoteJoinClicked. Cancelling, or confirming an empty link, also returns RESULT_OK, but
 * with the literal string INVALID. The caller must therefore check the extra, not the result code.
 */
package com.quadator.einsview.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.helpers.TypefaceButton;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.R;

public class JoinRemoteClassActivity extends AppCompatActivity {

  /**
   * These fields are filled by ButterKnife.bind in onCreate and are null before that call.
   */
  @BindView(R.id.remoteJoinClassBtn)
  TypefaceButton mRemoteClassJoinBtn;

  @BindView(R.id.remoteCancelClassBtn)
  TypefaceButton mRemoteClassCancelBtn;

  @BindView(R.id.remoteClassLinkText)
  TextInputEditText mRemoteClassLinkText;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_join_remote_class);
    // Must come after setContentView, because binding looks views up in the window; called
    // earlier, the required views are missing and binding throws.
    ButterKnife.bind(this);

    // ADJUST_RESIZE makes the window shrink when the soft keyboard opens, instead of the keyboard
    // covering the layout.
    this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

    // Only the key-down half of Enter or D-pad centre triggers a join; returning true consumes it.
    // The key-up, and every other key, return false and get default handling.
    mRemoteClassLinkText.setOnKeyListener((view, keyCode, event) -> {
      if(event.getAction() == KeyEvent.ACTION_DOWN) {
        if(keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
          handleRemoteJoinClicked();
          return true;
        }
      }
      return false;
    });

    // Despite its name, the second lambda parameter is the IME action id. Done and Next both
    // submit; other actions return false and keep default handling.
    mRemoteClassLinkText.setOnEditorActionListener((view, keyCode, event) -> {
      if(keyCode == EditorInfo.IME_ACTION_DONE || keyCode == EditorInfo.IME_ACTION_NEXT) {
        handleRemoteJoinClicked();
        return true;
      }

      return false;
    });
  }

  @OnClick({R.id.remoteJoinClassBtn,R.id.remoteCancelClassBtn})
  public void setViewOnClickEvent(View view) {
    switch (view.getId()) {
      case R.id.remoteCancelClassBtn:
        HelperUtility.setKeyboardHidden(JoinRemoteClassActivity.this, true,mRemoteClassLinkText);
        Intent returnIntent = new Intent();
        returnIntent.putExtra("CLASS_URL","INVALID");
        setResult(RESULT_OK,returnIntent);
        finish();
        break;

      case R.id.remoteJoinClassBtn:
        handleRemoteJoinClicked();

        break;
    }
  }

  /*
   * handle when user clicks on join remote class button.
   * */
  private void handleRemoteJoinClicked(){
    // Runs before either branch, so the keyboard is hidden also while the confirmation dialog is
    // showing.
    HelperUtility.setKeyboardHidden(JoinRemoteClassActivity.this, true,mRemoteClassLinkText);
    // Any non-empty text is returned as is, with no trimming or format check. A single space
    // therefore counts as a link, and only a truly empty field reaches the dialog.
    if (mRemoteClassLinkText.length() > 0) {
      Intent returnIntent = new Intent();
      returnIntent.putExtra("CLASS_URL", mRemoteClassLinkText.getText().toString());
      setResult(RESULT_OK, returnIntent);
      finish();
    } else {
      AlertDialog.Builder remoteAlert = new AlertDialog.Builder(this);
      remoteAlert.setTitle(getResources().getString(R.string.join_remote_class));
      remoteAlert.setMessage(getResources().getString(R.string.empty_class_id_continue));
      // Yes treats the empty link like Cancel and returns INVALID. No only dismisses the dialog,
      // leaving the user on this screen to type a link.
      remoteAlert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent returnIntent = new Intent();
          returnIntent.putExtra("CLASS_URL","INVALID");
          setResult(RESULT_OK,returnIntent);
          finish();
        }
      });
      remoteAlert.setNegativeButton("No", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
        }
      });
      remoteAlert.show();
    }
  }
}
