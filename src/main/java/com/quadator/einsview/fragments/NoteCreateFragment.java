/*
 * Runs a note-card editor: freehand strokes and shapes drawn on a CanvasView become element views
 * stacked in mNoteItemsContainer, an EditText holds the note text, and a background colour or
 * picked image sits underneath. mNoteDrawItems mirrors the container's element views and is read
 * both by the touch handler that drags elements and by toJson. When the DragLayout reports a drag
 * stop, handleNoteDropped serializes the card with toJson, passes the JSON to the hosting context
 * through NoteDropListener, then resets everything with clearAll. Tool buttons switch between the
 * main toolbar and four submenus, showing one at a time. onCreateView must run before any handler,
 * since it binds the views and the hosting context.
 */
package com.quadator.einsview.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputEditText;
import android.text.InputType;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.graphics.CanvasView;
import com.android.graphics.CanvasView.Mode;
import com.android.graphics.DrawElement;
import com.android.graphics.GlobalSharedData;
import com.android.graphics.IElementCreatedListener;
import com.android.graphics.ITransformable;
import com.android.graphics.utils.DispUtils;
import com.android.graphics.utils.TextUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.quadator.einsview.CloudMediaAdapter;
import com.quadator.einsview.HelperUtility;
import com.quadator.einsview.HomeMainActivity;
import com.quadator.einsview.R;
import com.quadator.einsview.databinding.NoteColorsSubmenuBinding;
import com.quadator.einsview.databinding.NotePenSubmenuBinding;
import com.quadator.einsview.databinding.NoteShapesSubmenuBinding;
import com.quadator.einsview.databinding.NoteTextSubmenuBinding;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * @brief Notes properties fragment
 */
public class NoteCreateFragment extends Fragment implements CloudMediaAdapter.OnClickThumbListener{
    // Image Select Result Code
    private static final int RESULT_LOAD_NOTE_BG_IMAGE = 9393;
    /**
     * Default pen stroke width; also the starting shapes width, and the value the pen button
     * restores after the marker set 20.
     */
    private static int NOTE_SKETCH_PEN_WIDTH = 4;
    /**
     * Only NOTE_MODE_DRAW puts the canvas in Mode.DRAW; the element touch listener also uses DRAW
     * to decide that drawn elements ignore touches instead of being dragged.
     */
    private enum eNoteMode {NOTE_MODE_SELECT, NOTE_MODE_DRAW, NOTE_MODE_TEXT, NOTE_MODE_NONE};
    /**
     * Bound by ButterKnife in onCreateView, so these stay null until the view is created.
     */
    @BindView(R.id.dragNoteFragContainerLayout) DragLayout mNoteDragLayout;
    @BindView(R.id.noteDragView) ImageButton mNoteDragView;
    @BindView(R.id.noteFragCreateItemCanvas) CanvasView mNoteItemCanvas;
    @BindView(R.id.noteFragCreateItemText) TextInputEditText mNoteItemText;
    @BindView(R.id.noteFragCreateItemBg) ImageView mNoteItemBgImage;
    @BindView(R.id.noteFragCreateItemsContainer) FrameLayout mNoteItemsContainer;
    @BindView(R.id.noteFragContainerLayout) FrameLayout mNoteContainerLayout;
    /**
     * Each child of the swatch rows is a CircleButton whose tag holds a colour string for
     * Color.parseColor; child 0 starts as the selected swatch.
     */
    @BindView(R.id.note_paint_colors) LinearLayout mColorsLayout;
    @BindView(R.id.noteFragDropBoard) ImageView mNoteFragDropBoard;
    @BindView(R.id.notePenSubmenu) LinearLayout mNotePenMenu;
    @BindView(R.id.noteShapesSubmenu) LinearLayout mNoteShapesMenu;
    @BindView(R.id.noteFragBgColorBtn) ImageButton mNoteBgColorBtn;
    @BindView(R.id.note_main_toolbar_layout) LinearLayout mNoteMainToolBarLayout;
    @BindView(R.id.note_pen_submenu_layout) LinearLayout mNotePenSubmenuLayout;
    @BindView(R.id.note_color_submenu_layout) LinearLayout mNoteColorSubmenuLayout;
    @BindView(R.id.note_text_submenu_layout) LinearLayout mNoteTextSubmenuLayout;
    @BindView(R.id.note_text_colors) LinearLayout mTextColorsLayout;
    @BindView(R.id.note_shapes_submenu_layout) LinearLayout mNoteShapesSubmenuLayout;
    @BindView(R.id.note_shapes_paint_colors) LinearLayout mShapesColorsLayout;

    /**
     * Kept in the same order as the element views added to mNoteItemsContainer, so undo can drop
     * the last entry from both and clearAll can empty both together.
     */
    ArrayList<ITransformable> mNoteDrawItems;
    // NoteDropListener is to inform UI listener after dropped the note
    private NoteDropListener mNoteDropListener;
    /**
     * Pen and shapes widths are kept apart so switching tools restores each tool's last width.
     */
    private float mCurrStrokeWidth = NOTE_SKETCH_PEN_WIDTH;
    private float mCurrShapesStrokeWidth = NOTE_SKETCH_PEN_WIDTH;
    /**
     * Each holds the swatch currently marked with the splash image; moving the selection clears
     * the old one's image.
     */
    private CircleButton mCurrPaint; //current pen paint
    private CircleButton mCurrTextPaint; //current text paint
    private CircleButton mCurrShapesPaint; //current shapes paint
    /**
     * Taken from the container in onCreateView and also cast to NoteDropListener, so the hosting
     * context must implement that interface.
     */
    private Context mContext;
    private CharacterStyle styleBold;
    /**
     * Starts as DRAW, matching the canvas setup done by setupDrawingCanvas during onCreateView.
     */
    private eNoteMode mNoteMode = eNoteMode.NOTE_MODE_DRAW;
    /**
     * Written in toJson and read later by the upload thread when it runs, not captured as a local.
     */
    private String uploadPortNumber;

    // Drawer ids passed to the canvas: 1 paintbrush, 2 line, 3 rectangle, 4 circle
    public void setNoteMode(eNoteMode mode) {
        // Every branch resets the drawer to 1, so a shape drawer picked earlier is lost; callers
        // that need a shape set the drawer after calling this.
        mNoteMode = mode;
        switch(mNoteMode) {
            case NOTE_MODE_DRAW:
                mNoteItemCanvas.setMode(Mode.DRAW);
                mNoteItemCanvas.setDrawer(1);
                break;
            case NOTE_MODE_TEXT:
                mNoteItemCanvas.setMode(Mode.TEXT);
                mNoteItemCanvas.setDrawer(1);
                break;
            case NOTE_MODE_NONE:
                mNoteItemCanvas.setMode(Mode.TEXT);
                mNoteItemCanvas.setDrawer(1);
                break;
            case NOTE_MODE_SELECT:
                mNoteItemCanvas.setMode(Mode.TEXT);
                mNoteItemCanvas.setDrawer(1);
                break;
        }
    }

    public eNoteMode getNoteMode(){
    	return mNoteMode;
    }

    // Constructor
    public NoteCreateFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds views, wires listeners, selects the first swatch in each colour row and prepares the
     * canvas; returns the inflated layout unattached.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflate layout view
        View view = inflater.inflate(R.layout.fragment_note_create, container, false);
        // Must come before the binding calls below, because mNotePenMenu and mNoteShapesMenu are
        // ButterKnife fields.
        ButterKnife.bind(this, view);
        // Each submenu's data binding receives this fragment as its variable.
        NotePenSubmenuBinding.bind(mNotePenMenu).setFragment(this);
        NoteShapesSubmenuBinding.bind(mNoteShapesMenu).setFragment(this);
        NoteTextSubmenuBinding.bind(view.findViewById(R.id.noteTextSubmenu)).setFragment(this);
        NoteColorsSubmenuBinding.bind(view.findViewById(R.id.noteColorsSubmenu)).setFragment(this);
        // Assumes a non-null container; a context that does not implement NoteDropListener fails
        // here with a ClassCastException.
        mContext = container.getContext();
        mNoteDropListener = (NoteDropListener)mContext;
        mNoteDrawItems = new ArrayList<ITransformable>();
        mNoteItemCanvas.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Every element the canvas finishes gets a touch listener for dragging, then is added to
        // the view container and to mNoteDrawItems in that order.
        mNoteItemCanvas.setElementCreatedListener(new IElementCreatedListener() {
            @Override
            public void onElementCreated(DrawElement createdElement) {
                Timber.d("createdElement drawer:%s", createdElement.getDrawer());
                createdElement.getView().setOnTouchListener(new View.OnTouchListener() {
                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // In draw mode the element does not consume the touch, so drawing over an
                        // existing element is not turned into a drag.
                        if (mNoteDrawItems == null || (getNoteMode() == eNoteMode.NOTE_MODE_DRAW)) {
                            return false;
                        }
                        // Linear search by view identity; if none matches, the touch is still
                        // consumed without moving anything.
                        ITransformable transformView = null;
                        for (ITransformable invItem : mNoteDrawItems) {
                            if (invItem.getView() == view) {
                                transformView = (ITransformable) invItem;
                            }
                        }
                        if (transformView != null)
                            transformItem(motionEvent, transformView);
                        return true;
                    }
                });
                mNoteItemsContainer.addView(createdElement.getView());
                mNoteDrawItems.add(createdElement);
            }
        });
        styleBold = new StyleSpan(Typeface.BOLD);
        StyleSpan styleItalic = new StyleSpan(Typeface.ITALIC);
        UnderlineSpan styleUnderline = new UnderlineSpan();
        // Enter or D-pad centre on key-down ends editing; returning true consumes the key so no
        // newline is inserted.
        mNoteItemText.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_DOWN){
                switch (keyCode){
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        handleTextDone();
                        return true;
                }
            }
            return false;
        });
        // Treats both IME Done and Next as finishing the text.
        mNoteItemText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                handleTextDone();
                return true;
            }
            return false;
        });

        mNoteItemText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Gaining focus swaps to the text submenu and forces a single-line text input with
                // a Done action; losing focus returns to the main toolbar.
                if (b) {
                    setNoteSubmenuVisible(mNoteTextSubmenuLayout);
                    mNoteItemText.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    mNoteItemText.setRawInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    setNoteSubmenuVisible(mNoteMainToolBarLayout);
                }
            }
        });
        mNoteContainerLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int i, int i1, int i2, int i3, int i4, int i5, int i6, int i7) {
                // The last four arguments are the old left, top, right and bottom; while the drag
                // layout is moving they are written back so a layout pass does not reposition the
                // container mid-drag.
                if (mNoteDragLayout.isMoving()) {
                    view.setTop(i5);
                    view.setBottom(i7);
                    view.setLeft(i4);
                    view.setRight(i6);
                }
            }
        });
        // Drag start swaps the drop board to its grouped image; drag stop restores it and runs
        // handleNoteDropped 100 ms later on a Handler of the current thread's looper.
        mNoteDragLayout.setLocDragListener(new DragLayout.DragListener() {
            @Override
            public void onDragStarted() {
                mNoteFragDropBoard.setImageDrawable(getResources().getDrawable(R.drawable.note_board_image_group));
            }

            @Override
            public void onDragStopped() {
                mNoteFragDropBoard.setImageDrawable(getResources().getDrawable(R.drawable.note_board_image));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handleNoteDropped();
                    }
                }, 100);
            }
        });
        // The initial pen swatch must be set before setupDrawingCanvas, which reads its tag for
        // the stroke colour.
        mCurrPaint = (CircleButton)mColorsLayout.getChildAt(0);
        mCurrPaint.setImageResource(R.drawable.circle_shape_splashcolor);
        setupDrawingCanvas();

        mCurrShapesPaint = (CircleButton)mShapesColorsLayout.getChildAt(0);
        mCurrShapesPaint.setImageResource(R.drawable.circle_shape_splashcolor);

        mCurrTextPaint = (CircleButton)mTextColorsLayout.getChildAt(0);
        mCurrTextPaint.setImageResource(R.drawable.circle_shape_splashcolor);

        return view;
    }

    /**
     * Loads the chosen cloud item's uri as the background, then has the host activity, which must
     * be a HomeMainActivity, hide the cloud fragment.
     */
    @Override
    public void OnClickCloudMedia(Uri uri, String path, Point pos, Point size) {
        Timber.d("notefragment media clicked uri:%s", uri.toString());
        setNoteBackground(uri);
        ((HomeMainActivity)getActivity()).hideCloudFragment();
    }

    /**
     * clearAll runs whether or not JSON was sent, so an empty card is still reset after a drop.
     */
    private void handleNoteDropped() {
        JSONObject noteItem = toJson();
        if (mNoteDropListener != null && noteItem != null) {
            mNoteDropListener.onNoteDropped(noteItem);
        }
        else {
            Timber.d("note json or drop listener is null");
        }
        clearAll();
    }

    /**
     * Resets content only: swatch selections, stroke widths and note mode keep their values.
     */
    private void clearAll() {
        mNoteDrawItems.clear();
        mNoteItemBgImage.setImageResource(android.R.color.transparent);
        mNoteItemBgImage.setBackgroundColor(getResources().getColor(R.color.colorNoteYellow));
        mNoteItemText.setText("");
        mNoteItemsContainer.removeAllViews();
    }

    // NOTE fragment data
    private JSONObject toJson() {
        // nCount counts real content: one per sketch, one for non-empty text, one for a bitmap
        // background; a background colour alone does not count. Example: two sketches and no text
        // give nCount 2, so the JSON is returned; an untouched card gives 0 and null.
        JSONObject noteItem = null;
        int nCount = 0;
        try {
            noteItem = new JSONObject();
            JSONObject bounds = new JSONObject();
            // Bounds are the container's measured size and on-screen position converted from px to
            // dp; angle 0 and scale 1 are fixed.
            bounds.put("width", DispUtils.dpFromPx(mNoteContainerLayout.getMeasuredWidth()));
            bounds.put("height", DispUtils.dpFromPx(mNoteContainerLayout.getMeasuredHeight()));
            int[] pos = new int[2];
            mNoteContainerLayout.getLocationOnScreen(pos);
            bounds.put("x", DispUtils.dpFromPx(pos[0]));
            bounds.put("y", DispUtils.dpFromPx(pos[1]));
            JSONObject scale = new JSONObject();
            scale.put("x", (double) 1);
            scale.put("y", (double) 1);
            noteItem.put("bounds", bounds);
            noteItem.put("angle", 0);
            noteItem.put("scale", scale);
            // A new UUID on each call, so every drop produces a distinct card id.
            noteItem.put("id", UUID.randomUUID().toString());
            noteItem.put("type", "card");
            JSONArray sketches = new JSONArray();
            for (ITransformable dItem: mNoteDrawItems) {
            	nCount++;
            	sketches.put(dItem.toJson());
            }
            noteItem.put("sketches", sketches);
            if (mNoteItemText != null && !mNoteItemText.getText().toString().isEmpty()) {
            	// With a typeface set, bold and italic come from the typeface and underline from
            	// the paint flags; otherwise they are derived from spans in the editable text.
            	if(mNoteItemText.getTypeface() != null) {
            		nCount++;
					// The mask drops the alpha byte before formatting: 0xFF336699 becomes
					// "#336699".
					noteItem.put("textColor", String.format("#%06X", (0xFFFFFF & mNoteItemText.getCurrentTextColor())));
					// Text size is converted from px to dp and stored as a string.
					noteItem.put("textSize", String.valueOf(DispUtils.dpFromPx(mNoteItemText.getTextSize())));
					noteItem.put("fontweight", mNoteItemText.getTypeface().isBold() ? "bold": "normal");
					noteItem.put("fontstyle", mNoteItemText.getTypeface().isItalic() ? "italic": "normal");
					noteItem.put("fontunderline", (mNoteItemText.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG);
					noteItem.put("title", mNoteItemText.getText());
				}else{
            		nCount++;
					noteItem.put("textColor", String.format("#%06X", (0xFFFFFF & mNoteItemText.getCurrentTextColor())));
					noteItem.put("textSize", String.valueOf(DispUtils.dpFromPx(mNoteItemText.getTextSize())));
					// A span whose style has the BOLD bit marks bold and the ITALIC bit marks
					// italic; one BOLD_ITALIC span (3) sets both.
					StyleSpan[] styleSpans = mNoteItemText.getEditableText().getSpans(0, mNoteItemText.length(), StyleSpan.class);
					if(styleSpans.length > 0){
					    boolean bBoldSpanned = false, bItalicSpanned = false;
					    for(int nOn = 0; nOn < styleSpans.length; nOn++){
					        if((styleSpans[nOn].getStyle() & Typeface.BOLD) != 0)
					            bBoldSpanned = true;
					        if((styleSpans[nOn].getStyle() & Typeface.ITALIC) != 0)
					            bItalicSpanned = true;
                        }
                        noteItem.put("fontweight", bBoldSpanned ? "bold": "normal");
                        noteItem.put("fontstyle", bItalicSpanned ? "italic": "normal");
                    }else {
                        noteItem.put("fontweight","normal");
                        noteItem.put("fontstyle","normal");
                    }
					// Underline is true if any UnderlineSpan exists anywhere in the text, however
					// short.
					UnderlineSpan[] underlines = mNoteItemText.getEditableText().getSpans(0, mNoteItemText.length(), UnderlineSpan.class);
					noteItem.put("fontunderline", underlines.length > 0);
					noteItem.put("title", mNoteItemText.getText());
				}
            }
            // noteColor is written only for a ColorDrawable background, which is what the colour
            // swatches and clearAll set.
            if (mNoteItemBgImage != null) {
                Drawable bgItem = mNoteItemBgImage.getBackground();
                if (bgItem != null) {
                    if (bgItem instanceof ColorDrawable)
                        noteItem.put("noteColor", String.format("#%06X", (0xFFFFFF & ((ColorDrawable) bgItem).getColor())));
                } else {
                    Timber.d("note background is null");
                }
                // Only a BitmapDrawable is encoded and counted; any other drawable, such as the
                // colour clearAll sets, is skipped.
                bgItem = mNoteItemBgImage.getDrawable();
                if (bgItem != null) {
                    if (bgItem instanceof BitmapDrawable) {
                    	nCount++;
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) bgItem;
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value of 100 has no effect on the
                        // output.
                        bitmapDrawable.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, baos);
                        byte[] byteArrayImage = baos.toByteArray();
                        //set imageid
                        final String sImageId = UUID.randomUUID().toString();
                        final String sFileName= "<empty>";
                        final String sFileType= "image";
                        JSONObject bgImage = new JSONObject();
                        bgImage.put("id", sImageId);
                        noteItem.put("noteImage", bgImage);
                        // The port defaults to 3000 and switches to 9001 only when the app type is
                        // FLOW_CLIENT and the class is remote.
                        uploadPortNumber = "3000";
                        if(GlobalSharedData.getInstance().getCurrentAppType().equals("FLOW_CLIENT") && GlobalSharedData.getInstance().isRemoteClass()){
                            uploadPortNumber = "9001";
                        }

                        Timber.d("Uploading noteImage on port: "+uploadPortNumber);
                        final byte[] byteArray = byteArrayImage;
                        // The upload runs on its own thread, so toJson returns, and the JSON may
                        // be delivered, before the image bytes finish uploading.
                        Thread t = new Thread(){
                            @Override
                            public void run() {

                                GlobalSharedData.getInstance().uploadData( "http://" +  GlobalSharedData.getInstance().getCurrentClientIp() + ":"+uploadPortNumber+"/upload/", byteArray, sImageId, sFileName, sFileType,
                                        new GlobalSharedData.FileUploadListener() {
                                            @Override
                                            public void onFinishUpload(String message) {
                                                Timber.d("file upload result:%s", message);
                                            }

                                            @Override
                                            public void onUploadFailed(String message) {
                                                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                                            }
                                        });
                            }
                        };
                        t.start();
                    }
                } else {
                    Timber.d("note background bitmapdrawable is null");
                }
            }
        }
        catch (JSONException ex) {
            Timber.d("error %s", ex.getMessage());
            return null;
        }
        // Null here covers both an empty card and a JSON error, and callers cannot tell them
        // apart.
        return nCount > 0 ? noteItem : null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Uses raw screen coordinates so the moving element's own offset does not skew them; DOWN
     * records a start point, MOVE places the element at the raw point plus the element's getDelta
     * offset, UP needs no work.
     */
    private void transformItem(MotionEvent event, ITransformable transformable) {
        final float x = event.getRawX();
        final float y = event.getRawY();
        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                transformable.setTransformStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                transformable.moveTo(
                        x + transformable.getDelta().x,
                        y + transformable.getDelta().y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                break;
        }
    }

    /**
     * One ButterKnife handler for all toolbar buttons, dispatched on view id.
     */
    @OnClick({R.id.noteFragBackBtn, R.id.noteFragDrawBtn, R.id.noteFragImageBtn, R.id.noteFragCloudBtn,
            R.id.noteFragTextBtn, R.id.noteFragDropBoard, R.id.noteFragCloseBtn, R.id.noteFragBgColorBtn,
            R.id.noteFragClearAllBtn, R.id.noteFragSelectBtn, R.id.noteFragShapesBtn})
    public void setViewOnClickEvent(View v) {
        switch (v.getId()) {
            // Selects the paintbrush drawer and shows the pen submenu; the pen's stroke width and
            // colour stay as last set.
            case R.id.noteFragDrawBtn:
                // set pen paintbrush
                mNoteItemCanvas.setDrawer(1);
                setNoteSubmenuVisible(mNotePenSubmenuLayout);
                setNoteMode(eNoteMode.NOTE_MODE_DRAW);
                break;
            // setupDrawingCanvas reapplies the pen swatch colour and drawer 1, then the shapes
            // width overrides the pen width; drawer 2 (line) is set last because setNoteMode
            // resets it to 1.
            case R.id.noteFragShapesBtn:
                //set pen shapes
                setNoteSubmenuVisible(mNoteShapesSubmenuLayout);
                setupDrawingCanvas();
                mNoteItemCanvas.setPaintStrokeWidth(mCurrShapesStrokeWidth);
                setNoteMode(eNoteMode.NOTE_MODE_DRAW);
                mNoteItemCanvas.setDrawer(2);
                break;
            case R.id.noteFragImageBtn:
                {
                    // Opens a system chooser for any image type; the pick comes back to
                    // onActivityResult under RESULT_LOAD_NOTE_BG_IMAGE.
                    Intent i = new Intent();
                    i.setType("image/*");
                    i.setAction(Intent.ACTION_GET_CONTENT);
                    startActivityForResult(Intent.createChooser(i, "Select Picture"), RESULT_LOAD_NOTE_BG_IMAGE);
                    setNoteMode(eNoteMode.NOTE_MODE_SELECT);
                }
                break;
            case R.id.noteFragCloudBtn:
                // Switches out of draw mode so existing elements can be dragged while the cloud
                // search is open.
                setNoteMode(eNoteMode.NOTE_MODE_SELECT);
                ((HomeMainActivity)getActivity()).openCloudSearchFragment(false);
                break;
            case R.id.noteFragTextBtn:
                // Makes the text field visible, focuses it and raises the keyboard; the focus
                // listener also shows the text submenu.
                setNoteSubmenuVisible(mNoteTextSubmenuLayout);
                setNoteMode(eNoteMode.NOTE_MODE_TEXT);
                if(mNoteItemText.getVisibility() != View.VISIBLE){
                    mNoteItemText.setVisibility(View.VISIBLE);
                }
                mNoteItemText.requestFocus();
                HelperUtility.setKeyboardHidden(mContext, false, mNoteItemText);
                break;
            case R.id.noteFragSelectBtn:
                setNoteMode(eNoteMode.NOTE_MODE_SELECT);
                break;
            // Back, close and a tap on the drop board all just hide the fragment; nothing is
            // serialized on these paths.
            case R.id.noteFragBackBtn:
            case R.id.noteFragCloseBtn:
            case R.id.noteFragDropBoard:
                ((HomeMainActivity)getActivity()).hideNoteCreateFragment();
                break;
            case R.id.noteFragClearAllBtn:
                clearAll();
                break;
            case R.id.noteFragBgColorBtn:
                setNoteSubmenuVisible(mNoteColorSubmenuLayout);
                break;
        }
    }

    /**
     * Shows exactly the given bar and hides the other four; a view that is none of the five hides
     * all of them.
     */
    private void setNoteSubmenuVisible(View submenu) {
        mNoteMainToolBarLayout.setVisibility(submenu == mNoteMainToolBarLayout ? View.VISIBLE : View.GONE);
        mNotePenSubmenuLayout.setVisibility(submenu == mNotePenSubmenuLayout ? View.VISIBLE : View.GONE);
        mNoteColorSubmenuLayout.setVisibility(submenu == mNoteColorSubmenuLayout ? View.VISIBLE : View.GONE);
        mNoteTextSubmenuLayout.setVisibility(submenu == mNoteTextSubmenuLayout ? View.VISIBLE : View.GONE);
        mNoteShapesSubmenuLayout.setVisibility(submenu == mNoteShapesSubmenuLayout ? View.VISIBLE : View.GONE);
    }

    /**
     * Tapping the selected swatch does nothing; otherwise its tag is parsed as the stroke colour
     * and the splash marker moves to it. A tag Color.parseColor rejects throws
     * IllegalArgumentException.
     */
    public void noteSketchPaintClicked(View view) {
        //use chosen color
        if(view!=mCurrPaint){
            CircleButton imgView = (CircleButton)view;
            String color = view.getTag().toString();
            mNoteItemCanvas.setPaintStrokeColor(Color.parseColor(color));
            imgView.setImageResource(R.drawable.circle_shape_splashcolor);
            mCurrPaint.setImageResource(android.R.color.transparent);
            mCurrPaint = imgView;
        }
    }

    /**
     * Undo removes the newest element from both the container and mNoteDrawItems; marker and pen
     * change the width, and setupDrawingCanvas also resets the drawer to 1 and the colour to the
     * pen swatch.
     */
    public void noteSketchBtnClicked(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.noteSketchDoneBtn:
                setNoteSubmenuVisible(mNoteMainToolBarLayout);
                break;
            case R.id.noteSketchUndoBtn:
                if (mNoteDrawItems != null && mNoteDrawItems.size() > 0) {
                    ITransformable itemUndo = mNoteDrawItems.get(mNoteDrawItems.size() - 1);
                    mNoteItemsContainer.removeView(itemUndo.getView());
                    mNoteDrawItems.remove(mNoteDrawItems.size() - 1);
                }
                break;
            case R.id.noteSketchMarkerBtn:
                mCurrStrokeWidth = 20;
                setupDrawingCanvas();
                break;
            case R.id.noteSketchPenBtn:
                mCurrStrokeWidth = NOTE_SKETCH_PEN_WIDTH;
                setupDrawingCanvas();
                break;
        }
    }

    /**
     * Pen and shapes share one canvas stroke colour, so this also changes the colour of later
     * freehand strokes.
     */
    public void noteShapesPaintClicked(View view) {
        //use chosen color
        if(view!=mCurrShapesPaint){
            CircleButton imgView = (CircleButton)view;
            String color = view.getTag().toString();
            mNoteItemCanvas.setPaintStrokeColor(Color.parseColor(color));
            imgView.setImageResource(R.drawable.circle_shape_splashcolor);
            mCurrShapesPaint.setImageResource(android.R.color.transparent);
            mCurrShapesPaint = imgView;
        }
    }

    /**
     * Changes only the drawer; width and colour stay as they are.
     */
    public void noteShapesBtnClicked(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.noteShapesDoneBtn:
                setNoteSubmenuVisible(mNoteMainToolBarLayout);
                break;
            case R.id.noteShapesLineBtn:
                mNoteItemCanvas.setMode(Mode.DRAW);
                mNoteItemCanvas.setDrawer(2);
                break;
            case R.id.noteShapesRectBtn:
                mNoteItemCanvas.setMode(Mode.DRAW);
                mNoteItemCanvas.setDrawer(3);
                break;
            case R.id.noteShapesCircleBtn:
                mNoteItemCanvas.setMode(Mode.DRAW);
                mNoteItemCanvas.setDrawer(4);
                break;
        }
    }

    /**
     * No same-swatch check: the old marker is cleared first, so tapping the selected swatch still
     * leaves it marked. The colour applies to the whole EditText.
     */
    public void noteTextPaintClicked(View view) {
        //use chosen color
            CircleButton imgView = (CircleButton)view;
            String color = view.getTag().toString();
            mCurrTextPaint.setImageResource(android.R.color.transparent);
            imgView.setImageResource(R.drawable.circle_shape_splashcolor);
            mCurrTextPaint = imgView;
            mNoteItemText.setTextColor(Color.parseColor(color));
    }

    /**
     * The size button always sets 28 dip; the colour button toggles the swatch row; cancel and
     * done both keep the typed text.
     */
    public void noteTextBtnClicked(View view) {
        switch (view.getId()) {
            case R.id.noteTextSizeBtn:
                mNoteItemText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                break;
            case R.id.noteTextColorBtn:
                if (mTextColorsLayout != null) {
                    mTextColorsLayout.setVisibility(mTextColorsLayout.getVisibility() == View.VISIBLE? View.GONE : View.VISIBLE);
                }
                break;
            case R.id.noteTextBoldBtn:
                setStyle(styleBold);
                break;
            case R.id.noteTextCancelBtn:
            	handleTextDone();
                break;
            case R.id.noteTextDoneBtn:
                handleTextDone();
                break;
        }
    }

    /**
     * Applies the span through TextUtil; the span object is the single styleBold instance made in
     * onCreateView.
     */
    private void setStyle(CharacterStyle style) {
    	TextUtil.setStyle(mNoteItemText, style);
    }

    /**
     * Hides the keyboard and returns to the main toolbar; it does not clear focus.
     */
    private void handleTextDone() {
    	if (mNoteItemText != null) {
	        HelperUtility.setKeyboardHidden(mContext, true, mNoteItemText);
	        setNoteSubmenuVisible(mNoteMainToolBarLayout);
    	}
    }

    /**
     * Needs mCurrPaint set first for its colour tag; sets stroke style with round caps and joins,
     * the current pen width and full opacity (255).
     */
    private void setupDrawingCanvas(){
        String color = mCurrPaint.getTag().toString();
        // First Data Setup
        mNoteItemCanvas.setMode(Mode.DRAW);
        mNoteItemCanvas.setDrawer(1);
        mNoteItemCanvas.setPaintStyle(Paint.Style.STROKE);
        mNoteItemCanvas.setLineCap(Paint.Cap.ROUND);
        mNoteItemCanvas.setStrokeJoin(Paint.Join.ROUND);
        mNoteItemCanvas.setPaintStrokeColor(Color.parseColor(color));
        mNoteItemCanvas.setPaintStrokeWidth(mCurrStrokeWidth);
        mNoteItemCanvas.setOpacity(255);
    }

    /**
     * Colours both the toolbar button and the note background; a background image, if loaded,
     * still covers the colour in the ImageView.
     */
    public void noteColorsPaintClicked(View view) {
        setNoteSubmenuVisible(mNoteMainToolBarLayout);
        String color = view.getTag().toString();
        mNoteBgColorBtn.setBackgroundColor(Color.parseColor(color));
        mNoteItemBgImage.setBackgroundColor(Color.parseColor(color));
    }

    /**
     * Handles only a successful pick for the background request code with non-null data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == RESULT_LOAD_NOTE_BG_IMAGE && null != data) {
        	setNoteBackground(data.getData());
        }
    }
    
    /**
     * Glide loads the uri scaled to fit inside the ImageView; returning false from both callbacks
     * lets Glide continue its normal handling, with a toast added on failure.
     */
    private void setNoteBackground(Uri dataUri){
    	if (mNoteItemBgImage != null && dataUri != null) {
            Glide.with(getActivity()).load(dataUri).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    Toast.makeText(getActivity(), "Image download failed", Toast.LENGTH_SHORT).show();
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    return false;
                }
            }).apply(RequestOptions.centerInsideTransform()).into(mNoteItemBgImage);
            
        }
    }

    /**
     * Receives the serialized card after a drop; the hosting context must implement it, as
     * onCreateView casts it.
     */
    public interface NoteDropListener {
        void onNoteDropped(JSONObject noteItem);
    }
}
