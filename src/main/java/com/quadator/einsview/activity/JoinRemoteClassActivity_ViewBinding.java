/*
 * Binds a JoinRemoteClassActivity to its views. It looks up the join button, the cancel button and
 * the link field by id, stores them in the activity's fields, and routes clicks on both buttons to
 * setViewOnClickEvent through debouncing listeners. A missing id or a wrong widget type throws
 * IllegalStateException. unbind undoes this once, nulling the fields and detaching the listeners;
 * a second call throws.
 */
package com.quadator.einsview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceButton;
import com.quadator.einsview.R;

public class JoinRemoteClassActivity_ViewBinding implements Unbinder {
  private JoinRemoteClassActivity target;

  /**
   * These are kept only so unbind can detach the click listeners, whose anonymous classes hold the
   * activity.
   */
  private View joinClassBtnView;
  private View cancelClassBtnView;

  @UiThread
  public JoinRemoteClassActivity_ViewBinding(JoinRemoteClassActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinRemoteClassActivity_ViewBinding(final JoinRemoteClassActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.remoteJoinClassBtn, "field 'mRemoteClassJoinBtn' and method 'setViewOnClickEvent'");
    target.mRemoteClassJoinBtn = Utils.castView(view, R.id.remoteJoinClassBtn, "field 'mRemoteClassJoinBtn'", TypefaceButton.class);
    joinClassBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.remoteCancelClassBtn, "field 'mRemoteClassCancelBtn' and method 'setViewOnClickEvent'");
    target.mRemoteClassCancelBtn = Utils.castView(view, R.id.remoteCancelClassBtn, "field 'mRemoteClassCancelBtn'", TypefaceButton.class);
    cancelClassBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    // The link field gets no click listener here; its key and editor listeners are set by the
    // activity itself in onCreate.
    target.mRemoteClassLinkText = Utils.findRequiredViewAsType(source, R.id.remoteClassLinkText, "field 'mRemoteClassLinkText'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinRemoteClassActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRemoteClassJoinBtn = null;
    target.mRemoteClassCancelBtn = null;
    target.mRemoteClassLinkText = null;

    // Clearing the listeners releases the activity captured as target, even if the buttons outlive
    // this binding.
    joinClassBtnView.setOnClickListener(null);
    joinClassBtnView = null;
    cancelClassBtnView.setOnClickListener(null);
    cancelClassBtnView = null;
  }
}
