/*
 * Connects a TextInputToolFragment to the views of its inflated layout, and later undoes that. The
 * constructor looks up each view by id, stores it in the fragment's fields and gives seven of them
 * a debounced click listener. Every one of those listeners calls the same setViewOnClickEvent
 * method, so that method must tell the buttons apart by the view it receives. unbind clears the
 * fields, detaches the listeners and can run only once, because the target is nulled on the first
 * call.
 */
package com.quadator.einsview.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.quadator.einsview.R;

public class TextInputToolFragment_ViewBinding implements Unbinder {
  /**
   * Held so that unbind can reach the fragment's fields; null after unbind, which is how a
   * repeated call is detected.
   */
  private TextInputToolFragment target;

  /**
   * This field and the six like it keep the clicked views so that unbind can remove their
   * listeners after the fragment's fields are cleared.
   */
  private View view7f090075;

  private View view7f090071;

  private View view7f090094;

  private View view7f090110;

  private View view7f090064;

  private View view7f090056;

  private View view7f090057;

  @UiThread
  public TextInputToolFragment_ViewBinding(final TextInputToolFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with this description if the layout has no view with this id, so a
    // layout change that drops an id breaks here rather than later.
    view = Utils.findRequiredView(source, R.id.closeTextToolBtn, "field 'mCloseTextToolBtn' and method 'setViewOnClickEvent'");
    target.mCloseTextToolBtn = Utils.castView(view, R.id.closeTextToolBtn, "field 'mCloseTextToolBtn'", ImageButton.class);
    view7f090075 = view;
    // The debouncing listener swallows a click that arrives while a previous click is still being
    // handled, so rapid double taps do not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.pasteExtTextBtn, "field 'mPasteExtTextToolBtn' and method 'setViewOnClickEvent'");
    target.mPasteExtTextToolBtn = Utils.castView(view, R.id.pasteExtTextBtn, "field 'mPasteExtTextToolBtn'", Button.class);
    view7f090071 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    // The spinner is only stored; no listener is attached here, so selection handling must happen
    // in the fragment.
    target.mTextSizeSpinner = Utils.findRequiredViewAsType(source, R.id.textSizeSpinner, "field 'mTextSizeSpinner'", Spinner.class);
    view = Utils.findRequiredView(source, R.id.textDoneBtn, "field 'mCloseTextDoneBtn' and method 'setViewOnClickEvent'");
    target.mCloseTextDoneBtn = Utils.castView(view, R.id.textDoneBtn, "field 'mCloseTextDoneBtn'", ImageButton.class);
    view7f090094 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.underlineTextBtn, "field 'mUnderlineTextBtn' and method 'setViewOnClickEvent'");
    target.mUnderlineTextBtn = Utils.castView(view, R.id.underlineTextBtn, "field 'mUnderlineTextBtn'", ImageButton.class);
    view7f090110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.italicTextBtn, "field 'mItalicTextBtn' and method 'setViewOnClickEvent'");
    target.mItalicTextBtn = Utils.castView(view, R.id.italicTextBtn, "field 'mItalicTextBtn'", ImageButton.class);
    view7f090064 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.boldTextBtn, "field 'mBoldTextBtn' and method 'setViewOnClickEvent'");
    target.mBoldTextBtn = Utils.castView(view, R.id.boldTextBtn, "field 'mBoldTextBtn'", ImageButton.class);
    view7f090056 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.textInputContainer = Utils.findRequiredViewAsType(source, R.id.textInputContainer, "field 'textInputContainer'", ConstraintLayout.class);
    target.mTextInputEditor = Utils.findRequiredViewAsType(source, R.id.toolInputEditText, "field 'mTextInputEditor'", TextInputEditText.class);
    // This button gets a listener but no fragment field, so view7f090057 is the only reference
    // kept to it.
    view = Utils.findRequiredView(source, R.id.clearAllTextBtn, "method 'setViewOnClickEvent'");
    view7f090057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
  }

  /**
   * Releases everything the constructor set up; call it when the fragment's view goes away.
   */
  @Override
  @CallSuper
  public void unbind() {
    TextInputToolFragment target = this.target;
    // A second call lands here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled before the listeners are detached; both steps only drop references.
    target.mCloseTextToolBtn = null;
    target.mPasteExtTextToolBtn = null;
    target.mTextSizeSpinner = null;
    target.mCloseTextDoneBtn = null;
    target.mUnderlineTextBtn = null;
    target.mItalicTextBtn = null;
    target.mBoldTextBtn = null;
    target.textInputContainer = null;
    target.mTextInputEditor = null;

    // Detaching the listeners stops these views from calling back into a fragment that no longer
    // holds them.
    view7f090075.setOnClickListener(null);
    view7f090075 = null;
    view7f090071.setOnClickListener(null);
    view7f090071 = null;
    view7f090094.setOnClickListener(null);
    view7f090094 = null;
    view7f090110.setOnClickListener(null);
    view7f090110 = null;
    view7f090064.setOnClickListener(null);
    view7f090064 = null;
    view7f090056.setOnClickListener(null);
    view7f090056 = null;
    view7f090057.setOnClickListener(null);
    view7f090057 = null;
  }
}
