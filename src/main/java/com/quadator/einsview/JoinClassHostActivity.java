/*
 * Asks the user for a class link and returns it to the caller as the CLASS_URL extra with
 * RESULT_OK. Cancel, and confirming the empty-link prompt, also return RESULT_OK but with the
 * literal "INVALID", so callers tell these cases apart by that value rather than by the result
 * code. Enter, D-pad centre, the IME Done or Next action and the Join button all go through
 * handleDialogJoinClicked, which hides the keyboard first.
 */
package com.quadator.einsview;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.helpers.TypefaceButton;

public class JoinClassHostActivity  extends Activity
{
    @BindView(R.id.hostDialogCancelBtn)
    TypefaceButton mHostCancelBtn;

    @BindView(R.id.hostDialogJoinClassBtn)
    TypefaceButton mHostJoinBtn;

    @BindView(R.id.hostDialogClassLinkText)
    TextInputEditText mHostClassLinkText;

    @Override
    protected void onCreate(Bundle savedInstance)
    {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_join_class_host);
        // Binding must follow setContentView, since the bound fields and click handlers are looked
        // up in the inflated layout.
        ButterKnife.bind(this);

        // The window resizes when the soft keyboard opens instead of being panned.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        mHostClassLinkText.setOnKeyListener(new TextInputEditText.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only key-down is handled; returning true consumes the key, so Enter does not
                // also reach the field.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER))
                {
                    handleDialogJoinClicked();
                    return true;
                }
                return false;
            }
        });
        mHostClassLinkText.setOnEditorActionListener(new TextInputEditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int editorAction, KeyEvent keyEvent) {
                // Done and Next both submit; other actions return false and get the default
                // handling.
                if (editorAction == EditorInfo.IME_ACTION_DONE || editorAction == EditorInfo.IME_ACTION_NEXT)
                {
                    handleDialogJoinClicked();
                    return true;
                }
                return false;
            }
        });
    }

    @OnClick({R.id.hostDialogJoinClassBtn, R.id.hostDialogCancelBtn})
    public void setViewOnClickEvent(View view) {
        switch (view.getId()) {
            // Cancel returns "INVALID" without reading the text field.
            case R.id.hostDialogCancelBtn:
                HelperUtility.setKeyboardHidden(JoinClassHostActivity.this, true, mHostClassLinkText);

                Intent resultIntent1 = new Intent();
                resultIntent1.putExtra("CLASS_URL", "INVALID");
                setResult(Activity.RESULT_OK,resultIntent1);
                finish();
                break;
            // Join takes the same path as Enter: it submits the typed link, or asks whether to
            // continue without one.
            case R.id.hostDialogJoinClassBtn:
                handleDialogJoinClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Any text, even only spaces, counts as a link, since only the length is checked; an empty
     * field opens a Yes/No prompt where Yes returns "INVALID" and No leaves the activity open.
     */
    private void handleDialogJoinClicked() {
        HelperUtility.setKeyboardHidden(JoinClassHostActivity.this, true, mHostClassLinkText);

        if (mHostClassLinkText.length() > 0) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("CLASS_URL", mHostClassLinkText.getText().toString());
            setResult(Activity.RESULT_OK,resultIntent);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.join_a_class));
            builder.setMessage(getResources().getString(R.string.empty_class_link_continue));
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent resultIntent1 = new Intent();
                    resultIntent1.putExtra("CLASS_URL", "INVALID");
                    setResult(Activity.RESULT_OK,resultIntent1);
                    finish();
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissing keeps the activity open so the user can type a link.
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }
}
