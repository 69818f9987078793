/*
 * Wires CloudResultsFragment's views to its fields and routes clicks on the close, image search
 * and video search buttons to its setViewOnClickEvent method. The constructor runs on the UI
 * thread against the inflated layout. unbind undoes everything the constructor set, clearing the
 * fragment's view fields and detaching the three listeners.
 */
package com.quadator.einsview.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.R;

/**
 * Binds the views and click listeners of CloudResultsFragment.
 */

public class CloudResultsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CloudResultsFragment target;

  /**
   * The three clickable views are kept only so unbind can remove the listeners attached to them.
   */
  private View mCloseView;

  private View mImageSearchView;

  private View mVideoSearchView;

  @UiThread
  public CloudResultsFragment_ViewBinding(final CloudResultsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an error built from the description string if the layout lacks
    // this id, so a renamed id shows up at bind time instead of as a null field later.
    view = Utils.findRequiredView(source, R.id.close_fragemnt, "field 'mCloseBtn' and method 'setViewOnClickEvent'");
    target.mCloseBtn = Utils.castView(view, R.id.close_fragemnt, "field 'mCloseBtn'", Button.class);
    mCloseView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // dispatched. All three buttons share one handler, which tells them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    // Views without a click handler are looked up and cast in one step.
    target.mCloudSearchKeywordText = Utils.findRequiredViewAsType(source, R.id.cloudSearchKeyText, "field 'mCloudSearchKeywordText'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.cloudImageSearchButton, "field 'mCloudImageSearchBtn' and method 'setViewOnClickEvent'");
    target.mCloudImageSearchBtn = Utils.castView(view, R.id.cloudImageSearchButton, "field 'mCloudImageSearchBtn'", ImageButton.class);
    mImageSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.cloudVideoSearchButton, "field 'mCloudVideoSearchBtn' and method 'setViewOnClickEvent'");
    target.mCloudVideoSearchBtn = Utils.castView(view, R.id.cloudVideoSearchButton, "field 'mCloudVideoSearchBtn'", ImageButton.class);
    mVideoSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    target.mCloudMediaLicenseText = Utils.findRequiredViewAsType(source, R.id.cloudMediaLicenseText, "field 'mCloudMediaLicenseText'", TypefaceTextView.class);
    target.mCloudResultsTypeLayout = Utils.findRequiredViewAsType(source, R.id.cloudResultsTypeLayout, "field 'mCloudResultsTypeLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CloudResultsFragment target = this.target;
    // Clearing target before anything else makes a repeated unbind throw here instead of acting on
    // already-cleared views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCloseBtn = null;
    target.mCloudSearchKeywordText = null;
    target.mCloudImageSearchBtn = null;
    target.mCloudVideoSearchBtn = null;
    target.mCloudMediaLicenseText = null;
    target.mCloudResultsTypeLayout = null;

    // Removing the listeners drops the anonymous classes, which capture the fragment, so the views
    // no longer keep it reachable.
    mCloseView.setOnClickListener(null);
    mCloseView = null;
    mImageSearchView.setOnClickListener(null);
    mImageSearchView = null;
    mVideoSearchView.setOnClickListener(null);
    mVideoSearchView = null;
  }
}
