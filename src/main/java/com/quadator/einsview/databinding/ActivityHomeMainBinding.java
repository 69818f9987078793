/*
 * Wraps the inflated home screen layout so code can reach about a hundred of its views through
 * typed public fields instead of repeated id lookups. A static table maps each view id to a slot
 * number, and the constructor has the data binding library walk the view tree, fill an array of
 * 104 slots, and cast each slot into its field. A single view model reference can be attached
 * through setVariable or its setter, but no view reads it. Dirty flags guarded by the binding's
 * own lock track whether a bind is pending, and executeBindings only clears them. The static
 * inflate and bind factories create instances, and bind first checks the root view's layout tag.
 */
package com.quadator.einsview.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.graphics.CanvasView;
import com.android.graphics.TextureCanvasView;
import com.android.graphics.helpers.TypefaceTextView;
import com.android.graphics.zoomhelper.ZoomAndPanHelper;
import com.quadator.einsview.HomeMain.HomeContainer;
import com.quadator.einsview.R;

/**
 * Instances are created only through the constructor, which needs the root of an inflated
 * activity_home_main view tree; the inflate and bind factories below supply one.
 */
public class ActivityHomeMainBinding extends ViewDataBinding  {

    /**
     * Passing null to mapBindings means the library matches no included layouts to child bindings,
     * so each slot holds a plain view.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Keyed by view resource id, valued by slot index in the array mapBindings returns; only views
     * that have ids appear here.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Slots 10 to 103 are filled by id through this table, while slots 0 to 9 are not listed
        // and are found by the layout's binding tags instead. For example, R.id.penBtn maps to 60,
        // so the constructor reads bindings[60] into penBtn; giving two ids the same slot would
        // make one field hold the wrong view.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.bottomControlBar, 10);
        sViewsWithIds.put(R.id.penSubmenu, 11);
        sViewsWithIds.put(R.id.selectSubmenu, 12);
        sViewsWithIds.put(R.id.shapesSubmenu, 13);
        sViewsWithIds.put(R.id.eraseSubmenu, 14);
        sViewsWithIds.put(R.id.textSubmenu, 15);
        sViewsWithIds.put(R.id.viewSubmenu, 16);
        sViewsWithIds.put(R.id.fileSubmenu, 17);
        sViewsWithIds.put(R.id.moreSubmenu, 18);
        sViewsWithIds.put(R.id.rlHwReco, 19);
        sViewsWithIds.put(R.id.mainContainer, 20);
        sViewsWithIds.put(R.id.colorContainer, 21);
        sViewsWithIds.put(R.id.selectionCanvas, 22);
        sViewsWithIds.put(R.id.itemsContainer, 23);
        sViewsWithIds.put(R.id.drawingCanvas, 24);
        sViewsWithIds.put(R.id.geoContainer, 25);
        sViewsWithIds.put(R.id.eraseCanvas, 26);
        sViewsWithIds.put(R.id.selectionContainer, 27);
        sViewsWithIds.put(R.id.selectionFrame, 28);
        sViewsWithIds.put(R.id.sub_menu_icon, 29);
        sViewsWithIds.put(R.id.scaleBtn, 30);
        sViewsWithIds.put(R.id.rotateBtn, 31);
        sViewsWithIds.put(R.id.infoText, 32);
        sViewsWithIds.put(R.id.classNameLayout, 33);
        sViewsWithIds.put(R.id.classNameText, 34);
        // This id comes from the companion module's R class, not this app's R, so the view with
        // that id must be present in this layout for slot 35 to be filled.
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.progressBar, 35);
        sViewsWithIds.put(R.id.hamButtonLayout, 36);
        sViewsWithIds.put(R.id.classDetailBtn, 37);
        sViewsWithIds.put(R.id.cardViewAudioRecorder, 38);
        sViewsWithIds.put(R.id.rlAudioRecoder, 39);
        sViewsWithIds.put(R.id.sessionRecorder, 40);
        sViewsWithIds.put(R.id.sessionRecorderBtn, 41);
        sViewsWithIds.put(R.id.audioMic, 42);
        sViewsWithIds.put(R.id.audioMicBtn, 43);
        sViewsWithIds.put(R.id.audioPlay, 44);
        sViewsWithIds.put(R.id.audioPlayBtn, 45);
        sViewsWithIds.put(R.id.audioStop, 46);
        sViewsWithIds.put(R.id.audioStopBtn, 47);
        sViewsWithIds.put(R.id.audioTimer, 48);
        sViewsWithIds.put(R.id.chronometer, 49);
        sViewsWithIds.put(R.id.audioClose, 50);
        sViewsWithIds.put(R.id.recordPlayBtn, 51);
        sViewsWithIds.put(R.id.rlPlayRevision, 52);
        sViewsWithIds.put(R.id.btnPlayRevision, 53);
        sViewsWithIds.put(R.id.backButtonLayout, 54);
        sViewsWithIds.put(R.id.classExitBtn, 55);
        sViewsWithIds.put(R.id.btnToolbarSwitchRight, 56);
        sViewsWithIds.put(R.id.btnToolbarSwitchLeft, 57);
        sViewsWithIds.put(R.id.toolbarScrollView, 58);
        sViewsWithIds.put(R.id.toolbarLayout, 59);
        sViewsWithIds.put(R.id.penBtn, 60);
        sViewsWithIds.put(R.id.penBtnText, 61);
        sViewsWithIds.put(R.id.selBtn, 62);
        sViewsWithIds.put(R.id.selBtnText, 63);
        sViewsWithIds.put(R.id.eraserBtn, 64);
        sViewsWithIds.put(R.id.eraserBtnText, 65);
        sViewsWithIds.put(R.id.stickyBtn, 66);
        sViewsWithIds.put(R.id.stickyBtnText, 67);
        sViewsWithIds.put(R.id.mycloudBtn, 68);
        sViewsWithIds.put(R.id.mycloudBtnText, 69);
        sViewsWithIds.put(R.id.mybucket, 70);
        sViewsWithIds.put(R.id.mybuckettxt, 71);
        sViewsWithIds.put(R.id.textBtn, 72);
        sViewsWithIds.put(R.id.textBtnText, 73);
        sViewsWithIds.put(R.id.flView, 74);
        sViewsWithIds.put(R.id.btnView, 75);
        sViewsWithIds.put(R.id.tvView, 76);
        sViewsWithIds.put(R.id.filepickerBtn, 77);
        sViewsWithIds.put(R.id.filepickerBtnText, 78);
        sViewsWithIds.put(R.id.shapesBtn, 79);
        sViewsWithIds.put(R.id.shapesBtnText, 80);
        sViewsWithIds.put(R.id.undoBtn, 81);
        sViewsWithIds.put(R.id.undoBtnText, 82);
        sViewsWithIds.put(R.id.redoBtn, 83);
        sViewsWithIds.put(R.id.redoBtnText, 84);
        sViewsWithIds.put(R.id.moreBtn, 85);
        sViewsWithIds.put(R.id.moreBtnText, 86);
        sViewsWithIds.put(R.id.flVideoConfLayout, 87);
        sViewsWithIds.put(R.id.askEinsBtn, 88);
        sViewsWithIds.put(R.id.upload_from_icon, 89);
        sViewsWithIds.put(R.id.createNoteBtnLayout, 90);
        sViewsWithIds.put(R.id.createNoteBtn, 91);
        sViewsWithIds.put(R.id.toolbarShowHideBtn, 92);
        sViewsWithIds.put(R.id.trashbin, 93);
        sViewsWithIds.put(R.id.askEinsWidgetFragment, 94);
        sViewsWithIds.put(R.id.classDetails, 95);
        sViewsWithIds.put(R.id.textToolFragment, 96);
        sViewsWithIds.put(R.id.noteCreateMainFragment, 97);
        sViewsWithIds.put(R.id.cloudSearchFragment, 98);
        sViewsWithIds.put(R.id.bucketFragment, 99);
        sViewsWithIds.put(R.id.loadingBackground, 100);
        sViewsWithIds.put(R.id.loadingContainer, 101);
        sViewsWithIds.put(R.id.loadingText, 102);
        // 103 is the highest slot, which is why the constructor asks mapBindings for 104 slots; a
        // new entry needs a new index and a larger count.
        sViewsWithIds.put(R.id.dropbox_content, 103);
    }
    // views
    @NonNull
    public final ImageButton askEinsBtn;
    @NonNull
    public final ConstraintLayout askEinsWidgetFragment;
    @NonNull
    public final FrameLayout audioClose;
    @NonNull
    public final FrameLayout audioMic;
    @NonNull
    public final AppCompatImageView audioMicBtn;
    @NonNull
    public final FrameLayout audioPlay;
    @NonNull
    public final AppCompatImageView audioPlayBtn;
    @NonNull
    public final FrameLayout audioStop;
    @NonNull
    public final AppCompatImageView audioStopBtn;
    @NonNull
    public final FrameLayout audioTimer;
    @NonNull
    public final RelativeLayout backButtonLayout;
    @NonNull
    public final RelativeLayout bottomBarLayout;
    @Nullable
    public final View bottomControlBar;
    @NonNull
    public final AppCompatImageButton btnPlayRevision;
    @NonNull
    public final AppCompatImageButton btnToolbarSwitchLeft;
    @NonNull
    public final AppCompatImageButton btnToolbarSwitchRight;
    @NonNull
    public final ImageButton btnView;
    @NonNull
    public final ConstraintLayout bucketFragment;
    @NonNull
    public final CardView cardViewAudioRecorder;
    @NonNull
    public final Chronometer chronometer;
    @NonNull
    public final ImageButton classDetailBtn;
    @NonNull
    public final FrameLayout classDetails;
    @NonNull
    public final ImageButton classExitBtn;
    @NonNull
    public final RelativeLayout classNameLayout;
    @NonNull
    public final TypefaceTextView classNameText;
    @NonNull
    public final ConstraintLayout cloudSearchFragment;
    @NonNull
    public final FrameLayout colorContainer;
    @NonNull
    public final ImageButton createNoteBtn;
    @NonNull
    public final RelativeLayout createNoteBtnLayout;
    @NonNull
    public final TextureCanvasView drawingCanvas;
    @NonNull
    public final FrameLayout dropboxContent;
    @NonNull
    public final CanvasView eraseCanvas;
    @Nullable
    public final View eraseSubmenu;
    @NonNull
    public final FrameLayout eraseSubmenuLayout;
    @NonNull
    public final ImageButton eraserBtn;
    @NonNull
    public final TypefaceTextView eraserBtnText;
    @Nullable
    public final View fileSubmenu;
    @NonNull
    public final FrameLayout fileSubmenuLayout;
    @NonNull
    public final ImageButton filepickerBtn;
    @NonNull
    public final TypefaceTextView filepickerBtnText;
    @NonNull
    public final FrameLayout flVideoConfLayout;
    @NonNull
    public final FrameLayout flView;
    @NonNull
    public final FrameLayout geoContainer;
    @NonNull
    public final RelativeLayout hamButtonLayout;
    @NonNull
    public final TypefaceTextView infoText;
    @NonNull
    public final FrameLayout itemsContainer;
    @NonNull
    public final View loadingBackground;
    @NonNull
    public final LinearLayout loadingContainer;
    @NonNull
    public final TypefaceTextView loadingText;
    /**
     * The type named here must match the class of the view in the layout at slot 20, or the
     * constructor's cast throws ClassCastException.
     */
    @NonNull
    public final ZoomAndPanHelper mainContainer;
    @NonNull
    public final ImageButton moreBtn;
    @NonNull
    public final TypefaceTextView moreBtnText;
    @Nullable
    public final View moreSubmenu;
    @NonNull
    public final FrameLayout moreSubmenuLayout;
    @NonNull
    public final ImageButton mybucket;
    @NonNull
    public final TypefaceTextView mybuckettxt;
    @NonNull
    public final ImageButton mycloudBtn;
    @NonNull
    public final TypefaceTextView mycloudBtnText;
    @NonNull
    public final ConstraintLayout noteCreateMainFragment;
    @NonNull
    public final ImageButton penBtn;
    @NonNull
    public final TypefaceTextView penBtnText;
    @Nullable
    public final View penSubmenu;
    @NonNull
    public final FrameLayout penSubmenuLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final AppCompatImageView recordPlayBtn;
    @NonNull
    public final ImageButton redoBtn;
    @NonNull
    public final TypefaceTextView redoBtnText;
    @NonNull
    public final RelativeLayout rlAudioRecoder;
    @Nullable
    public final View rlHwReco;
    @NonNull
    public final RelativeLayout rlPlayRevision;
    /**
     * Slot 0 of the bindings array, the view the tag check in bind() looks at.
     */
    @NonNull
    public final RelativeLayout rootMainLayout;
    @NonNull
    public final AppCompatImageView rotateBtn;
    @NonNull
    public final AppCompatImageView scaleBtn;
    @NonNull
    public final ImageButton selBtn;
    @NonNull
    public final TypefaceTextView selBtnText;
    @Nullable
    public final View selectSubmenu;
    @NonNull
    public final FrameLayout selectSubmenuLayout;
    @NonNull
    public final CanvasView selectionCanvas;
    @NonNull
    public final RelativeLayout selectionContainer;
    @NonNull
    public final View selectionFrame;
    @NonNull
    public final FrameLayout sessionRecorder;
    @NonNull
    public final AppCompatImageView sessionRecorderBtn;
    @NonNull
    public final ImageButton shapesBtn;
    @NonNull
    public final TypefaceTextView shapesBtnText;
    @Nullable
    public final View shapesSubmenu;
    @NonNull
    public final FrameLayout shapesSubmenuLayout;
    @NonNull
    public final ImageButton stickyBtn;
    @NonNull
    public final TypefaceTextView stickyBtnText;
    @NonNull
    public final AppCompatImageView subMenuIcon;
    @NonNull
    public final ImageButton textBtn;
    @NonNull
    public final TypefaceTextView textBtnText;
    @Nullable
    public final View textSubmenu;
    @NonNull
    public final FrameLayout textSubmenuLayout;
    @NonNull
    public final ConstraintLayout textToolFragment;
    @NonNull
    public final LinearLayout toolbarLayout;
    @NonNull
    public final ScrollView toolbarScrollView;
    @NonNull
    public final ImageButton toolbarShowHideBtn;
    @NonNull
    public final ImageView trashbin;
    @NonNull
    public final TypefaceTextView tvView;
    @NonNull
    public final ImageButton undoBtn;
    @NonNull
    public final TypefaceTextView undoBtnText;
    @NonNull
    public final ImageButton uploadFromIcon;
    @Nullable
    public final View viewSubmenu;
    @NonNull
    public final FrameLayout viewSubmenuLayout;
    // variables
    @Nullable
    private HomeContainer mHomeMainViewModel;
    /**
     * Starts with every bit set, so a bind counts as pending from construction until
     * executeBindings clears it.
     */
    private  long mDirtyFlags = -1L;
    /**
     * Runs mapBindings once, casts every slot into its final field, clears the placeholder tags on
     * the tag-found views, registers this binding on the root, and schedules the first bind; the
     * field order here does not matter, but all of it must finish before invalidateAll.
     */
    public ActivityHomeMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class there are no observable fields to watch, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0);
        // The library walks the tree under root and places each view in the slot given by its id
        // in sViewsWithIds or by its binding tag; slots no view fills stay null.
        final Object[] bindings = mapBindings(bindingComponent, root, 104, sIncludes, sViewsWithIds);
        // Each cast assumes the layout's view at that slot has this exact type or a subtype;
        // changing a view's class in the layout without changing it here fails at construction.
        this.askEinsBtn = (ImageButton) bindings[88];
        this.askEinsWidgetFragment = (ConstraintLayout) bindings[94];
        this.audioClose = (FrameLayout) bindings[50];
        this.audioMic = (FrameLayout) bindings[42];
        this.audioMicBtn = (AppCompatImageView) bindings[43];
        this.audioPlay = (FrameLayout) bindings[44];
        this.audioPlayBtn = (AppCompatImageView) bindings[45];
        this.audioStop = (FrameLayout) bindings[46];
        this.audioStopBtn = (AppCompatImageView) bindings[47];
        this.audioTimer = (FrameLayout) bindings[48];
        this.backButtonLayout = (RelativeLayout) bindings[54];
        // Slots 1 to 9 and slot 0 have no id entry, so they were located by their binding tags.
        this.bottomBarLayout = (RelativeLayout) bindings[1];
        // Clears the binding tag now that the view has been found, leaving getTag() free for other
        // code.
        this.bottomBarLayout.setTag(null);
        this.bottomControlBar = (View) bindings[10];
        this.btnPlayRevision = (AppCompatImageButton) bindings[53];
        this.btnToolbarSwitchLeft = (AppCompatImageButton) bindings[57];
        this.btnToolbarSwitchRight = (AppCompatImageButton) bindings[56];
        this.btnView = (ImageButton) bindings[75];
        this.bucketFragment = (ConstraintLayout) bindings[99];
        this.cardViewAudioRecorder = (CardView) bindings[38];
        this.chronometer = (Chronometer) bindings[49];
        this.classDetailBtn = (ImageButton) bindings[37];
        this.classDetails = (FrameLayout) bindings[95];
        this.classExitBtn = (ImageButton) bindings[55];
        this.classNameLayout = (RelativeLayout) bindings[33];
        this.classNameText = (TypefaceTextView) bindings[34];
        this.cloudSearchFragment = (ConstraintLayout) bindings[98];
        this.colorContainer = (FrameLayout) bindings[21];
        this.createNoteBtn = (ImageButton) bindings[91];
        this.createNoteBtnLayout = (RelativeLayout) bindings[90];
        this.drawingCanvas = (TextureCanvasView) bindings[24];
        this.dropboxContent = (FrameLayout) bindings[103];
        this.eraseCanvas = (CanvasView) bindings[26];
        this.eraseSubmenu = (View) bindings[14];
        this.eraseSubmenuLayout = (FrameLayout) bindings[5];
        this.eraseSubmenuLayout.setTag(null);
        this.eraserBtn = (ImageButton) bindings[64];
        this.eraserBtnText = (TypefaceTextView) bindings[65];
        this.fileSubmenu = (View) bindings[17];
        this.fileSubmenuLayout = (FrameLayout) bindings[8];
        this.fileSubmenuLayout.setTag(null);
        this.filepickerBtn = (ImageButton) bindings[77];
        this.filepickerBtnText = (TypefaceTextView) bindings[78];
        this.flVideoConfLayout = (FrameLayout) bindings[87];
        this.flView = (FrameLayout) bindings[74];
        this.geoContainer = (FrameLayout) bindings[25];
        this.hamButtonLayout = (RelativeLayout) bindings[36];
        this.infoText = (TypefaceTextView) bindings[32];
        this.itemsContainer = (FrameLayout) bindings[23];
        this.loadingBackground = (View) bindings[100];
        this.loadingContainer = (LinearLayout) bindings[101];
        this.loadingText = (TypefaceTextView) bindings[102];
        this.mainContainer = (ZoomAndPanHelper) bindings[20];
        this.moreBtn = (ImageButton) bindings[85];
        this.moreBtnText = (TypefaceTextView) bindings[86];
        this.moreSubmenu = (View) bindings[18];
        this.moreSubmenuLayout = (FrameLayout) bindings[9];
        this.moreSubmenuLayout.setTag(null);
        this.mybucket = (ImageButton) bindings[70];
        this.mybuckettxt = (TypefaceTextView) bindings[71];
        this.mycloudBtn = (ImageButton) bindings[68];
        this.mycloudBtnText = (TypefaceTextView) bindings[69];
        this.noteCreateMainFragment = (ConstraintLayout) bindings[97];
        this.penBtn = (ImageButton) bindings[60];
        this.penBtnText = (TypefaceTextView) bindings[61];
        this.penSubmenu = (View) bindings[11];
        this.penSubmenuLayout = (FrameLayout) bindings[2];
        this.penSubmenuLayout.setTag(null);
        this.progressBar = (ProgressBar) bindings[35];
        this.recordPlayBtn = (AppCompatImageView) bindings[51];
        this.redoBtn = (ImageButton) bindings[83];
        this.redoBtnText = (TypefaceTextView) bindings[84];
        this.rlAudioRecoder = (RelativeLayout) bindings[39];
        this.rlHwReco = (View) bindings[19];
        this.rlPlayRevision = (RelativeLayout) bindings[52];
        // Slot 0 is located by its tag like slots 1 to 9.
        this.rootMainLayout = (RelativeLayout) bindings[0];
        this.rootMainLayout.setTag(null);
        this.rotateBtn = (AppCompatImageView) bindings[31];
        this.scaleBtn = (AppCompatImageView) bindings[30];
        this.selBtn = (ImageButton) bindings[62];
        this.selBtnText = (TypefaceTextView) bindings[63];
        this.selectSubmenu = (View) bindings[12];
        this.selectSubmenuLayout = (FrameLayout) bindings[3];
        this.selectSubmenuLayout.setTag(null);
        this.selectionCanvas = (CanvasView) bindings[22];
        this.selectionContainer = (RelativeLayout) bindings[27];
        this.selectionFrame = (View) bindings[28];
        this.sessionRecorder = (FrameLayout) bindings[40];
        this.sessionRecorderBtn = (AppCompatImageView) bindings[41];
        this.shapesBtn = (ImageButton) bindings[79];
        this.shapesBtnText = (TypefaceTextView) bindings[80];
        this.shapesSubmenu = (View) bindings[13];
        this.shapesSubmenuLayout = (FrameLayout) bindings[4];
        this.shapesSubmenuLayout.setTag(null);
        this.stickyBtn = (ImageButton) bindings[66];
        this.stickyBtnText = (TypefaceTextView) bindings[67];
        this.subMenuIcon = (AppCompatImageView) bindings[29];
        this.textBtn = (ImageButton) bindings[72];
        this.textBtnText = (TypefaceTextView) bindings[73];
        this.textSubmenu = (View) bindings[15];
        this.textSubmenuLayout = (FrameLayout) bindings[6];
        this.textSubmenuLayout.setTag(null);
        this.textToolFragment = (ConstraintLayout) bindings[96];
        this.toolbarLayout = (LinearLayout) bindings[59];
        this.toolbarScrollView = (ScrollView) bindings[58];
        this.toolbarShowHideBtn = (ImageButton) bindings[92];
        this.trashbin = (ImageView) bindings[93];
        this.tvView = (TypefaceTextView) bindings[76];
        this.undoBtn = (ImageButton) bindings[81];
        this.undoBtnText = (TypefaceTextView) bindings[82];
        this.uploadFromIcon = (ImageButton) bindings[89];
        this.viewSubmenu = (View) bindings[16];
        this.viewSubmenuLayout = (FrameLayout) bindings[7];
        this.viewSubmenuLayout.setTag(null);
        // Stores this binding on the root view so the library can later return the existing
        // binding for that view.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings call now that every
        // field is set.
        invalidateAll();
    }

    /**
     * Replaces whatever flags were set with one nonzero value and asks for a rebind; any caller
     * that changes state the views depend on would go through here.
     */
    @Override
    public void invalidateAll() {
        // The flags are read and cleared under this lock in executeBindings, so an invalidate from
        // another thread cannot be lost between that read and clear.
        synchronized(this) {
            // Any nonzero value makes hasPendingBindings report true; executeBindings does not
            // test individual bits.
            mDirtyFlags = 0x2L;
        }
        // The library schedules a pending bind, which later calls executeBindings.
        requestRebind();
    }

    /**
     * Returns true exactly while mDirtyFlags is nonzero: from construction or invalidateAll until
     * the next executeBindings clears it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Generic entry point the library uses to set a layout variable by numeric id; only id 1 is
     * known here. It returns false for any other id so the caller can tell that the variable does
     * not belong to this layout.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 1 is the binding id of homeMainViewModel
        if (1 == variableId) {
            // The unchecked cast throws ClassCastException if the object is not a HomeContainer;
            // null passes the cast and is stored as null.
            setHomeMainViewModel((HomeContainer) variable);
        }
        else {
            // Unknown ids leave all state untouched.
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Only stores the reference for getHomeMainViewModel; it sets no dirty flag and requests no
     * rebind, and no view in this class reads it.
     */
    public void setHomeMainViewModel(@Nullable HomeContainer HomeMainViewModel) {
        this.mHomeMainViewModel = HomeMainViewModel;
    }
    @Nullable
    public HomeContainer getHomeMainViewModel() {
        return mHomeMainViewModel;
    }

    /**
     * Called by the library when a scheduled bind runs; it takes and clears the dirty flags under
     * the lock and pushes no values into the views, so the fields keep whatever the layout or
     * other code set.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The local copy is taken so the flags can be cleared inside the lock; nothing below
            // reads it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * No observable fields were registered (the 0 passed to super), so no change notification can
     * mark this binding dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Uses the library's default binding component; root and attachToRoot behave as in
     * LayoutInflater.inflate.
     */
    @NonNull
    public static ActivityHomeMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHomeMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates R.layout.activity_home_main and creates the binding for it,
        // passing the given parent and attach flag through.
        return android.databinding.DataBindingUtil.<ActivityHomeMainBinding>inflate(inflater, com.quadator.einsview.R.layout.activity_home_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityHomeMainBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        // Variant with no parent, delegating with the default component.
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHomeMainBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and without attaching, so layout params the parent would
        // supply are not applied, then checks and wraps the new root through bind.
        return bind(inflater.inflate(com.quadator.einsview.R.layout.activity_home_main, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityHomeMainBinding bind(@NonNull android.view.View view) {
        // For a view that is already inflated, using the default binding component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityHomeMainBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root must still carry this layout's tag; a view from another layout, or one whose
        // tag was cleared or replaced, fails here. The exception message includes the tag that was
        // found, such as null.
        if (!"layout/activity_home_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a new binding on every call; this method does not reuse one already stored on the
        // view.
        return new ActivityHomeMainBinding(bindingComponent, view);
    }
}
