/*
 * Binds JoinClassHostActivity's three fields to views found under a root view and routes clicks on
 * both buttons to setViewOnClickEvent through ButterKnife's debouncing listener. unbind reverses
 * this: it nulls the fields and removes the listeners, and it can run only once.
 */
package com.quadator.einsview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceButton;

public class JoinClassHostActivity_ViewBinding implements Unbinder {
  private JoinClassHostActivity target;

  private View view2131296827;

  private View view2131296829;

  @UiThread
  public JoinClassHostActivity_ViewBinding(JoinClassHostActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public JoinClassHostActivity_ViewBinding(final JoinClassHostActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout; the description names the field
    // and method in that error.
    view = Utils.findRequiredView(source, R.id.hostDialogCancelBtn, "field 'mHostCancelBtn' and method 'setViewOnClickEvent'");
    target.mHostCancelBtn = Utils.castView(view, R.id.hostDialogCancelBtn, "field 'mHostCancelBtn'", TypefaceButton.class);
    // The view is kept so unbind can remove its listener.
    view2131296827 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.hostDialogJoinClassBtn, "field 'mHostJoinBtn' and method 'setViewOnClickEvent'");
    target.mHostJoinBtn = Utils.castView(view, R.id.hostDialogJoinClassBtn, "field 'mHostJoinBtn'", TypefaceButton.class);
    view2131296829 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    target.mHostClassLinkText = Utils.findRequiredViewAsType(source, R.id.hostDialogClassLinkText, "field 'mHostClassLinkText'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    JoinClassHostActivity target = this.target;
    // A second unbind fails here because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHostCancelBtn = null;
    target.mHostJoinBtn = null;
    target.mHostClassLinkText = null;

    view2131296827.setOnClickListener(null);
    view2131296827 = null;
    view2131296829.setOnClickListener(null);
    view2131296829 = null;
  }
}
