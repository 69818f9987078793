/*
 * Connects the text-submenu layout to a fragment's click handlers. The eight CircleButtons send
 * clicks to noteTextPaintClicked, and the bold, cancel, color, done and size ImageButtons send
 * clicks to noteTextBtnClicked. The constructor finds all views once through mapBindings.
 * setFragment stores the fragment and marks a dirty bit, and executeBindings later copies and
 * clears the bits under the object's lock, then sets or clears the listeners. The two listener
 * classes are created once, cached and reused with the current fragment. Instances come from the
 * static inflate and bind methods, and bind refuses a root view whose tag does not name this
 * layout.
 */
package com.quadator.einsview.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quadator.einsview.R;

/**
 * Keeps a direct reference to each view of the layout and one nullable fragment variable. There
 * are no observable fields, which matches the 0 passed to the superclass constructor and the
 * constant false from onFieldChange.
 */
public class NoteTextSubmenuBinding extends ViewDataBinding {
    /**
     * The layout includes no sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the ids of views reached only by id to their slots 14 to 19 in the bindings array.
        // Slots 0 to 13 are absent here and are filled by mapBindings from the root and the other
        // views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.note_text_colors, 14);
        sViewsWithIds.put(R.id.noteTextCancelBtnText, 15);
        sViewsWithIds.put(R.id.noteTextColorBtnText, 16);
        sViewsWithIds.put(R.id.noteTextSizeBtnText, 17);
        sViewsWithIds.put(R.id.noteTextBoldBtnText, 18);
        sViewsWithIds.put(R.id.noteTextDoneBtnText, 19);
    }
    // views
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
    @NonNull
    public final android.widget.ImageButton noteTextBoldBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteTextBoldBtnText;
    @NonNull
    public final android.widget.ImageButton noteTextCancelBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteTextCancelBtnText;
    @NonNull
    public final android.widget.ImageButton noteTextColorBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteTextColorBtnText;
    @NonNull
    public final android.widget.LinearLayout noteTextColors;
    @NonNull
    public final android.widget.ImageButton noteTextDoneBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteTextDoneBtnText;
    @NonNull
    public final android.widget.ImageButton noteTextSizeBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteTextSizeBtnText;
    @NonNull
    public final android.widget.LinearLayout noteTextSubmenu;
    // variables
    @Nullable
    private com.quadator.einsview.fragments.NoteCreateFragment mFragment;
    // listeners
    private OnClickListenerImpl mFragmentNoteTextBtnClickedAndroidViewViewOnClickListener;
    /**
     * Both listeners are created on the first bind with a non-null fragment and reused afterwards.
     * setValue only changes the fragment they call.
     */
    private OnClickListenerImpl1 mFragmentNoteTextPaintClickedAndroidViewViewOnClickListener;

    public NoteTextSubmenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 20 slots: 0 is the root, 1 to 8 the CircleButtons, 9 to 13 the five
        // ImageButtons, and 14 to 19 the views from sViewsWithIds. Every cast below has to match
        // the view type in its slot, or a ClassCastException ends construction.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.mboundView1 = (at.markushi.ui.CircleButton) bindings[1];
        // Each swatch gets a distinct string tag, replacing any earlier tag. The eight share one
        // listener, so the clicked view's tag is what sets them apart.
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
        this.noteTextBoldBtn = (android.widget.ImageButton) bindings[12];
        // The ImageButtons and the root get their tags cleared to null. The views found only by id
        // (labels and the colors layout) keep theirs.
        this.noteTextBoldBtn.setTag(null);
        this.noteTextBoldBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[18];
        this.noteTextCancelBtn = (android.widget.ImageButton) bindings[9];
        this.noteTextCancelBtn.setTag(null);
        this.noteTextCancelBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[15];
        this.noteTextColorBtn = (android.widget.ImageButton) bindings[10];
        this.noteTextColorBtn.setTag(null);
        this.noteTextColorBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[16];
        this.noteTextColors = (android.widget.LinearLayout) bindings[14];
        this.noteTextDoneBtn = (android.widget.ImageButton) bindings[13];
        this.noteTextDoneBtn.setTag(null);
        this.noteTextDoneBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[19];
        this.noteTextSizeBtn = (android.widget.ImageButton) bindings[11];
        this.noteTextSizeBtn.setTag(null);
        this.noteTextSizeBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[17];
        this.noteTextSubmenu = (android.widget.LinearLayout) bindings[0];
        this.noteTextSubmenu.setTag(null);
        // setRootTag links this binding to the root view. invalidateAll then schedules the first
        // executeBindings, so listeners are set at once; they are null until a fragment is
        // supplied.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns bit 0x2 rather than ORing it in. It replaces the all-ones value
                // from the field initializer, which lasts only until the constructor makes this
                // call.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings, and again after any
            // setFragment or invalidateAll, since only executeBindings resets the flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the only variable id handled here, and setFragment passes the same id to
        // notifyPropertyChanged. Any other id changes nothing and returns false.
        if (4 == variableId) {
            // A value of another type throws ClassCastException. Null is accepted and later
            // removes every listener.
            setFragment((com.quadator.einsview.fragments.NoteCreateFragment) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setFragment(@Nullable com.quadator.einsview.fragments.NoteCreateFragment Fragment) {
        this.mFragment = Fragment;
        synchronized(this) {
            // The field is written before locking. Bit 0x1 marks the change, and requestRebind
            // schedules executeBindings instead of running it immediately. Since executeBindings
            // reads mFragment at run time, the most recent fragment set before that run is the one
            // bound.
            mDirtyFlags |= 0x1L;
        }
        // Notifies callbacks registered on this binding that variable id 4 changed.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public com.quadator.einsview.fragments.NoteCreateFragment getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so there is never a field change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy and the reset happen in one locked step. A setFragment that overlaps this pass
        // therefore keeps its bit for the next rebind instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fragment is read a single time, after the flags, so all listeners set in this pass
        // refer to the same instance.
        com.quadator.einsview.fragments.NoteCreateFragment fragment = mFragment;
        OnClickListenerImpl fragmentNoteTextBtnClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 fragmentNoteTextPaintClickedAndroidViewViewOnClickListener = null;

        // The mask 0x3 includes bit 0x1 from setFragment and bit 0x2 from invalidateAll; if
        // neither is set, no view is touched.
        if ((dirtyFlags & 0x3L) != 0) {
                // When the fragment is null, both locals stay null. The cached listeners keep
                // their old fragment but are not attached below.
                if (fragment != null) {
                    if (mFragmentNoteTextBtnClickedAndroidViewViewOnClickListener == null) {
                        mFragmentNoteTextBtnClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    // setValue returns the cached object itself, so the same listener instance is
                    // reattached on every pass.
                    fragmentNoteTextBtnClickedAndroidViewViewOnClickListener = mFragmentNoteTextBtnClickedAndroidViewViewOnClickListener.setValue(fragment);
                }
                if (fragment != null) {
                    if (mFragmentNoteTextPaintClickedAndroidViewViewOnClickListener == null) {
                        mFragmentNoteTextPaintClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    fragmentNoteTextPaintClickedAndroidViewViewOnClickListener = mFragmentNoteTextPaintClickedAndroidViewViewOnClickListener.setValue(fragment);
                }
        }
        // A null fragment leaves both locals null, so every button's listener is cleared and no
        // click reaches a null fragment. Example: setFragment(null) sets 0x1, then this block
        // calls setOnClickListener(null) on all thirteen buttons.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(fragmentNoteTextPaintClickedAndroidViewViewOnClickListener);
            // The five ImageButtons share one listener, and it hands the clicked view to
            // noteTextBtnClicked.
            this.noteTextBoldBtn.setOnClickListener(fragmentNoteTextBtnClickedAndroidViewViewOnClickListener);
            this.noteTextCancelBtn.setOnClickListener(fragmentNoteTextBtnClickedAndroidViewViewOnClickListener);
            this.noteTextColorBtn.setOnClickListener(fragmentNoteTextBtnClickedAndroidViewViewOnClickListener);
            this.noteTextDoneBtn.setOnClickListener(fragmentNoteTextBtnClickedAndroidViewViewOnClickListener);
            this.noteTextSizeBtn.setOnClickListener(fragmentNoteTextBtnClickedAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the fragment from the latest setValue; onClick forwards to it.
         */
        private com.quadator.einsview.fragments.NoteCreateFragment value;
        public OnClickListenerImpl setValue(com.quadator.einsview.fragments.NoteCreateFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the result go straight to setOnClickListener
            // and remove the listener in one step.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Uses value without a null check. executeBindings attaches this listener only after
            // setValue with a non-null fragment.
            this.value.noteTextBtnClicked(arg0); 
        }
    }
    /**
     * Like OnClickListenerImpl but calls noteTextPaintClicked. It is the one listener shared by
     * the eight CircleButtons.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.quadator.einsview.fragments.NoteCreateFragment value;
        public OnClickListenerImpl1 setValue(com.quadator.einsview.fragments.NoteCreateFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.noteTextPaintClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static NoteTextSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. A non-null root with attachToRoot true also adds the
        // inflated layout to it.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteTextSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates the binding. The cast expects that
        // binding to be an instance of this class.
        return (NoteTextSubmenuBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.quadator.einsview.R.layout.note_text_submenu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static NoteTextSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteTextSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then checks the root's tag and maps the views
        // through bind.
        return bind(inflater.inflate(com.quadator.einsview.R.layout.note_text_submenu, null, false), bindingComponent);
    }
    @NonNull
    public static NoteTextSubmenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteTextSubmenuBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root's tag must equal exactly this string. Anything else, null included, throws a
        // RuntimeException whose message reports the tag found.
        if (!"layout/note_text_submenu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Builds a new binding each call; the constructor maps the views and schedules the first
        // bind.
        return new NoteTextSubmenuBinding(bindingComponent, view);
    }
}
