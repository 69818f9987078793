/*
 * Wires an AskEinsActivity to its layout. The constructor looks up each view by resource id under
 * a root view, casts it and stores it in the activity's field. It also hooks every clickable view
 * to the activity's single setViewOnClickEvent handler. The clickable views are also kept in this
 * object's own fields, so that unbind can detach their listeners later. unbind can run once: it
 * clears the activity's view fields and those listeners, and a second call throws.
 */
package com.quadator.einsview.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amazonaws.mobileconnectors.lex.interactionkit.ui.InteractiveVoiceView;
import com.android.graphics.helpers.NotifyingScrollView;
import com.android.graphics.helpers.NotifyingSelectionTextView;
import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.R;

public class AskEinsActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, and that null is also the sign that the
   * bindings are already cleared.
   */
  private AskEinsActivity target;

  /**
   * These clickable views are held so unbind can remove their listeners. The last six, addFileView
   * through videoSkipView, have no matching activity field, so these are the only references this
   * binding keeps to them.
   */
  private View sendMsgView;
  private View closeBotView;
  private View einsImagesView;
  private View einsVideosView;
  private View einsTextView;
  private View btnPreviewView;
  private View llSavedContentView;
  private View btnPreviewDoneView;
  private View btnListDoneView;
  private View addFileView;
  private View imageDoneView;
  private View videoDoneView;
  private View wikitextDoneView;
  private View imageSkipView;
  private View videoSkipView;

  @UiThread
  public AskEinsActivity_ViewBinding(AskEinsActivity target) {
    // Searches the whole window decor view, so the activity must already have its content view
    // set; otherwise every required lookup below fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AskEinsActivity_ViewBinding(final AskEinsActivity target, View source) {
    this.target = target;

    // view is reused for each clickable lookup: found first as a plain View, then cast to the
    // field's type where there is a field, kept in this binding, and given a click listener.
    View view;
    // Optional lookup: if the layout lacks progress_overlay the field becomes null instead of
    // failing, so activity code must null-check mChatLayoutBlocker. mEinsContentLayout and
    // mEinsIntroLayout below are bound the same way.
    target.mChatLayoutBlocker = Utils.findOptionalViewAsType(source, R.id.progress_overlay, "field 'mChatLayoutBlocker'", FrameLayout.class);
    // Required lookups throw IllegalStateException naming the quoted field when the id is absent
    // from the layout, so removing or renaming a view in the layout crashes the activity here.
    target.mChatLineText = Utils.findRequiredViewAsType(source, R.id.inputText, "field 'mChatLineText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendMsgBtn, "field 'mSendMsgBtn' and method 'setViewOnClickEvent'");
    // castView also throws IllegalStateException if the found view is not an ImageButton. The id
    // is passed again only for that error message.
    target.mSendMsgBtn = Utils.castView(view, R.id.sendMsgBtn, "field 'mSendMsgBtn'", ImageButton.class);
    sendMsgView = view;
    // DebouncingOnClickListener ignores a click that arrives while an earlier one is still
    // pending, until the main thread processes its queued re-enable. That flag is shared by every
    // such listener, so quick taps on two different buttons can yield only one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view in this binding reaches this same handler with itself as the
        // argument, so setViewOnClickEvent has to tell them apart by view id.
        target.setViewOnClickEvent(p0);
      }
    });
    target.mEinsContentLayout = Utils.findOptionalViewAsType(source, R.id.eins_content_layout, "field 'mEinsContentLayout'", RelativeLayout.class);
    target.mMediaSelLayout = Utils.findRequiredViewAsType(source, R.id.einsMediaLayout, "field 'mMediaSelLayout'", ConstraintLayout.class);
    target.mImageSelectorLayout = Utils.findRequiredViewAsType(source, R.id.imageSelectorLayout, "field 'mImageSelectorLayout'", LinearLayout.class);
    target.mVideoSelectorLayout = Utils.findRequiredViewAsType(source, R.id.videoSelectorLayout, "field 'mVideoSelectorLayout'", LinearLayout.class);
    target.mTextSelectorLayout = Utils.findRequiredViewAsType(source, R.id.textSelectorLayout, "field 'mTextSelectorLayout'", RelativeLayout.class);
    target.mTextPreview = Utils.findRequiredViewAsType(source, R.id.textSelectorPreview, "field 'mTextPreview'", NotifyingSelectionTextView.class);
    view = Utils.findRequiredView(source, R.id.closeBotBtn, "field 'mCloseBotBtn' and method 'setViewOnClickEvent'");
    target.mCloseBotBtn = Utils.castView(view, R.id.closeBotBtn, "field 'mCloseBotBtn'", ImageButton.class);
    closeBotView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eins_imagesBtn, "field 'mEinsImagesBtn' and method 'setViewOnClickEvent'");
    target.mEinsImagesBtn = Utils.castView(view, R.id.eins_imagesBtn, "field 'mEinsImagesBtn'", ImageButton.class);
    einsImagesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eins_videosBtn, "field 'mEinsVideosBtn' and method 'setViewOnClickEvent'");
    target.mEinsVideosBtn = Utils.castView(view, R.id.eins_videosBtn, "field 'mEinsVideosBtn'", ImageButton.class);
    einsVideosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.eins_textBtn, "field 'mEinsTextBtn' and method 'setViewOnClickEvent'");
    target.mEinsTextBtn = Utils.castView(view, R.id.eins_textBtn, "field 'mEinsTextBtn'", ImageButton.class);
    einsTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.mEinsIntroLayout = Utils.findOptionalViewAsType(source, R.id.einsIntroContentLayout, "field 'mEinsIntroLayout'", LinearLayout.class);
    target.mMediaSourceText = Utils.findRequiredViewAsType(source, R.id.mediaInfoSourceText, "field 'mMediaSourceText'", TypefaceTextView.class);
    target.mMediaLicenseText = Utils.findRequiredViewAsType(source, R.id.mediaInfoLicenseText, "field 'mMediaLicenseText'", TypefaceTextView.class);
    target.mediaTypeButtonsLayout = Utils.findRequiredViewAsType(source, R.id.mediaTypeButtonsLayout, "field 'mediaTypeButtonsLayout'", RelativeLayout.class);
    target.mMediaInfoLayout = Utils.findRequiredViewAsType(source, R.id.mediaInfoTextLayout, "field 'mMediaInfoLayout'", LinearLayout.class);
    target.mWikiInfoLayout = Utils.findRequiredViewAsType(source, R.id.wikiInfoTextLayout, "field 'mWikiInfoLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPreview, "field 'btnPreview' and method 'setViewOnClickEvent'");
    target.btnPreview = Utils.castView(view, R.id.btnPreview, "field 'btnPreview'", ImageButton.class);
    btnPreviewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.contentRootLayout = Utils.findRequiredViewAsType(source, R.id.contentRootLayout, "field 'contentRootLayout'", RelativeLayout.class);
    target.flContentReady = Utils.findRequiredViewAsType(source, R.id.flContentReady, "field 'flContentReady'", FrameLayout.class);
    target.mImageBtnDoneLayout = Utils.findRequiredViewAsType(source, R.id.imageBtnLayout, "field 'mImageBtnDoneLayout'", ConstraintLayout.class);
    target.mVideoBtnDoneLayout = Utils.findRequiredViewAsType(source, R.id.videoBtnLayout, "field 'mVideoBtnDoneLayout'", ConstraintLayout.class);
    target.mWikiBtnDoneLayout = Utils.findRequiredViewAsType(source, R.id.wikitextBtnLayout, "field 'mWikiBtnDoneLayout'", ConstraintLayout.class);
    target.mSpeakerLayout = Utils.findRequiredViewAsType(source, R.id.speaker_view, "field 'mSpeakerLayout'", RelativeLayout.class);
    target.mInteractiveVoiceView = Utils.findRequiredViewAsType(source, R.id.voiceInterface, "field 'mInteractiveVoiceView'", InteractiveVoiceView.class);
    target.mCloseSpeaker = Utils.findRequiredViewAsType(source, R.id.closeSpeaker, "field 'mCloseSpeaker'", ImageButton.class);
    // llSavedContent is a LinearLayout, not a button; setOnClickListener also marks it clickable,
    // so taps on the whole row reach the handler.
    view = Utils.findRequiredView(source, R.id.llSavedContent, "field 'llSavedContent' and method 'setViewOnClickEvent'");
    target.llSavedContent = Utils.castView(view, R.id.llSavedContent, "field 'llSavedContent'", LinearLayout.class);
    llSavedContentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.rlContentReady = Utils.findRequiredViewAsType(source, R.id.rlContentReady, "field 'rlContentReady'", RelativeLayout.class);
    target.rvSavedContent = Utils.findRequiredViewAsType(source, R.id.rvSavedContent, "field 'rvSavedContent'", RecyclerView.class);
    target.rlContentPreview = Utils.findRequiredViewAsType(source, R.id.rlContentPreview, "field 'rlContentPreview'", RelativeLayout.class);
    target.ivContentThumb = Utils.findRequiredViewAsType(source, R.id.ivContentThumb, "field 'ivContentThumb'", ImageView.class);
    target.ivVideoContentThumb = Utils.findRequiredViewAsType(source, R.id.ivVideoContentThumb, "field 'ivVideoContentThumb'", ImageView.class);
    target.tvWikiPreview = Utils.findRequiredViewAsType(source, R.id.tvWikiPreview, "field 'tvWikiPreview'", TextView.class);
    target.tvContentCode = Utils.findRequiredViewAsType(source, R.id.tvContentCode, "field 'tvContentCode'", TextView.class);
    target.tvContentHeading = Utils.findRequiredViewAsType(source, R.id.tvContentHeading, "field 'tvContentHeading'", TypefaceTextView.class);
    view = Utils.findRequiredView(source, R.id.btnPreviewDone, "field 'btnPreviewDone' and method 'setViewOnClickEvent'");
    target.btnPreviewDone = Utils.castView(view, R.id.btnPreviewDone, "field 'btnPreviewDone'", ImageButton.class);
    btnPreviewDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnListDone, "field 'btnListDone' and method 'setViewOnClickEvent'");
    target.btnListDone = Utils.castView(view, R.id.btnListDone, "field 'btnListDone'", ImageButton.class);
    btnListDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.flMedia = Utils.findRequiredViewAsType(source, R.id.flMedia, "field 'flMedia'", FrameLayout.class);
    target.tvNoContentDeck = Utils.findRequiredViewAsType(source, R.id.tvNoContentDeck, "field 'tvNoContentDeck'", TextView.class);
    target.tvTopic = Utils.findRequiredViewAsType(source, R.id.tvTopic, "field 'tvTopic'", TypefaceTextView.class);
    target.mWikiTextScrollView = Utils.findRequiredViewAsType(source, R.id.notifying_scroll_view, "field 'mWikiTextScrollView'", NotifyingScrollView.class);
    // From here on the clickable views get no activity field, only a listener and this binding's
    // reference. The description string therefore names just the method, for the failure message.
    view = Utils.findRequiredView(source, R.id.addFileBtn, "method 'setViewOnClickEvent'");
    addFileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageDoneBtn, "method 'setViewOnClickEvent'");
    imageDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoDoneBtn, "method 'setViewOnClickEvent'");
    videoDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wikitextDoneBtn, "method 'setViewOnClickEvent'");
    wikitextDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageSkipBtn, "method 'setViewOnClickEvent'");
    imageSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videoSkipBtn, "method 'setViewOnClickEvent'");
    videoSkipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AskEinsActivity target = this.target;
    // A null target means unbind already ran, so a repeat call fails here before any view is
    // touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The activity reference is dropped first, so this binding stops holding the activity even if
    // a later step throws.
    this.target = null;

    // Nulling the activity's fields releases the views from the activity. Activity code that reads
    // these fields after unbind gets null.
    target.mChatLayoutBlocker = null;
    target.mChatLineText = null;
    target.mSendMsgBtn = null;
    target.mEinsContentLayout = null;
    target.mMediaSelLayout = null;
    target.mImageSelectorLayout = null;
    target.mVideoSelectorLayout = null;
    target.mTextSelectorLayout = null;
    target.mTextPreview = null;
    target.mCloseBotBtn = null;
    target.mEinsImagesBtn = null;
    target.mEinsVideosBtn = null;
    target.mEinsTextBtn = null;
    target.mEinsIntroLayout = null;
    target.mMediaSourceText = null;
    target.mMediaLicenseText = null;
    target.mediaTypeButtonsLayout = null;
    target.mMediaInfoLayout = null;
    target.mWikiInfoLayout = null;
    target.btnPreview = null;
    target.contentRootLayout = null;
    target.flContentReady = null;
    target.mImageBtnDoneLayout = null;
    target.mVideoBtnDoneLayout = null;
    target.mWikiBtnDoneLayout = null;
    target.mSpeakerLayout = null;
    target.mInteractiveVoiceView = null;
    target.mCloseSpeaker = null;
    target.llSavedContent = null;
    target.rlContentReady = null;
    target.rvSavedContent = null;
    target.rlContentPreview = null;
    target.ivContentThumb = null;
    target.ivVideoContentThumb = null;
    target.tvWikiPreview = null;
    target.tvContentCode = null;
    target.tvContentHeading = null;
    target.btnPreviewDone = null;
    target.btnListDone = null;
    target.flMedia = null;
    target.tvNoContentDeck = null;
    target.tvTopic = null;
    target.mWikiTextScrollView = null;

    // Each listener captured the activity as target. Removing it means a view that outlives this
    // binding no longer holds the activity through its listener.
    sendMsgView.setOnClickListener(null);
    sendMsgView = null;
    closeBotView.setOnClickListener(null);
    closeBotView = null;
    einsImagesView.setOnClickListener(null);
    einsImagesView = null;
    einsVideosView.setOnClickListener(null);
    einsVideosView = null;
    einsTextView.setOnClickListener(null);
    einsTextView = null;
    btnPreviewView.setOnClickListener(null);
    btnPreviewView = null;
    llSavedContentView.setOnClickListener(null);
    llSavedContentView = null;
    btnPreviewDoneView.setOnClickListener(null);
    btnPreviewDoneView = null;
    btnListDoneView.setOnClickListener(null);
    btnListDoneView = null;
    // The six click-only views are released the same way, even though the activity holds no field
    // for them.
    addFileView.setOnClickListener(null);
    addFileView = null;
    imageDoneView.setOnClickListener(null);
    imageDoneView = null;
    videoDoneView.setOnClickListener(null);
    videoDoneView = null;
    wikitextDoneView.setOnClickListener(null);
    wikitextDoneView = null;
    imageSkipView.setOnClickListener(null);
    imageSkipView = null;
    videoSkipView.setOnClickListener(null);
    videoSkipView = null;
  }
}
