/*
 * Connects HomeMainActivity's view fields to the views of an inflated layout, and sends clicks on
 * selected views to the activity's setViewOnClickEvent method. The constructor looks up each id in
 * the source tree, casts it to the field's declared type and stores it on the activity. For
 * clickable controls it also installs a debouncing listener and keeps its own reference to the
 * view. Most ids are required and make binding fail at once when missing or of the wrong type; a
 * few are optional and tolerated when the layout lacks them. unbind undoes all of this exactly
 * once, nulling the activity fields it set and detaching the click listeners it installed.
 */
package com.quadator.einsview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.CanvasView;
import com.android.graphics.TextureCanvasView;
import com.android.graphics.helpers.TypefaceTextView;
import com.android.graphics.zoomhelper.ZoomAndPanHelper;

/**
 * Implements ButterKnife's Unbinder, so the activity can keep this object after binding and call
 * unbind when its views should be released.
 */
public class HomeMainActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind runs; unbind uses the null value to detect a second
   * call, so nothing else should clear it.
   */
  private HomeMainActivity target;

  /**
   * Each ...ViewRef field holds a view that got a listener here, so unbind can detach it later. A
   * required view's ref is always set once the constructor returns, because a missing required
   * view throws before the ref is assigned.
   */
  private View penBtnViewRef;

  private View selBtnViewRef;

  private View eraserBtnViewRef;

  private View stickyBtnViewRef;

  private View mycloudBtnViewRef;

  private View mybucketViewRef;

  private View shapesBtnViewRef;

  private View textBtnViewRef;

  private View moreBtnViewRef;

  private View textRecoBtnViewRef;

  private View textInputBtnViewRef;

  private View mathRecoBtnViewRef;

  private View btnGraphicsRecoViewRef;

  private View btnRecoSolveViewRef;

  /**
   * This ref and the other refs for ids looked up with plain findViewById can stay null when the
   * layout lacks the id. unbind therefore checks them before use.
   */
  private View actionUndoViewRef;

  private View actionRedoViewRef;

  private View actionClearViewRef;

  private View actionConvertViewRef;

  private View btnCameraPickViewRef;

  /**
   * The view behind this ref is bound as a FrameLayout yet gets a click listener. A whole
   * container can act as a tap target, not only button widgets.
   */
  private View flCameraPickViewRef;

  private View filepickerBtnViewRef;

  private View undoBtnViewRef;

  private View redoBtnViewRef;

  private View classDetailBtnViewRef;

  private View classExitBtnViewRef;

  private View askEinsBtnViewRef;

  private View uploadFromIconViewRef;

  private View createNoteBtnViewRef;

  private View toolbarShowHideBtnViewRef;

  /**
   * Belongs to the view with id btnView, which is stored in the activity field cameraBtn. The ref
   * is named after the id, not the field, so search by id when tracing it.
   */
  private View btnViewViewRef;

  private View btnPlayRevisionViewRef;

  private View audioMicViewRef;

  private View audioPlayViewRef;

  private View audioCloseViewRef;

  private View btnToolbarSwitchRightViewRef;

  private View btnToolbarSwitchLeftViewRef;

  private View sessionRecorderViewRef;

  private View btnRecoDoneViewRef;

  private View btnRecoClearViewRef;

  private View btnRecoCloseViewRef;

  /**
   * mediaPickerBtn and the refs after it up to flSmartCapture have no matching activity field. The
   * activity never receives these views directly; it only sees them as the clickedView argument of
   * setViewOnClickEvent.
   */
  private View mediaPickerBtnViewRef;

  private View docPickerBtnViewRef;

  private View dropboxViewRef;

  private View flPicturePickViewRef;

  private View flVideoPickViewRef;

  private View flSmartCaptureViewRef;

  /**
   * Convenience entry point for binding an activity to its own window. It must run after the
   * content view has been set, otherwise the required lookups below find nothing and throw.
   */
  @UiThread
  public HomeMainActivity_ViewBinding(HomeMainActivity target) {
    // The decor view is the root of the whole window, so ids anywhere in the activity's hierarchy,
    // including its content layout, are reachable from it.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Binds against an arbitrary source tree. Every lookup below is scoped to source, so a view
   * outside that subtree counts as missing even if the window contains it.
   */
  @UiThread
  public HomeMainActivity_ViewBinding(final HomeMainActivity target, View source) {
    // Stored before any lookup so the object is tied to the activity. If a required lookup later
    // throws, the half-built binder is never returned and unbind is never reachable.
    this.target = target;

    // One local reused for every clickable view. Each block reassigns it before use, so a value
    // from an earlier block never leaks into the next.
    View view;
    // findRequiredViewAsType finds the id and casts in one call. It throws IllegalStateException
    // naming the field, such as 'mDrawingCanvas', when the id is absent or the view is not a
    // TextureCanvasView.
    target.mDrawingCanvas = Utils.findRequiredViewAsType(source, R.id.drawingCanvas, "field 'mDrawingCanvas'", TextureCanvasView.class);
    target.mSelectionCanvas = Utils.findRequiredViewAsType(source, R.id.selectionCanvas, "field 'mSelectionCanvas'", CanvasView.class);
    target.mEraseCanvas = Utils.findRequiredViewAsType(source, R.id.eraseCanvas, "field 'mEraseCanvas'", CanvasView.class);
    // Bound as a plain View with no cast, so any widget type under this id is accepted.
    target.mSelectionContainer = Utils.findRequiredView(source, R.id.selectionContainer, "field 'mSelectionContainer'");
    target.mSelectionFrame = Utils.findRequiredView(source, R.id.selectionFrame, "field 'mSelectionFrame'");
    target.mItemsContainer = Utils.findRequiredViewAsType(source, R.id.itemsContainer, "field 'mItemsContainer'", FrameLayout.class);
    target.mBgColorContainer = Utils.findRequiredViewAsType(source, R.id.colorContainer, "field 'mBgColorContainer'", FrameLayout.class);
    // Clickable views are bound in two steps: find the view first, then cast it. The same uncast
    // view object is kept for the listener and for the ref, so listener handling does not depend
    // on the field's declared type.
    view = Utils.findRequiredView(source, R.id.penBtn, "field 'mPenBtn'");
    target.mPenBtn = Utils.castView(view, R.id.penBtn, "field 'mPenBtn'", ImageButton.class);
    // Kept so unbind can call setOnClickListener(null) on the exact view that received the
    // listener below.
    penBtnViewRef = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before it has
    // re-enabled itself after the previous one. A fast double tap therefore reaches the handler
    // once, not twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener in this constructor calls the same activity method with the view that was
        // tapped. That method has to tell controls apart, for example by the view's id, since the
        // listener itself carries no other information.
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.selBtn, "field 'mSelectBtn'");
    target.mSelectBtn = Utils.castView(view, R.id.selBtn, "field 'mSelectBtn'", ImageButton.class);
    selBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.eraserBtn, "field 'mEraseBtn'");
    target.mEraseBtn = Utils.castView(view, R.id.eraserBtn, "field 'mEraseBtn'", ImageButton.class);
    eraserBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.stickyBtn, "field 'mStickyBtn'");
    target.mStickyBtn = Utils.castView(view, R.id.stickyBtn, "field 'mStickyBtn'", ImageButton.class);
    stickyBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mycloudBtn, "field 'mMycloudBtn'");
    target.mMycloudBtn = Utils.castView(view, R.id.mycloudBtn, "field 'mMycloudBtn'", ImageButton.class);
    mycloudBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.mybucket, "field 'mMyBucket'");
    target.mMyBucket = Utils.castView(view, R.id.mybucket, "field 'mMyBucket'", ImageButton.class);
    mybucketViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The bucket label gets no listener; only the mybucket button above it forwards taps.
    target.mBucketText = Utils.findRequiredViewAsType(source, R.id.mybuckettxt, "field 'mBucketText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.shapesBtn, "field 'mShapesBtn'");
    target.mShapesBtn = Utils.castView(view, R.id.shapesBtn, "field 'mShapesBtn'", ImageButton.class);
    shapesBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textBtn, "field 'mTextBtn'");
    target.mTextBtn = Utils.castView(view, R.id.textBtn, "field 'mTextBtn'", ImageButton.class);
    textBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreBtn, "field 'mMoreBtn'");
    target.mMoreBtn = Utils.castView(view, R.id.moreBtn, "field 'mMoreBtn'", ImageButton.class);
    moreBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The text labels under the toolbar buttons are bound for display only. Taps on a label do not
    // reach setViewOnClickEvent through this binder.
    target.mPenBtnText = Utils.findRequiredViewAsType(source, R.id.penBtnText, "field 'mPenBtnText'", TypefaceTextView.class);
    target.mSelectBtnText = Utils.findRequiredViewAsType(source, R.id.selBtnText, "field 'mSelectBtnText'", TypefaceTextView.class);
    target.mEraseBtnText = Utils.findRequiredViewAsType(source, R.id.eraserBtnText, "field 'mEraseBtnText'", TypefaceTextView.class);
    target.mStickyBtnText = Utils.findRequiredViewAsType(source, R.id.stickyBtnText, "field 'mStickyBtnText'", TypefaceTextView.class);
    target.mMycloudBtnText = Utils.findRequiredViewAsType(source, R.id.mycloudBtnText, "field 'mMycloudBtnText'", TypefaceTextView.class);
    target.mShapesBtnText = Utils.findRequiredViewAsType(source, R.id.shapesBtnText, "field 'mShapesBtnText'", TypefaceTextView.class);
    target.mTextBtnText = Utils.findRequiredViewAsType(source, R.id.textBtnText, "field 'mTextBtnText'", TypefaceTextView.class);
    target.mMoreBtnText = Utils.findRequiredViewAsType(source, R.id.moreBtnText, "field 'mMoreBtnText'", TypefaceTextView.class);
    // The seek bars are bound without any listener here. Any change handling for them must be
    // attached by the activity itself once binding has finished.
    target.mPenOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.pen_opacity_seekbar, "field 'mPenOpacitySeekbar'", SeekBar.class);
    target.mPenSizeSeekbar = Utils.findRequiredViewAsType(source, R.id.pen_size_seekbar, "field 'mPenSizeSeekbar'", SeekBar.class);
    // The geometry-tool and background buttons are bound but not wired to setViewOnClickEvent.
    // Their clicks, if handled at all, are set up elsewhere in the activity after binding.
    target.mRulerGeoToolBtn = Utils.findRequiredViewAsType(source, R.id.rulerGeotoolBtn, "field 'mRulerGeoToolBtn'", ImageButton.class);
    target.mProtractorGeoToolBtn = Utils.findRequiredViewAsType(source, R.id.protractorGeotoolBtn, "field 'mProtractorGeoToolBtn'", ImageButton.class);
    target.mCompassGeoToolBtn = Utils.findRequiredViewAsType(source, R.id.compassGeotoolBtn, "field 'mCompassGeoToolBtn'", ImageButton.class);
    target.mGridsBgToolBtn = Utils.findRequiredViewAsType(source, R.id.gridsBgBtn, "field 'mGridsBgToolBtn'", ImageButton.class);
    target.mLinesBgToolBtn = Utils.findRequiredViewAsType(source, R.id.linesBgBtn, "field 'mLinesBgToolBtn'", ImageButton.class);
    target.mImagesBgToolBtn = Utils.findRequiredViewAsType(source, R.id.imagesBgBtn, "field 'mImagesBgToolBtn'", ImageButton.class);
    // These four colour buttons must be CircleButton instances in the layout. Replacing one with
    // another widget type makes binding throw at this line.
    target.mWhiteBgToolBtn = Utils.findRequiredViewAsType(source, R.id.whiteColorBgBtn, "field 'mWhiteBgToolBtn'", CircleButton.class);
    target.mBlackBgToolBtn = Utils.findRequiredViewAsType(source, R.id.blackColorBgBtn, "field 'mBlackBgToolBtn'", CircleButton.class);
    target.mSwitchBgColorWhiteBtn = Utils.findRequiredViewAsType(source, R.id.switchBgColorWhiteBtn, "field 'mSwitchBgColorWhiteBtn'", CircleButton.class);
    target.mSwitchBgColorBlackBtn = Utils.findRequiredViewAsType(source, R.id.switchBgColorBlackBtn, "field 'mSwitchBgColorBlackBtn'", CircleButton.class);
    // Same find, cast, keep-ref, debounce pattern as the toolbar buttons above, applied to the
    // recognition and input controls.
    view = Utils.findRequiredView(source, R.id.textRecoBtn, "field 'mTextRecoBtn'");
    target.mTextRecoBtn = Utils.castView(view, R.id.textRecoBtn, "field 'mTextRecoBtn'", ImageButton.class);
    textRecoBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.textInputBtn, "field 'mTextInputBtn'");
    target.mTextInputBtn = Utils.castView(view, R.id.textInputBtn, "field 'mTextInputBtn'", ImageButton.class);
    textInputBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The activity field here is mathRecoBtn with no m prefix. The error message text carries the
    // field name, so it names mathRecoBtn exactly.
    view = Utils.findRequiredView(source, R.id.mathRecoBtn, "field 'mathRecoBtn'");
    target.mathRecoBtn = Utils.castView(view, R.id.mathRecoBtn, "field 'mathRecoBtn'", ImageButton.class);
    mathRecoBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnGraphicsReco, "field 'btnGraphicsReco'");
    target.btnGraphicsReco = Utils.castView(view, R.id.btnGraphicsReco, "field 'btnGraphicsReco'", ImageButton.class);
    btnGraphicsRecoViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The root layout, the geometry container and the shape seek bars are bound for direct access
    // only, with no click handling.
    target.mRootMainLayout = Utils.findRequiredViewAsType(source, R.id.root_main_layout, "field 'mRootMainLayout'", RelativeLayout.class);
    target.mGeoContainer = Utils.findRequiredViewAsType(source, R.id.geoContainer, "field 'mGeoContainer'", FrameLayout.class);
    target.mShapesPenOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.shapes_opacity_seekbar, "field 'mShapesPenOpacitySeekbar'", SeekBar.class);
    target.mShapesPenSizeSeekbar = Utils.findRequiredViewAsType(source, R.id.shapes_pen_size_seekbar, "field 'mShapesPenSizeSeekbar'", SeekBar.class);
    target.mClassNameText = Utils.findRequiredViewAsType(source, R.id.classNameText, "field 'mClassNameText'", TypefaceTextView.class);
    // btnRecoSolve forwards its taps just like the other recognition buttons, so
    // setViewOnClickEvent sees it by its id.
    view = Utils.findRequiredView(source, R.id.btnRecoSolve, "field 'btnRecoSolve'");
    target.btnRecoSolve = Utils.castView(view, R.id.btnRecoSolve, "field 'btnRecoSolve'", ImageButton.class);
    btnRecoSolveViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // tvView and tvRecoHeading are text outputs; tvView must be a TypefaceTextView, while
    // tvRecoHeading only needs to be a TextView.
    target.tvView = Utils.findRequiredViewAsType(source, R.id.tvView, "field 'tvView'", TypefaceTextView.class);
    target.tvRecoHeading = Utils.findRequiredViewAsType(source, R.id.tvRecoHeading, "field 'tvRecoHeading'", TextView.class);
    // action_undo is optional. findViewById returns null when the id is absent, and no exception
    // is raised at this point.
    view = source.findViewById(R.id.action_undo);
    // castView runs even when view is null. Class.cast lets null through, so btnUndo ends up null
    // whenever the layout has no action_undo, and activity code using it must allow for that.
    target.btnUndo = Utils.castView(view, R.id.action_undo, "field 'btnUndo'", Button.class);
    // The listener and the ref are set only for a view that exists. This keeps actionUndoViewRef
    // null in the absent case, which matches the null check in unbind.
    if (view != null) {
      actionUndoViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Optional like action_undo. The field it fills is named redo, not btnRedo, so search for that
    // name when tracing it.
    view = source.findViewById(R.id.action_redo);
    target.redo = Utils.castView(view, R.id.action_redo, "field 'redo'", Button.class);
    if (view != null) {
      actionRedoViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Optional clear action, following the same null-tolerant lookup as undo and redo.
    view = source.findViewById(R.id.action_clear);
    target.btnClear = Utils.castView(view, R.id.action_clear, "field 'btnClear'", Button.class);
    if (view != null) {
      actionClearViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Optional convert action; btnConvert stays null when the layout has no action_convert.
    view = source.findViewById(R.id.action_convert);
    target.btnConvert = Utils.castView(view, R.id.action_convert, "field 'btnConvert'", Button.class);
    if (view != null) {
      actionConvertViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // From here on, required clickable views return to findRequiredView, so a missing
    // btnCameraPick stops binding with an exception.
    view = Utils.findRequiredView(source, R.id.btnCameraPick, "field 'btnCameraPick'");
    target.btnCameraPick = Utils.castView(view, R.id.btnCameraPick, "field 'btnCameraPick'", ImageButton.class);
    btnCameraPickViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // flCameraPick is a FrameLayout that takes clicks of its own. A tap on it and a tap on
    // btnCameraPick are delivered separately, each with its own clickedView.
    view = Utils.findRequiredView(source, R.id.flCameraPick, "field 'flCameraPick'");
    target.flCameraPick = Utils.castView(view, R.id.flCameraPick, "field 'flCameraPick'", FrameLayout.class);
    flCameraPickViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // Text container bound for layout access only, without a listener.
    target.llTextContainer = Utils.findRequiredViewAsType(source, R.id.llTextContainer, "field 'llTextContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.filepickerBtn, "field 'filepickerBtn'");
    target.filepickerBtn = Utils.castView(view, R.id.filepickerBtn, "field 'filepickerBtn'", ImageButton.class);
    filepickerBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // undoBtn and redoBtn are required ImageButtons, separate from the optional action_undo and
    // action_redo Buttons above. A layout can contain both pairs, and each pair reports its own
    // ids to the handler.
    view = Utils.findRequiredView(source, R.id.undoBtn, "field 'mUndoBtn'");
    target.mUndoBtn = Utils.castView(view, R.id.undoBtn, "field 'mUndoBtn'", ImageButton.class);
    undoBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.redoBtn, "field 'mRedoBtn'");
    target.mRedoBtn = Utils.castView(view, R.id.redoBtn, "field 'mRedoBtn'", ImageButton.class);
    redoBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The info text and the copy, edit and paste layouts are bound without listeners here, so
    // their clicks are wired outside this binder.
    target.mItemInfoText = Utils.findRequiredViewAsType(source, R.id.infoText, "field 'mItemInfoText'", TypefaceTextView.class);
    target.mItemCopyBtnLayout = Utils.findRequiredViewAsType(source, R.id.copyBtnLayout, "field 'mItemCopyBtnLayout'", FrameLayout.class);
    target.mItemEditBtnLayout = Utils.findRequiredViewAsType(source, R.id.editBtnLayout, "field 'mItemEditBtnLayout'", FrameLayout.class);
    target.mItemPasteBtnLayout = Utils.findRequiredViewAsType(source, R.id.pasteBtnLayout, "field 'mItemPasteBtnLayout'", FrameLayout.class);
    // Scale, rotate and sub-menu icons must be AppCompatImageView in the layout. A plain ImageView
    // would fail the cast and throw.
    target.mScaleButton = Utils.findRequiredViewAsType(source, R.id.scaleBtn, "field 'mScaleButton'", AppCompatImageView.class);
    target.mRotateButton = Utils.findRequiredViewAsType(source, R.id.rotateBtn, "field 'mRotateButton'", AppCompatImageView.class);
    target.mSubMenuButton = Utils.findRequiredViewAsType(source, R.id.sub_menu_icon, "field 'mSubMenuButton'", AppCompatImageView.class);
    target.mTrashbin = Utils.findRequiredViewAsType(source, R.id.trashbin, "field 'mTrashbin'", ImageView.class);
    // Bound as the support RecyclerView. The layout must use that class under pageListView for the
    // cast to succeed.
    target.mPageListView = Utils.findRequiredViewAsType(source, R.id.pageListView, "field 'mPageListView'", RecyclerView.class);
    // classDetailBtn, classExitBtn, askEinsBtn and upload_from_icon are all required and all
    // forward taps to the shared handler.
    view = Utils.findRequiredView(source, R.id.classDetailBtn, "field 'classDetailBtn'");
    target.classDetailBtn = Utils.castView(view, R.id.classDetailBtn, "field 'classDetailBtn'", ImageButton.class);
    classDetailBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.classExitBtn, "field 'mClassExitBtn'");
    target.mClassExitBtn = Utils.castView(view, R.id.classExitBtn, "field 'mClassExitBtn'", ImageButton.class);
    classExitBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.askEinsBtn, "field 'mAskEinsBtn'");
    target.mAskEinsBtn = Utils.castView(view, R.id.askEinsBtn, "field 'mAskEinsBtn'", ImageButton.class);
    askEinsBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The id upload_from_icon feeds the field mUploadFromBtn, and its ref is named after the id.
    view = Utils.findRequiredView(source, R.id.upload_from_icon, "field 'mUploadFromBtn'");
    target.mUploadFromBtn = Utils.castView(view, R.id.upload_from_icon, "field 'mUploadFromBtn'", ImageButton.class);
    uploadFromIconViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // createNoteBtn is optional. castView still runs, so mCreateNoteBtn becomes null when the id
    // is missing.
    view = source.findViewById(R.id.createNoteBtn);
    target.mCreateNoteBtn = Utils.castView(view, R.id.createNoteBtn, "field 'mCreateNoteBtn'", ImageButton.class);
    if (view != null) {
      createNoteBtnViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Labels for the file-picker, undo and redo buttons are display-only and bound as
    // TypefaceTextView.
    target.mFilePickerBtnText = Utils.findRequiredViewAsType(source, R.id.filepickerBtnText, "field 'mFilePickerBtnText'", TypefaceTextView.class);
    target.mUndoBtnText = Utils.findRequiredViewAsType(source, R.id.undoBtnText, "field 'mUndoBtnText'", TypefaceTextView.class);
    target.mRedoBtnText = Utils.findRequiredViewAsType(source, R.id.redoBtnText, "field 'mRedoBtnText'", TypefaceTextView.class);
    // The toolbar must be a LinearLayout and the bottom bar a RelativeLayout; other container
    // types fail the cast.
    target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbarLayout, "field 'mToolbarLayout'", LinearLayout.class);
    target.mBottomBarLayout = Utils.findRequiredViewAsType(source, R.id.bottomBarLayout, "field 'mBottomBarLayout'", RelativeLayout.class);
    // The show-hide toggle is required and sends its taps to setViewOnClickEvent like the other
    // toolbar buttons.
    view = Utils.findRequiredView(source, R.id.toolbarShowHideBtn, "field 'mToolbarShowHideBtn'");
    target.mToolbarShowHideBtn = Utils.castView(view, R.id.toolbarShowHideBtn, "field 'mToolbarShowHideBtn'", ImageButton.class);
    toolbarShowHideBtnViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The submenu containers and the menus inside them are bound only as references. The binder
    // never toggles their visibility; the activity does that through these fields.
    target.mPenSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.penSubmenuLayout, "field 'mPenSubmenuLayout'", FrameLayout.class);
    target.mPenMenu = Utils.findRequiredViewAsType(source, R.id.penSubmenu, "field 'mPenMenu'", LinearLayout.class);
    target.mColorsLayout = Utils.findRequiredViewAsType(source, R.id.paint_colors, "field 'mColorsLayout'", LinearLayout.class);
    target.mColorsLayoutSecond = Utils.findRequiredViewAsType(source, R.id.paint_colors_second, "field 'mColorsLayoutSecond'", LinearLayout.class);
    target.mShapesSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.shapesSubmenuLayout, "field 'mShapesSubmenuLayout'", FrameLayout.class);
    target.mShapesMenu = Utils.findRequiredViewAsType(source, R.id.shapesSubmenu, "field 'mShapesMenu'", LinearLayout.class);
    target.mShapesLayout = Utils.findRequiredViewAsType(source, R.id.shapesMenuLayout, "field 'mShapesLayout'", LinearLayout.class);
    target.mShapesColorsLayout = Utils.findRequiredViewAsType(source, R.id.shapes_paint_colors, "field 'mShapesColorsLayout'", LinearLayout.class);
    target.mShapesColorsLayoutSecond = Utils.findRequiredViewAsType(source, R.id.shapes_paint_colors_second, "field 'mShapesColorsLayoutSecond'", LinearLayout.class);
    target.mEraseSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.eraseSubmenuLayout, "field 'mEraseSubmenuLayout'", FrameLayout.class);
    target.mEraseMenu = Utils.findRequiredViewAsType(source, R.id.eraseSubmenu, "field 'mEraseMenu'", LinearLayout.class);
    target.mEraserSizeSeekbar = Utils.findRequiredViewAsType(source, R.id.eraser_size_seekbar, "field 'mEraserSizeSeekbar'", SeekBar.class);
    // Some of these fields lack the m prefix, such as selectSubmenuLayout and fileSubmenuLayout.
    // The name in each error message matches the field exactly.
    target.selectSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.selectSubmenuLayout, "field 'selectSubmenuLayout'", FrameLayout.class);
    target.fileSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.fileSubmenuLayout, "field 'fileSubmenuLayout'", FrameLayout.class);
    target.mTextSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.textSubmenuLayout, "field 'mTextSubmenuLayout'", FrameLayout.class);
    target.mTextMenu = Utils.findRequiredViewAsType(source, R.id.textSubmenu, "field 'mTextMenu'", RelativeLayout.class);
    target.mSelectSubmenu = Utils.findRequiredViewAsType(source, R.id.selectSubmenu, "field 'mSelectSubmenu'", LinearLayout.class);
    target.mMoreSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.moreSubmenuLayout, "field 'mMoreSubmenuLayout'", FrameLayout.class);
    target.viewSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.viewSubmenuLayout, "field 'viewSubmenuLayout'", FrameLayout.class);
    target.mMoreMenu = Utils.findRequiredViewAsType(source, R.id.moreSubmenu, "field 'mMoreMenu'", LinearLayout.class);
    // btnCamScanner and btnScreenCast are bound without listeners here, unlike most other
    // ImageButtons in this layout.
    target.btnCamScanner = Utils.findRequiredViewAsType(source, R.id.btnCamScanner, "field 'btnCamScanner'", ImageButton.class);
    target.btnScreenCast = Utils.findRequiredViewAsType(source, R.id.btnScreenCast, "field 'btnScreenCast'", ImageButton.class);
    target.fileSubmenu = Utils.findRequiredViewAsType(source, R.id.fileSubmenu, "field 'fileSubmenu'", LinearLayout.class);
    // The id mainContainer must be a ZoomAndPanHelper view, which is stored in
    // mZoomContainerLayout. The id and the field name differ here.
    target.mZoomContainerLayout = Utils.findRequiredViewAsType(source, R.id.mainContainer, "field 'mZoomContainerLayout'", ZoomAndPanHelper.class);
    // The id btnView is stored in the field cameraBtn. A missing btnView raises an error that
    // mentions 'cameraBtn', not the id.
    view = Utils.findRequiredView(source, R.id.btnView, "field 'cameraBtn'");
    target.cameraBtn = Utils.castView(view, R.id.btnView, "field 'cameraBtn'", ImageButton.class);
    btnViewViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // rlPlayRevision is the container and btnPlayRevision the button inside it; only the button
    // gets a listener.
    target.rlPlayRevision = Utils.findRequiredViewAsType(source, R.id.rlPlayRevision, "field 'rlPlayRevision'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.btnPlayRevision, "field 'btnPlayRevision'");
    target.btnPlayRevision = Utils.castView(view, R.id.btnPlayRevision, "field 'btnPlayRevision'", AppCompatImageButton.class);
    btnPlayRevisionViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // loadingBackground is kept as a plain View, so any view type works there. The loading text
    // and container need their declared types.
    target.loadingBackground = Utils.findRequiredView(source, R.id.loadingBackground, "field 'loadingBackground'");
    target.loadingText = Utils.findRequiredViewAsType(source, R.id.loadingText, "field 'loadingText'", TypefaceTextView.class);
    target.loadingContainer = Utils.findRequiredViewAsType(source, R.id.loadingContainer, "field 'loadingContainer'", LinearLayout.class);
    target.viewSubmenu = Utils.findRequiredViewAsType(source, R.id.viewSubmenu, "field 'viewSubmenu'", LinearLayout.class);
    // audioMicBtn is the icon and audioMic its FrameLayout. Only the FrameLayout gets the
    // listener, so taps report the container's id, not the icon's.
    target.audioMicBtn = Utils.findRequiredViewAsType(source, R.id.audioMicBtn, "field 'audioMicBtn'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.audioMic, "field 'audioMic'");
    target.audioMic = Utils.castView(view, R.id.audioMic, "field 'audioMic'", FrameLayout.class);
    audioMicViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // Same split as the mic: audioPlayBtn is display-only and audioPlay receives the clicks.
    target.audioPlayBtn = Utils.findRequiredViewAsType(source, R.id.audioPlayBtn, "field 'audioPlayBtn'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.audioPlay, "field 'audioPlay'");
    target.audioPlay = Utils.castView(view, R.id.audioPlay, "field 'audioPlay'", FrameLayout.class);
    audioPlayViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // audioStop is bound without a listener here, unlike audioMic, audioPlay and audioClose. Its
    // clicks are not delivered through setViewOnClickEvent by this binder.
    target.audioStopBtn = Utils.findRequiredViewAsType(source, R.id.audioStopBtn, "field 'audioStopBtn'", AppCompatImageView.class);
    target.audioStop = Utils.findRequiredViewAsType(source, R.id.audioStop, "field 'audioStop'", FrameLayout.class);
    // The chronometer and its timer frame are bound for the activity to start, stop and show; no
    // click handling is attached here.
    target.chronometer = Utils.findRequiredViewAsType(source, R.id.chronometer, "field 'chronometer'", Chronometer.class);
    target.audioTimer = Utils.findRequiredViewAsType(source, R.id.audioTimer, "field 'audioTimer'", FrameLayout.class);
    target.recordPlayBtn = Utils.findRequiredViewAsType(source, R.id.recordPlayBtn, "field 'recordPlayBtn'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.audioClose, "field 'audioClose'");
    target.audioClose = Utils.castView(view, R.id.audioClose, "field 'audioClose'", FrameLayout.class);
    audioCloseViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The recorder card is a support CardView holding the audio controls bound above.
    target.cardViewAudioRecorder = Utils.findRequiredViewAsType(source, R.id.cardViewAudioRecorder, "field 'cardViewAudioRecorder'", CardView.class);
    // The left and right toolbar switch buttons must be AppCompatImageButton, not plain
    // ImageButton, to pass the cast.
    view = Utils.findRequiredView(source, R.id.btnToolbarSwitchRight, "field 'btnToolbarSwitchRight'");
    target.btnToolbarSwitchRight = Utils.castView(view, R.id.btnToolbarSwitchRight, "field 'btnToolbarSwitchRight'", AppCompatImageButton.class);
    btnToolbarSwitchRightViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnToolbarSwitchLeft, "field 'btnToolbarSwitchLeft'");
    target.btnToolbarSwitchLeft = Utils.castView(view, R.id.btnToolbarSwitchLeft, "field 'btnToolbarSwitchLeft'", AppCompatImageButton.class);
    btnToolbarSwitchLeftViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // sessionRecorderBtn is the icon and sessionRecorder the clickable FrameLayout, matching the
    // audio controls' split between icon and container.
    target.sessionRecorderBtn = Utils.findRequiredViewAsType(source, R.id.sessionRecorderBtn, "field 'sessionRecorderBtn'", AppCompatImageView.class);
    view = Utils.findRequiredView(source, R.id.sessionRecorder, "field 'sessionRecorder'");
    target.sessionRecorder = Utils.castView(view, R.id.sessionRecorder, "field 'sessionRecorder'", FrameLayout.class);
    sessionRecorderViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The recognition panel must be a CoordinatorLayout in the layout. Its done, clear and close
    // buttons are required and forward their taps.
    target.rlHwReco = Utils.findRequiredViewAsType(source, R.id.rlHwReco, "field 'rlHwReco'", CoordinatorLayout.class);
    view = Utils.findRequiredView(source, R.id.btnRecoDone, "field 'btnRecoDone'");
    target.btnRecoDone = Utils.castView(view, R.id.btnRecoDone, "field 'btnRecoDone'", ImageButton.class);
    btnRecoDoneViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // tvPreview shows output only and has no listener of its own.
    target.tvPreview = Utils.findRequiredViewAsType(source, R.id.tvPreview, "field 'tvPreview'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRecoClear, "field 'btnRecoClear'");
    target.btnRecoClear = Utils.castView(view, R.id.btnRecoClear, "field 'btnRecoClear'", ImageButton.class);
    btnRecoClearViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnRecoClose, "field 'btnRecoClose'");
    target.btnRecoClose = Utils.castView(view, R.id.btnRecoClose, "field 'btnRecoClose'", ImageButton.class);
    btnRecoCloseViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.setViewOnClickEvent(clickedView);
      }
    });
    // The text-size spinner, suggestion list and preview scroll view are bound without listeners.
    // Any selection or scroll handling belongs to the activity.
    target.mTextSizeSpinner = Utils.findRequiredViewAsType(source, R.id.textSizeSpinner, "field 'mTextSizeSpinner'", Spinner.class);
    target.rvRecoSuggestions = Utils.findRequiredViewAsType(source, R.id.rvRecoSuggestions, "field 'rvRecoSuggestions'", RecyclerView.class);
    target.nsvPreview = Utils.findRequiredViewAsType(source, R.id.nsvPreview, "field 'nsvPreview'", NestedScrollView.class);
    target.flView = Utils.findRequiredViewAsType(source, R.id.flView, "field 'flView'", FrameLayout.class);
    // dropbox_launch is bound to dropBoxLaunch without a listener. The separate optional id
    // dropbox, further down, is the one that forwards taps.
    target.dropBoxLaunch = Utils.findRequiredViewAsType(source, R.id.dropbox_launch, "field 'dropBoxLaunch'", FrameLayout.class);
    // progressBar and rlSpinner resolve their ids from the com.quadator.einsview.companion R class, not
    // this package's R. The ids must come from that resource set for the lookup to match.
    target.progressBar = Utils.findRequiredViewAsType(source, com.quadator.einsview.companion.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // These hint images are bound for display only and must be ImageView instances.
    target.ivClickAnywhere = Utils.findRequiredViewAsType(source, R.id.ivClickAnywhere, "field 'ivClickAnywhere'", ImageView.class);
    target.ivClickLeft = Utils.findRequiredViewAsType(source, R.id.ivClickLeft, "field 'ivClickLeft'", ImageView.class);
    target.rlSpinner = Utils.findRequiredViewAsType(source, com.quadator.einsview.companion.R.id.rlSpinner, "field 'rlSpinner'", RelativeLayout.class);
    // Together with ivClickAnywhere and ivClickLeft, these images give the activity direct handles
    // to show or hide the hints.
    target.ivWriteHere = Utils.findRequiredViewAsType(source, R.id.ivWriteHere, "field 'ivWriteHere'", ImageView.class);
    target.ivWriteHereMath = Utils.findRequiredViewAsType(source, R.id.ivWriteHereMath, "field 'ivWriteHereMath'", ImageView.class);
    // Listener-only binding: no activity field is set, and a missing id is silently skipped. The
    // activity receives this view only as the clickedView argument.
    view = source.findViewById(R.id.mediaPickerBtn);
    if (view != null) {
      mediaPickerBtnViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Same optional, field-less pattern as mediaPickerBtn.
    view = source.findViewById(R.id.docPickerBtn);
    if (view != null) {
      docPickerBtnViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Optional dropbox id, distinct from dropbox_launch above. A layout can contain either one,
    // both or neither without binding failing.
    view = source.findViewById(R.id.dropbox);
    if (view != null) {
      dropboxViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Optional picture and video pickers follow the same null-guarded listener pattern as the
    // other field-less views.
    view = source.findViewById(R.id.flPicturePick);
    if (view != null) {
      flPicturePickViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    view = source.findViewById(R.id.flVideoPick);
    if (view != null) {
      flVideoPickViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
    // Last optional view; once the constructor returns, every required binding has succeeded or an
    // exception has already been thrown.
    view = source.findViewById(R.id.flSmartCapture);
    if (view != null) {
      flSmartCaptureViewRef = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.setViewOnClickEvent(clickedView);
        }
      });
    }
  }

  /**
   * Annotated CallSuper so any subclass overriding unbind must call this version; skipping it
   * would leave the activity holding views and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the field can be cleared right away while the old value is still used
    // below.
    HomeMainActivity target = this.target;
    // A second unbind finds target null and throws, so callers must unbind exactly once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields are nulled, so the binder is already marked as used if
    // anything below fails.
    this.target = null;

    // Nulling the activity's fields drops its references to the view tree. Later access to any of
    // these fields from the activity will then see null.
    target.mDrawingCanvas = null;
    target.mSelectionCanvas = null;
    target.mEraseCanvas = null;
    target.mSelectionContainer = null;
    target.mSelectionFrame = null;
    target.mItemsContainer = null;
    target.mBgColorContainer = null;
    target.mPenBtn = null;
    target.mSelectBtn = null;
    target.mEraseBtn = null;
    target.mStickyBtn = null;
    target.mMycloudBtn = null;
    target.mMyBucket = null;
    target.mBucketText = null;
    target.mShapesBtn = null;
    target.mTextBtn = null;
    target.mMoreBtn = null;
    target.mPenBtnText = null;
    target.mSelectBtnText = null;
    target.mEraseBtnText = null;
    target.mStickyBtnText = null;
    target.mMycloudBtnText = null;
    target.mShapesBtnText = null;
    target.mTextBtnText = null;
    target.mMoreBtnText = null;
    target.mPenOpacitySeekbar = null;
    target.mPenSizeSeekbar = null;
    target.mRulerGeoToolBtn = null;
    target.mProtractorGeoToolBtn = null;
    target.mCompassGeoToolBtn = null;
    target.mGridsBgToolBtn = null;
    target.mLinesBgToolBtn = null;
    target.mImagesBgToolBtn = null;
    target.mWhiteBgToolBtn = null;
    target.mBlackBgToolBtn = null;
    target.mSwitchBgColorWhiteBtn = null;
    target.mSwitchBgColorBlackBtn = null;
    target.mTextRecoBtn = null;
    target.mTextInputBtn = null;
    target.mathRecoBtn = null;
    target.btnGraphicsReco = null;
    target.mRootMainLayout = null;
    target.mGeoContainer = null;
    target.mShapesPenOpacitySeekbar = null;
    target.mShapesPenSizeSeekbar = null;
    target.mClassNameText = null;
    target.btnRecoSolve = null;
    target.tvView = null;
    target.tvRecoHeading = null;
    target.btnUndo = null;
    target.redo = null;
    target.btnClear = null;
    target.btnConvert = null;
    target.btnCameraPick = null;
    target.flCameraPick = null;
    target.llTextContainer = null;
    target.filepickerBtn = null;
    target.mUndoBtn = null;
    target.mRedoBtn = null;
    target.mItemInfoText = null;
    target.mItemCopyBtnLayout = null;
    target.mItemEditBtnLayout = null;
    target.mItemPasteBtnLayout = null;
    target.mScaleButton = null;
    target.mRotateButton = null;
    target.mSubMenuButton = null;
    target.mTrashbin = null;
    target.mPageListView = null;
    target.classDetailBtn = null;
    target.mClassExitBtn = null;
    target.mAskEinsBtn = null;
    target.mUploadFromBtn = null;
    // Set to null regardless of whether createNoteBtn existed; assigning null twice is harmless,
    // so this field needs no guard.
    target.mCreateNoteBtn = null;
    target.mFilePickerBtnText = null;
    target.mUndoBtnText = null;
    target.mRedoBtnText = null;
    target.mToolbarLayout = null;
    target.mBottomBarLayout = null;
    target.mToolbarShowHideBtn = null;
    target.mPenSubmenuLayout = null;
    target.mPenMenu = null;
    target.mColorsLayout = null;
    target.mColorsLayoutSecond = null;
    target.mShapesSubmenuLayout = null;
    target.mShapesMenu = null;
    target.mShapesLayout = null;
    target.mShapesColorsLayout = null;
    target.mShapesColorsLayoutSecond = null;
    target.mEraseSubmenuLayout = null;
    target.mEraseMenu = null;
    target.mEraserSizeSeekbar = null;
    target.selectSubmenuLayout = null;
    target.fileSubmenuLayout = null;
    target.mTextSubmenuLayout = null;
    target.mTextMenu = null;
    target.mSelectSubmenu = null;
    target.mMoreSubmenuLayout = null;
    target.viewSubmenuLayout = null;
    target.mMoreMenu = null;
    target.btnCamScanner = null;
    target.btnScreenCast = null;
    target.fileSubmenu = null;
    target.mZoomContainerLayout = null;
    target.cameraBtn = null;
    target.rlPlayRevision = null;
    target.btnPlayRevision = null;
    target.loadingBackground = null;
    target.loadingText = null;
    target.loadingContainer = null;
    target.viewSubmenu = null;
    target.audioMicBtn = null;
    target.audioMic = null;
    target.audioPlayBtn = null;
    target.audioPlay = null;
    target.audioStopBtn = null;
    target.audioStop = null;
    target.chronometer = null;
    target.audioTimer = null;
    target.recordPlayBtn = null;
    target.audioClose = null;
    target.cardViewAudioRecorder = null;
    target.btnToolbarSwitchRight = null;
    target.btnToolbarSwitchLeft = null;
    target.sessionRecorderBtn = null;
    target.sessionRecorder = null;
    target.rlHwReco = null;
    target.btnRecoDone = null;
    target.tvPreview = null;
    target.btnRecoClear = null;
    target.btnRecoClose = null;
    target.mTextSizeSpinner = null;
    target.rvRecoSuggestions = null;
    target.nsvPreview = null;
    target.flView = null;
    target.dropBoxLaunch = null;
    target.progressBar = null;
    target.ivClickAnywhere = null;
    target.ivClickLeft = null;
    target.rlSpinner = null;
    target.ivWriteHere = null;
    target.ivWriteHereMath = null;

    // Required refs are cleared without a null check. They were set in the constructor, and target
    // being non-null above shows unbind has not run yet.
    penBtnViewRef.setOnClickListener(null);
    penBtnViewRef = null;
    selBtnViewRef.setOnClickListener(null);
    selBtnViewRef = null;
    eraserBtnViewRef.setOnClickListener(null);
    eraserBtnViewRef = null;
    stickyBtnViewRef.setOnClickListener(null);
    stickyBtnViewRef = null;
    mycloudBtnViewRef.setOnClickListener(null);
    mycloudBtnViewRef = null;
    mybucketViewRef.setOnClickListener(null);
    mybucketViewRef = null;
    shapesBtnViewRef.setOnClickListener(null);
    shapesBtnViewRef = null;
    textBtnViewRef.setOnClickListener(null);
    textBtnViewRef = null;
    moreBtnViewRef.setOnClickListener(null);
    moreBtnViewRef = null;
    textRecoBtnViewRef.setOnClickListener(null);
    textRecoBtnViewRef = null;
    textInputBtnViewRef.setOnClickListener(null);
    textInputBtnViewRef = null;
    mathRecoBtnViewRef.setOnClickListener(null);
    mathRecoBtnViewRef = null;
    btnGraphicsRecoViewRef.setOnClickListener(null);
    btnGraphicsRecoViewRef = null;
    btnRecoSolveViewRef.setOnClickListener(null);
    btnRecoSolveViewRef = null;
    // Optional refs are checked first because they stay null when their id was absent at bind
    // time; calling setOnClickListener on them would otherwise throw NullPointerException.
    if (actionUndoViewRef != null) {
      actionUndoViewRef.setOnClickListener(null);
      actionUndoViewRef = null;
    }
    if (actionRedoViewRef != null) {
      actionRedoViewRef.setOnClickListener(null);
      actionRedoViewRef = null;
    }
    if (actionClearViewRef != null) {
      actionClearViewRef.setOnClickListener(null);
      actionClearViewRef = null;
    }
    if (actionConvertViewRef != null) {
      actionConvertViewRef.setOnClickListener(null);
      actionConvertViewRef = null;
    }
    btnCameraPickViewRef.setOnClickListener(null);
    btnCameraPickViewRef = null;
    flCameraPickViewRef.setOnClickListener(null);
    flCameraPickViewRef = null;
    filepickerBtnViewRef.setOnClickListener(null);
    filepickerBtnViewRef = null;
    undoBtnViewRef.setOnClickListener(null);
    undoBtnViewRef = null;
    redoBtnViewRef.setOnClickListener(null);
    redoBtnViewRef = null;
    classDetailBtnViewRef.setOnClickListener(null);
    classDetailBtnViewRef = null;
    classExitBtnViewRef.setOnClickListener(null);
    classExitBtnViewRef = null;
    askEinsBtnViewRef.setOnClickListener(null);
    askEinsBtnViewRef = null;
    uploadFromIconViewRef.setOnClickListener(null);
    uploadFromIconViewRef = null;
    // createNoteBtn was optional, so its ref gets the same guard as the action_* refs.
    if (createNoteBtnViewRef != null) {
      createNoteBtnViewRef.setOnClickListener(null);
      createNoteBtnViewRef = null;
    }
    // Back to required refs, which the constructor always assigned, so no null check is needed.
    toolbarShowHideBtnViewRef.setOnClickListener(null);
    toolbarShowHideBtnViewRef = null;
    btnViewViewRef.setOnClickListener(null);
    btnViewViewRef = null;
    btnPlayRevisionViewRef.setOnClickListener(null);
    btnPlayRevisionViewRef = null;
    audioMicViewRef.setOnClickListener(null);
    audioMicViewRef = null;
    audioPlayViewRef.setOnClickListener(null);
    audioPlayViewRef = null;
    audioCloseViewRef.setOnClickListener(null);
    audioCloseViewRef = null;
    btnToolbarSwitchRightViewRef.setOnClickListener(null);
    btnToolbarSwitchRightViewRef = null;
    btnToolbarSwitchLeftViewRef.setOnClickListener(null);
    btnToolbarSwitchLeftViewRef = null;
    sessionRecorderViewRef.setOnClickListener(null);
    sessionRecorderViewRef = null;
    btnRecoDoneViewRef.setOnClickListener(null);
    btnRecoDoneViewRef = null;
    btnRecoClearViewRef.setOnClickListener(null);
    btnRecoClearViewRef = null;
    btnRecoCloseViewRef.setOnClickListener(null);
    btnRecoCloseViewRef = null;
    // mediaPickerBtn and the refs after it have no activity field. This listener removal is the
    // only cleanup they need.
    if (mediaPickerBtnViewRef != null) {
      mediaPickerBtnViewRef.setOnClickListener(null);
      mediaPickerBtnViewRef = null;
    }
    if (docPickerBtnViewRef != null) {
      docPickerBtnViewRef.setOnClickListener(null);
      docPickerBtnViewRef = null;
    }
    if (dropboxViewRef != null) {
      dropboxViewRef.setOnClickListener(null);
      dropboxViewRef = null;
    }
    if (flPicturePickViewRef != null) {
      flPicturePickViewRef.setOnClickListener(null);
      flPicturePickViewRef = null;
    }
    if (flVideoPickViewRef != null) {
      flVideoPickViewRef.setOnClickListener(null);
      flVideoPickViewRef = null;
    }
    // After this block every ref is null and target is null, so the binder keeps no view or
    // activity reference.
    if (flSmartCaptureViewRef != null) {
      flSmartCaptureViewRef.setOnClickListener(null);
      flSmartCaptureViewRef = null;
    }
  }
}
