/*
 * Fills LicenseActivationFragment's view fields from the inflated layout and routes clicks on the
 * start and cancel buttons to its setViewOnClickEvent, which tells the two apart by view id.
 * unbind clears those fields and the two listeners. It may be called once; a second call throws.
 */
package com.quadator.einsview.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceButton;
import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.R;

/**
 * Binds the views and click listeners of LicenseActivationFragment.
 */
public class LicenseActivationFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind so that a repeated call can be detected.
   */
  private LicenseActivationFragment target;

  /**
   * The start and cancel views are kept only so unbind can detach their listeners.
   */
  private View mStartBtnView;

  private View mCancelBtnView;

  @UiThread
  public LicenseActivationFragment_ViewBinding(final LicenseActivationFragment target,
      View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time with the given description if the id is missing or the view
    // has a different type.
    target.mActivationKeyInputText = Utils.findRequiredViewAsType(source, R.id.license_activation_key_et, "field 'mActivationKeyInputText'", TextInputEditText.class);
    target.mEinsOsIdInputText = Utils.findRequiredViewAsType(source, R.id.license_einsOsId_et, "field 'mEinsOsIdInputText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.license_activation_start_btn, "field 'mLicenseActivateBtn' and method 'setViewOnClickEvent'");
    target.mLicenseActivateBtn = Utils.castView(view, R.id.license_activation_start_btn, "field 'mLicenseActivateBtn'", TypefaceButton.class);
    mStartBtnView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // dispatched. Both buttons call the same handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.license_activation_cancel_btn, "field 'mLicenseCancelBtn' and method 'setViewOnClickEvent'");
    target.mLicenseCancelBtn = Utils.castView(view, R.id.license_activation_cancel_btn, "field 'mLicenseCancelBtn'", TypefaceButton.class);
    mCancelBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    // The error area, its text and the progress bar have no click handler, so each is looked up
    // and cast in one step.
    target.mLicenseErrorTextLayout = Utils.findRequiredViewAsType(source, R.id.license_error_text_layout, "field 'mLicenseErrorTextLayout'", LinearLayout.class);
    target.mLicenseErrorText = Utils.findRequiredViewAsType(source, R.id.license_error_text, "field 'mLicenseErrorText'", TypefaceTextView.class);
    target.mLicenseProgressBar = Utils.findRequiredViewAsType(source, R.id.license_progress_bar, "field 'mLicenseProgressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LicenseActivationFragment target = this.target;
    // Reading and clearing target first makes a second unbind throw rather than act on cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActivationKeyInputText = null;
    target.mEinsOsIdInputText = null;
    target.mLicenseActivateBtn = null;
    target.mLicenseCancelBtn = null;
    target.mLicenseErrorTextLayout = null;
    target.mLicenseErrorText = null;
    target.mLicenseProgressBar = null;

    // Detaching the listeners drops the anonymous classes' hold on the fragment.
    mStartBtnView.setOnClickListener(null);
    mStartBtnView = null;
    mCancelBtnView.setOnClickListener(null);
    mCancelBtnView = null;
  }
}
