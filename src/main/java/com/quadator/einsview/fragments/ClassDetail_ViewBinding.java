/*
 * Wires a ClassDetail instance to the views of its inflated layout and later undoes that wiring.
 * The constructor looks up each view by id inside source and stores it in the matching target
 * field. Every clickable view gets a debouncing listener that forwards to
 * target.setViewOnClickEvent, so the target tells the views apart by id. The clickable views are
 * also kept here, because unbind removes their listeners after it has cleared the target's fields.
 * unbind can run only once for each binding.
 */
package com.quadator.einsview.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceButton;
import com.quadator.einsview.R;

/**
 * The target is held only between construction and unbind, and a null target marks the binding as
 * released.
 */
public class ClassDetail_ViewBinding implements Unbinder {
  private ClassDetail target;

  /**
   * Clickable views are held apart from the target's fields because unbind nulls those fields
   * before removing listeners, and the extend_class view has no target field at all.
   */
  private View closeBtnView;
  private View blockAllBtnView;
  private View openClassBtnView;
  private View createPollBtnView;
  private View inviteUserBtnView;
  private View saveClassBtnView;
  private View sendClassBtnView;
  private View deleteClassBtnLayoutView;
  private View extendClassView;

  @UiThread
  public ClassDetail_ViewBinding(final ClassDetail target, View source) {
    this.target = target;
    View view;

    // A required lookup stops binding with an error if source lacks the id or the view has another
    // type, so the layout must contain each of these views.
    target.qrCodeImage = Utils.findRequiredViewAsType(source, R.id.qrCodeImage, "field 'qrCodeImage'", ImageView.class);
    target.classNameTextInput = Utils.findRequiredViewAsType(source, R.id.detail_class_name, "field 'classNameTextInput'", TextInputEditText.class);
    target.inviteEmailTextInput = Utils.findRequiredViewAsType(source, R.id.inviteUserEmailInput, "field 'inviteEmailTextInput'", TextInputEditText.class);
    target.searchUserInput = Utils.findRequiredViewAsType(source, R.id.searchUserInput, "field 'searchUserInput'", TextInputEditText.class);
    target.recyclerViewAllUsers = Utils.findRequiredViewAsType(source, R.id.allUsers, "field 'recyclerViewAllUsers'", RecyclerView.class);
    // The view is found and then cast in two steps, so the plain View can also be kept for unbind
    // and given a listener.
    view = Utils.findRequiredView(source, R.id.classDetailCloseBtn, "field 'classDetailCloseBtn'");
    target.classDetailCloseBtn = Utils.castView(view, R.id.classDetailCloseBtn, "field 'classDetailCloseBtn'", ImageButton.class);
    closeBtnView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so a quick double tap runs the target's handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewOnClickEvent(v);
      }
    });
    target.classLinkText = Utils.findRequiredViewAsType(source, R.id.classLinkText, "field 'classLinkText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detailBlockAllBtn, "field 'detailBlockAllBtn'");
    target.detailBlockAllBtn = Utils.castView(view, R.id.detailBlockAllBtn, "field 'detailBlockAllBtn'", TypefaceButton.class);
    blockAllBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewOnClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.detailOpenClassBtn, "field 'detailOpenClassBtn'");
    target.detailOpenClassBtn = Utils.castView(view, R.id.detailOpenClassBtn, "field 'detailOpenClassBtn'", TypefaceButton.class);
    openClassBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewOnClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.create_poll, "field 'createPoll'");
    target.createPoll = Utils.castView(view, R.id.create_poll, "field 'createPoll'", TypefaceButton.class);
    createPollBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewOnClickEvent(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.inviteUserBtn, "field 'inviteUserBtn'");
    target.inviteUserBtn = Utils.castView(view, R.id.inviteUserBtn, "field 'inviteUserBtn'", TypefaceButton.class);
    inviteUserBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setViewOnClickEvent(v);
      }
    });
    // An optional lookup leaves the field null when the layout lacks the id, so the target must
    // null-check these fields before using them.
    target.classDetailWifiState = Utils.findOptionalViewAsType(source, R.id.classDetailWifiState, "field 'classDetailWifiState'", TextView.class);
    target.classDetailWifiSSID = Utils.findOptionalViewAsType(source, R.id.classDetailWifiSSID, "field 'classDetailWifiSSID'", TextView.class);
    // findViewById gives null when this layout has no save button. The listener and the unbind
    // reference are set only when the button exists, which is why unbind checks for null.
    view = source.findViewById(R.id.saveClassBtn);
    target.saveClassBtn = Utils.castView(view, R.id.saveClassBtn, "field 'saveClassBtn'", TypefaceButton.class);
    if (view != null) {
      saveClassBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.setViewOnClickEvent(v);
        }
      });
    }
    view = source.findViewById(R.id.sendClassBtn);
    target.sendClassBtn = Utils.castView(view, R.id.sendClassBtn, "field 'sendClassBtn'", TypefaceButton.class);
    if (view != null) {
      sendClassBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.setViewOnClickEvent(v);
        }
      });
    }
    // The delete target is a whole LinearLayout, so a tap anywhere inside it reaches
    // setViewOnClickEvent.
    view = source.findViewById(R.id.deleteClassBtnLayout);
    target.deleteClassBtnLayout = Utils.castView(view, R.id.deleteClassBtnLayout, "field 'deleteClassBtnLayout'", LinearLayout.class);
    if (view != null) {
      deleteClassBtnLayoutView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.setViewOnClickEvent(v);
        }
      });
    }
    target.cloudConnection = Utils.findOptionalViewAsType(source, R.id.cloudConnection, "field 'cloudConnection'", ImageButton.class);
    target.btnVideoConf = Utils.findOptionalViewAsType(source, R.id.btnVideoConf, "field 'btnVideoConf'", TypefaceButton.class);
    target.etVideoConf = Utils.findOptionalViewAsType(source, R.id.etVideoConf, "field 'etVideoConf'", TextInputEditText.class);
    target.ivConnected = Utils.findRequiredViewAsType(source, R.id.ivConnected, "field 'ivConnected'", ImageView.class);
    // This view is never stored on the target. Only its click is routed, so the target can
    // recognise it only by its id.
    view = source.findViewById(R.id.extend_class);
    if (view != null) {
      extendClassView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.setViewOnClickEvent(v);
        }
      });
    }
  }

  @Override
  @CallSuper
  public void unbind() {
    ClassDetail target = this.target;
    // A second call fails here, before it can touch views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared first so that the guard above trips on any later call.
    this.target = null;

    target.qrCodeImage = null;
    target.classNameTextInput = null;
    target.inviteEmailTextInput = null;
    target.searchUserInput = null;
    target.recyclerViewAllUsers = null;
    target.classDetailCloseBtn = null;
    target.classLinkText = null;
    target.detailBlockAllBtn = null;
    target.detailOpenClassBtn = null;
    target.createPoll = null;
    target.inviteUserBtn = null;
    target.classDetailWifiState = null;
    target.classDetailWifiSSID = null;
    target.saveClassBtn = null;
    target.sendClassBtn = null;
    target.deleteClassBtnLayout = null;
    target.cloudConnection = null;
    target.btnVideoConf = null;
    target.etVideoConf = null;
    target.ivConnected = null;

    // The required clickables were always found, so their listeners come off without a null check.
    // This breaks the link from each view through its anonymous listener to the target.
    closeBtnView.setOnClickListener(null);
    closeBtnView = null;
    blockAllBtnView.setOnClickListener(null);
    blockAllBtnView = null;
    openClassBtnView.setOnClickListener(null);
    openClassBtnView = null;
    createPollBtnView.setOnClickListener(null);
    createPollBtnView = null;
    inviteUserBtnView.setOnClickListener(null);
    inviteUserBtnView = null;
    // The optional clickables may never have been found, hence the null guard on each of them.
    if (saveClassBtnView != null) {
      saveClassBtnView.setOnClickListener(null);
      saveClassBtnView = null;
    }
    if (sendClassBtnView != null) {
      sendClassBtnView.setOnClickListener(null);
      sendClassBtnView = null;
    }
    if (deleteClassBtnLayoutView != null) {
      deleteClassBtnLayoutView.setOnClickListener(null);
      deleteClassBtnLayoutView = null;
    }
    if (extendClassView != null) {
      extendClassView.setOnClickListener(null);
      extendClassView = null;
    }
  }
}
