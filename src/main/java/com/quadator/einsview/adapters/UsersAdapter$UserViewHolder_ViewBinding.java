/*
 * Connects a UsersAdapter.UserViewHolder to its row layout. The constructor looks up each required
 * view by id, casts it and stores it in the holder's fields. It also sends clicks on the block,
 * remove and video-call buttons to the holder's setViewOnClickEvent. The three button views are
 * kept here so unbind can detach their listeners later. unbind clears every holder field and
 * listener, and it may be called only once.
 */
package com.quadator.einsview.adapters;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceButton;
import com.quadator.einsview.R;

public class UsersAdapter$UserViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private UsersAdapter.UserViewHolder target;

  /**
   * The button views are kept only so unbind can remove the click listeners set on them.
   */
  private View blockUserBtnView;

  private View removeUserBtnView;

  private View videoCallBtnView;

  @UiThread
  public UsersAdapter$UserViewHolder_ViewBinding(final UsersAdapter.UserViewHolder target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from source or the view has another type; the quoted text names
    // the field in that error.
    target.classDetailUserRow = Utils.findRequiredViewAsType(source, R.id.classDetailUserRow, "field 'classDetailUserRow'", RelativeLayout.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.userPic = Utils.findRequiredViewAsType(source, R.id.userPic, "field 'userPic'", ImageView.class);
    target.userStatusImg = Utils.findRequiredViewAsType(source, R.id.userStatus, "field 'userStatusImg'", ImageView.class);
    // Looked up once, then used both for the cast field and for attaching the listener.
    view = Utils.findRequiredView(source, R.id.blockUserBtn, "field 'blockUserBtn' and method 'setViewOnClickEvent'");
    target.blockUserBtn = Utils.castView(view, R.id.blockUserBtn, "field 'blockUserBtn'", TypefaceButton.class);
    blockUserBtnView = view;
    // The debouncing listener ignores a repeat click until the first has been handled on the main
    // thread. All three buttons call the same holder method, which switches on the clicked view's
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.removeUserBtn, "field 'removeUserBtn' and method 'setViewOnClickEvent'");
    target.removeUserBtn = Utils.castView(view, R.id.removeUserBtn, "field 'removeUserBtn'", TypefaceButton.class);
    removeUserBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoCallBtn, "field 'videoCallBtn' and method 'setViewOnClickEvent'");
    target.videoCallBtn = Utils.castView(view, R.id.videoCallBtn, "field 'videoCallBtn'", TypefaceButton.class);
    videoCallBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.setViewOnClickEvent(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UsersAdapter.UserViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails at the check above instead of writing
    // through a stale reference.
    this.target = null;

    target.classDetailUserRow = null;
    target.userName = null;
    target.userPic = null;
    target.userStatusImg = null;
    target.blockUserBtn = null;
    target.removeUserBtn = null;
    target.videoCallBtn = null;

    // The anonymous listeners capture target, so removing them means these views no longer reach
    // the holder.
    blockUserBtnView.setOnClickListener(null);
    blockUserBtnView = null;
    removeUserBtnView.setOnClickListener(null);
    removeUserBtnView = null;
    videoCallBtnView.setOnClickListener(null);
    videoCallBtnView = null;
  }
}
