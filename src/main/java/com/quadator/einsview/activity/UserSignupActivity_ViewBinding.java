/*
 * Binds the three view fields of UserSignupActivity by id when ButterKnife.bind is called on it.
 * The one-argument constructor searches the window's decor view, and each lookup throws if the
 * view is missing or of another type. unbind nulls the fields and the target, so a second call
 * throws.
 */
package com.quadator.einsview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;

import at.markushi.ui.CircleButton;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.graphics.helpers.TypefaceButton;
import com.quadator.einsview.R;

public class UserSignupActivity_ViewBinding implements Unbinder {
  private UserSignupActivity target;

  @UiThread
  public UserSignupActivity_ViewBinding(UserSignupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSignupActivity_ViewBinding(UserSignupActivity target, View source) {
    this.target = target;

    // The quoted field names appear in the exception message when a lookup fails.
    target.mUserImageView = Utils.findRequiredViewAsType(source, R.id.userImageView, "field 'mUserImageView'", CircleButton.class);
    target.mSignupSubmitBtn = Utils.findRequiredViewAsType(source, R.id.singupSubmitBtn, "field 'mSignupSubmitBtn'", TypefaceButton.class);
    target.mUserNameText = Utils.findRequiredViewAsType(source, R.id.userNameEditText, "field 'mUserNameText'", TextInputEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSignupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mUserImageView = null;
    target.mSignupSubmitBtn = null;
    target.mUserNameText = null;
  }
}
