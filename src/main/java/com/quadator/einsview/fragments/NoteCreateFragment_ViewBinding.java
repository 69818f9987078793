/*
 * Binds the views of a note-creation layout into a NoteCreateFragment and wires eleven clickable
 * views to its setViewOnClickEvent, then reverses all of it in unbind. The constructor looks up
 * each view by id in the source view, casts it to the field's type and assigns it to the fragment.
 * Views that get a click listener are also kept in private fields here, so unbind can detach their
 * listeners later. The constructor must run on the UI thread after the layout exists. unbind can
 * succeed only once, because it clears target and throws on a second call.
 */
package com.quadator.einsview.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.android.graphics.CanvasView;
import com.quadator.einsview.R;

public class NoteCreateFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets this to null, which makes any later unbind call
   * fail.
   */
  private NoteCreateFragment target;

  /**
   * Each of these holds a view that was given a click listener, so unbind can remove it. Views
   * that are only assigned to fields need no tracking here, since nulling the fragment's fields is
   * their whole teardown.
   */
  private View noteFragDropBoardView;
  private View noteFragBgColorBtnView;
  private View noteFragBackBtnView;
  private View noteFragCloseBtnView;
  private View noteFragDrawBtnView;
  private View noteFragSelectBtnView;
  private View noteFragImageBtnView;
  private View noteFragCloudBtnView;
  private View noteFragShapesBtnView;
  private View noteFragTextBtnView;
  private View noteFragClearAllBtnView;

  @UiThread
  public NoteCreateFragment_ViewBinding(final NoteCreateFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, and the quoted text names the field in that error. A layout missing any of
    // these ids therefore fails here rather than later with a null field.
    target.mNoteItemsContainer = Utils.findRequiredViewAsType(source, R.id.noteFragCreateItemsContainer, "field 'mNoteItemsContainer'", FrameLayout.class);
    target.mNoteItemBgImage = Utils.findRequiredViewAsType(source, R.id.noteFragCreateItemBg, "field 'mNoteItemBgImage'", ImageView.class);
    target.mNoteItemCanvas = Utils.findRequiredViewAsType(source, R.id.noteFragCreateItemCanvas, "field 'mNoteItemCanvas'", CanvasView.class);
    target.mNoteItemText = Utils.findRequiredViewAsType(source, R.id.noteFragCreateItemText, "field 'mNoteItemText'", TextInputEditText.class);
    target.mNoteDragLayout = Utils.findRequiredViewAsType(source, R.id.dragNoteFragContainerLayout, "field 'mNoteDragLayout'", DragLayout.class);
    target.mNoteContainerLayout = Utils.findRequiredViewAsType(source, R.id.noteFragContainerLayout, "field 'mNoteContainerLayout'", FrameLayout.class);
    // The drop board is both a field and a click target. It is fetched untyped, then cast
    // separately into the field, and also kept for unbind.
    view = Utils.findRequiredView(source, R.id.noteFragDropBoard, "field 'mNoteFragDropBoard' and method 'setViewOnClickEvent'");
    target.mNoteFragDropBoard = Utils.castView(view, R.id.noteFragDropBoard, "field 'mNoteFragDropBoard'", ImageView.class);
    noteFragDropBoardView = view;
    // DebouncingOnClickListener passes clicks to doClick while filtering out rapid repeated
    // clicks. Every click target in this constructor forwards to the same setViewOnClickEvent,
    // which must tell them apart by the view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.mNoteDragView = Utils.findRequiredViewAsType(source, R.id.noteDragView, "field 'mNoteDragView'", ImageButton.class);
    target.mNoteMainToolBarLayout = Utils.findRequiredViewAsType(source, R.id.note_main_toolbar_layout, "field 'mNoteMainToolBarLayout'", LinearLayout.class);
    target.mNotePenSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.note_pen_submenu_layout, "field 'mNotePenSubmenuLayout'", LinearLayout.class);
    target.mNoteShapesSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.note_shapes_submenu_layout, "field 'mNoteShapesSubmenuLayout'", LinearLayout.class);
    target.mNoteTextSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.note_text_submenu_layout, "field 'mNoteTextSubmenuLayout'", LinearLayout.class);
    target.mNoteColorSubmenuLayout = Utils.findRequiredViewAsType(source, R.id.note_color_submenu_layout, "field 'mNoteColorSubmenuLayout'", LinearLayout.class);
    target.mNotePenMenu = Utils.findRequiredViewAsType(source, R.id.notePenSubmenu, "field 'mNotePenMenu'", LinearLayout.class);
    target.mColorsLayout = Utils.findRequiredViewAsType(source, R.id.note_paint_colors, "field 'mColorsLayout'", LinearLayout.class);
    target.mTextColorsLayout = Utils.findRequiredViewAsType(source, R.id.note_text_colors, "field 'mTextColorsLayout'", LinearLayout.class);
    // Same pattern as the drop board: the background colour button fills a field and is also
    // routed to the shared click handler.
    view = Utils.findRequiredView(source, R.id.noteFragBgColorBtn, "field 'mNoteBgColorBtn' and method 'setViewOnClickEvent'");
    target.mNoteBgColorBtn = Utils.castView(view, R.id.noteFragBgColorBtn, "field 'mNoteBgColorBtn'", ImageButton.class);
    noteFragBgColorBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    target.mNoteShapesMenu = Utils.findRequiredViewAsType(source, R.id.noteShapesSubmenu, "field 'mNoteShapesMenu'", LinearLayout.class);
    target.mShapesColorsLayout = Utils.findRequiredViewAsType(source, R.id.note_shapes_paint_colors, "field 'mShapesColorsLayout'", LinearLayout.class);
    // From here on the buttons are click targets only and the fragment gets no field for them. The
    // private field in this class is the only reference kept, so unbind can clear the listener.
    view = Utils.findRequiredView(source, R.id.noteFragBackBtn, "method 'setViewOnClickEvent'");
    noteFragBackBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragCloseBtn, "method 'setViewOnClickEvent'");
    noteFragCloseBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragDrawBtn, "method 'setViewOnClickEvent'");
    noteFragDrawBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragSelectBtn, "method 'setViewOnClickEvent'");
    noteFragSelectBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragImageBtn, "method 'setViewOnClickEvent'");
    noteFragImageBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragCloudBtn, "method 'setViewOnClickEvent'");
    noteFragCloudBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragShapesBtn, "method 'setViewOnClickEvent'");
    noteFragShapesBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.noteFragTextBtn, "method 'setViewOnClickEvent'");
    noteFragTextBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.setViewOnClickEvent(p0);
      }
    });
    // Last click target. Any new clickable view needs a tracking field above, a block like this
    // one, and a matching pair of lines in unbind.
    view = Utils.findRequiredView(source, R.id.noteFragClearAllBtn, "method 'setViewOnClickEvent'");
    noteFragClearAllBtnView = view;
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
    // Copying target to a local and nulling the field first means a second call reaches the null
    // check and throws IllegalStateException, instead of working on views that were already
    // cleared.
    NoteCreateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fragment's view fields drops its references to this layout's views.
    target.mNoteItemsContainer = null;
    target.mNoteItemBgImage = null;
    target.mNoteItemCanvas = null;
    target.mNoteItemText = null;
    target.mNoteDragLayout = null;
    target.mNoteContainerLayout = null;
    target.mNoteFragDropBoard = null;
    target.mNoteDragView = null;
    target.mNoteMainToolBarLayout = null;
    target.mNotePenSubmenuLayout = null;
    target.mNoteShapesSubmenuLayout = null;
    target.mNoteTextSubmenuLayout = null;
    target.mNoteColorSubmenuLayout = null;
    target.mNotePenMenu = null;
    target.mColorsLayout = null;
    target.mTextColorsLayout = null;
    target.mNoteBgColorBtn = null;
    target.mNoteShapesMenu = null;
    target.mShapesColorsLayout = null;

    // Removing each listener breaks the link from the view to the anonymous listener, which holds
    // the fragment through the captured target parameter. These pairs can run in any order.
    noteFragDropBoardView.setOnClickListener(null);
    noteFragDropBoardView = null;
    noteFragBgColorBtnView.setOnClickListener(null);
    noteFragBgColorBtnView = null;
    noteFragBackBtnView.setOnClickListener(null);
    noteFragBackBtnView = null;
    noteFragCloseBtnView.setOnClickListener(null);
    noteFragCloseBtnView = null;
    noteFragDrawBtnView.setOnClickListener(null);
    noteFragDrawBtnView = null;
    noteFragSelectBtnView.setOnClickListener(null);
    noteFragSelectBtnView = null;
    noteFragImageBtnView.setOnClickListener(null);
    noteFragImageBtnView = null;
    noteFragCloudBtnView.setOnClickListener(null);
    noteFragCloudBtnView = null;
    noteFragShapesBtnView.setOnClickListener(null);
    noteFragShapesBtnView = null;
    noteFragTextBtnView.setOnClickListener(null);
    noteFragTextBtnView = null;
    noteFragClearAllBtnView.setOnClickListener(null);
    noteFragClearAllBtnView = null;
  }
}
