/*
 * Connects the note_pen_submenu layout to a NoteCreateFragment. The constructor collects eight
 * color CircleButtons, four ImageButtons, their text views and a container, tags the color buttons
 * with color strings and schedules a first rebind. setFragment or setVariable store the fragment,
 * set a dirty bit and request a rebind. executeBindings reads and clears the bits under the
 * object's lock and installs two click listeners: one sends color-button clicks to
 * noteSketchPaintClicked, the other sends clicks on noteSketchUndoBtn, noteSketchMarkerBtn,
 * noteSketchPenBtn and noteSketchDoneBtn to noteSketchBtnClicked, each with the clicked view. The
 * static inflate and bind methods build an instance from the layout or from an inflated root view.
 */
package com.quadator.einsview.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.quadator.einsview.R;
import com.quadator.einsview.fragments.NoteCreateFragment;

public class NotePenSubmenuBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Five views are looked up by id, in slots 13 to 17. The constructor takes slot 0 as the
        // root, 1 to 8 as the color buttons and 9 to 12 as the four ImageButtons.
        sViewsWithIds.put(R.id.note_paint_colors, 13);
        sViewsWithIds.put(R.id.noteSketchUndoBtnText, 14);
        sViewsWithIds.put(R.id.noteSketchMarkerBtnText, 15);
        sViewsWithIds.put(R.id.noteSketchPenText, 16);
        sViewsWithIds.put(R.id.noteSketchDoneBtnText, 17);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout notePaintColors;
    @NonNull
    public final android.widget.LinearLayout notePenSubmenu;
    /**
     * Each of the four ImageButtons gets the same noteSketchBtnClicked listener in
     * executeBindings.
     */
    @NonNull
    public final android.widget.ImageButton noteSketchDoneBtn;
    /**
     * The text views are only exposed to callers; executeBindings never changes them.
     */
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteSketchDoneBtnText;
    @NonNull
    public final android.widget.ImageButton noteSketchMarkerBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteSketchMarkerBtnText;
    @NonNull
    public final android.widget.ImageButton noteSketchPenBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteSketchPenText;
    @NonNull
    public final android.widget.ImageButton noteSketchUndoBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteSketchUndoBtnText;
    /**
     * The eight color buttons in slots 1 to 8 get a color tag in the constructor and share the
     * paint listener.
     */
    @NonNull
    private final at.markushi.ui.CircleButton mboundView1;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView2;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView3;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView4;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView5;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView6;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView7;
    @NonNull
    private final at.markushi.ui.CircleButton mboundView8;
    // variables
    @Nullable
    private NoteCreateFragment mFragment;
    // listeners
    private OnClickListenerImpl mFragmentNoteSketchBtnClickedAndroidViewViewOnClickListener;
    /**
     * There is one cached listener for each fragment method. Both are created on the first rebind
     * that has a fragment and reused afterwards.
     */
    private OnClickListenerImpl1 mFragmentNoteSketchPaintClickedAndroidViewViewOnClickListener;

    /**
     * Expects the root view of note_pen_submenu; the size of 18 covers slots 0 to 17 read below.
     * The call to invalidateAll at the end makes sure the listeners are set on the next rebind
     * even without a fragment.
     */
    public NotePenSubmenuBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.mboundView1 = (at.markushi.ui.CircleButton) bindings[1];
        // onClick receives the clicked button, so the paint handler has access to this string
        // through getTag.
        this.mboundView1.setTag("#FF000000");
        this.mboundView2 = (at.markushi.ui.CircleButton) bindings[2];
        this.mboundView2.setTag("#FFBD10E0");
        this.mboundView3 = (at.markushi.ui.CircleButton) bindings[3];
        this.mboundView3.setTag("#FF7ED321");
        this.mboundView4 = (at.markushi.ui.CircleButton) bindings[4];
        this.mboundView4.setTag("#FFF8E71C");
        this.mboundView5 = (at.markushi.ui.CircleButton) bindings[5];
        this.mboundView5.setTag("#FF660000");
        this.mboundView6 = (at.markushi.ui.CircleButton) bindings[6];
        this.mboundView6.setTag("#FFD0021B");
        this.mboundView7 = (at.markushi.ui.CircleButton) bindings[7];
        this.mboundView7.setTag("#FF202E3A");
        this.mboundView8 = (at.markushi.ui.CircleButton) bindings[8];
        this.mboundView8.setTag("#FFFEC110");
        this.notePaintColors = (android.widget.LinearLayout) bindings[13];
        this.notePenSubmenu = (android.widget.LinearLayout) bindings[0];
        // The root and the four ImageButtons end up with null tags. The container and the text
        // views keep whatever tag they were inflated with.
        this.notePenSubmenu.setTag(null);
        this.noteSketchDoneBtn = (android.widget.ImageButton) bindings[12];
        this.noteSketchDoneBtn.setTag(null);
        this.noteSketchDoneBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[17];
        this.noteSketchMarkerBtn = (android.widget.ImageButton) bindings[10];
        this.noteSketchMarkerBtn.setTag(null);
        this.noteSketchMarkerBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[15];
        this.noteSketchPenBtn = (android.widget.ImageButton) bindings[11];
        this.noteSketchPenBtn.setTag(null);
        this.noteSketchPenText = (com.android.graphics.helpers.TypefaceTextView) bindings[16];
        this.noteSketchUndoBtn = (android.widget.ImageButton) bindings[9];
        this.noteSketchUndoBtn.setTag(null);
        this.noteSketchUndoBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[14];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns instead of OR-ing, so a pending 0x1 bit is dropped. That is harmless
                // because executeBindings tests both bits together through the 0x3 mask.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, including the all-ones starting value that exists
            // before the constructor calls invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the only variable id accepted here; other ids return false and change nothing. A
        // non-null value of the wrong type throws ClassCastException in the cast.
        if (4 == variableId) {
            setFragment((NoteCreateFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * The fragment is stored before bit 0x1 is set, so a rebind that sees the bit also sees the
     * new value. Example: after construction the flags are 0x2; setFragment(f) makes them 0x3, and
     * the next executeBindings points both listeners at f.
     */
    public void setFragment(@Nullable NoteCreateFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public NoteCreateFragment getFragment() {
        return mFragment;
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Takes a copy and clears the flags in one locked step, so a setFragment during this pass
        // sets a fresh bit and triggers another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener noteSketchBtnClickedAndroidViewViewOnClickListener = null;
        android.view.View.OnClickListener noteSketchPaintClickedAndroidViewViewOnClickListener = null;
        // Read once so the null check and both setValue calls use the same fragment.
        NoteCreateFragment fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;


        fragmentJavaLangObjectNull = (fragment) != (null);
        // Either dirty bit is enough. With a null fragment both local listeners stay null.
        if ((dirtyFlags & 0x3L) != 0 && fragmentJavaLangObjectNull) {




                // The ternary creates the cached listener only on first use and assigns it to the
                // field, then setValue rebinds it to this fragment and returns it.
                noteSketchBtnClickedAndroidViewViewOnClickListener = (((mFragmentNoteSketchBtnClickedAndroidViewViewOnClickListener == null) ? (mFragmentNoteSketchBtnClickedAndroidViewViewOnClickListener = new OnClickListenerImpl()) : mFragmentNoteSketchBtnClickedAndroidViewViewOnClickListener).setValue(fragment));
                // Same pattern for the paint listener, which is a separate class because it calls
                // a different fragment method.
                noteSketchPaintClickedAndroidViewViewOnClickListener = (((mFragmentNoteSketchPaintClickedAndroidViewViewOnClickListener == null) ? (mFragmentNoteSketchPaintClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1()) : mFragmentNoteSketchPaintClickedAndroidViewViewOnClickListener).setValue(fragment));
        }
        // Also runs with a null fragment, and then it clears the listeners on all twelve buttons.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(noteSketchPaintClickedAndroidViewViewOnClickListener);
            // The four ImageButtons share one listener, so the view argument passed to
            // noteSketchBtnClicked is the only thing that tells them apart.
            this.noteSketchDoneBtn.setOnClickListener(noteSketchBtnClickedAndroidViewViewOnClickListener);
            this.noteSketchMarkerBtn.setOnClickListener(noteSketchBtnClickedAndroidViewViewOnClickListener);
            this.noteSketchPenBtn.setOnClickListener(noteSketchBtnClickedAndroidViewViewOnClickListener);
            this.noteSketchUndoBtn.setOnClickListener(noteSketchBtnClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that receives the ImageButton clicks; replaced on every rebind that has a
         * fragment.
         */
        private NoteCreateFragment value;
        public OnClickListenerImpl setValue(NoteCreateFragment value) {
            this.value = value;
            // Returns null for a null fragment, so the caller installs no listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Needs value to be non-null; the binding installs this listener only after setValue
            // has received a non-null fragment.
            this.value.noteSketchBtnClicked(arg0); 
        }
    }
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        /**
         * The fragment that receives color-button clicks, kept apart from the other listener's
         * value.
         */
        private NoteCreateFragment value;
        public OnClickListenerImpl1 setValue(NoteCreateFragment value) {
            this.value = value;
            // Returns null for a null fragment, so the color buttons get no listener.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Needs value to be non-null, which holds because the binding installs this listener
            // only after a non-null setValue.
            this.value.noteSketchPaintClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated layout is
     * added to root.
     */
    @NonNull
    public static NotePenSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NotePenSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<NotePenSubmenuBinding>inflate(inflater, com.quadator.einsview.R.layout.note_pen_submenu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static NotePenSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NotePenSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent supplies layout parameters, then binds the result
        // directly.
        return bind(inflater.inflate(com.quadator.einsview.R.layout.note_pen_submenu, null, false), bindingComponent);
    }
    @NonNull
    public static NotePenSubmenuBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NotePenSubmenuBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that does not carry this layout's root tag, so a view from another
        // layout cannot be bound here.
        if (!"layout/note_pen_submenu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NotePenSubmenuBinding(bindingComponent, view);
    }
/* flag mapping
    flag 0 (0x1L): fragment
    flag 1 (0x2L): null
    flag mapping end*/
}
