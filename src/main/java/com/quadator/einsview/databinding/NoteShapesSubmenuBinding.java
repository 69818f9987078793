/*
 * Connects the shapes-submenu layout to a fragment's click handlers. The eight CircleButtons send
 * clicks to the fragment's noteShapesPaintClicked, and the line, circle, rect and done
 * ImageButtons send clicks to noteShapesBtnClicked. The constructor locates every view once
 * through mapBindings. setFragment stores the fragment and sets a dirty bit, and executeBindings
 * later copies and clears the dirty bits under the object's lock, then attaches or detaches the
 * two listeners. Both listener classes are created once, cached in fields and reused, and each
 * holds the current fragment. Instances come from the static inflate and bind methods, and bind
 * rejects a root view whose tag does not name this layout.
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
 * Keeps a direct reference to each view of the layout plus one nullable fragment variable. No
 * observable fields are tracked, which matches the 0 given to the superclass constructor and
 * onFieldChange returning false.
 */
public class NoteShapesSubmenuBinding extends ViewDataBinding {
    /**
     * The layout includes no sub-layouts, so mapBindings receives null for them.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps the ids of views that are reached only by id to their slots 13 to 18 in the
        // bindings array. Slots 0 to 12 are not listed here and are filled by mapBindings from the
        // root and the remaining views.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.note_shapes_paint_colors, 13);
        sViewsWithIds.put(R.id.note_shapes_type_layout, 14);
        sViewsWithIds.put(R.id.noteShapesLineBtnText, 15);
        sViewsWithIds.put(R.id.noteShapesCircleBtnText, 16);
        sViewsWithIds.put(R.id.noteShapesRectBtnText, 17);
        sViewsWithIds.put(R.id.noteShapesDoneBtnText, 18);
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
    public final android.widget.ImageButton noteShapesCircleBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteShapesCircleBtnText;
    @NonNull
    public final android.widget.ImageButton noteShapesDoneBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteShapesDoneBtnText;
    @NonNull
    public final android.widget.ImageButton noteShapesLineBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteShapesLineBtnText;
    @NonNull
    public final android.widget.LinearLayout noteShapesPaintColors;
    @NonNull
    public final android.widget.ImageButton noteShapesRectBtn;
    @NonNull
    public final com.android.graphics.helpers.TypefaceTextView noteShapesRectBtnText;
    @NonNull
    public final android.widget.LinearLayout noteShapesSubmenu;
    @NonNull
    public final android.widget.LinearLayout noteShapesTypeLayout;
    // variables
    @Nullable
    private com.quadator.einsview.fragments.NoteCreateFragment mFragment;
    // listeners
    private OnClickListenerImpl mFragmentNoteShapesBtnClickedAndroidViewViewOnClickListener;
    /**
     * Both listener objects are created on the first bind that has a non-null fragment and are
     * reused afterwards. setValue only changes which fragment they forward to.
     */
    private OnClickListenerImpl1 mFragmentNoteShapesPaintClickedAndroidViewViewOnClickListener;

    public NoteShapesSubmenuBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 19 slots: 0 is the root, 1 to 8 the CircleButtons, 9 to 12 the
        // ImageButtons, and 13 to 18 the views from sViewsWithIds. Each cast below must match the
        // view type in its slot, or construction fails with ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds);
        this.mboundView1 = (at.markushi.ui.CircleButton) bindings[1];
        // Each swatch gets its own string tag, replacing any tag it had before. All eight share
        // one listener, so the clicked view's tag is what differs between them.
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
        this.noteShapesCircleBtn = (android.widget.ImageButton) bindings[10];
        // The ImageButtons and the root have their tags cleared to null. Views reached only by id
        // (labels, type layout, paint colors) keep their tags.
        this.noteShapesCircleBtn.setTag(null);
        this.noteShapesCircleBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[16];
        this.noteShapesDoneBtn = (android.widget.ImageButton) bindings[12];
        this.noteShapesDoneBtn.setTag(null);
        this.noteShapesDoneBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[18];
        this.noteShapesLineBtn = (android.widget.ImageButton) bindings[9];
        this.noteShapesLineBtn.setTag(null);
        this.noteShapesLineBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[15];
        this.noteShapesPaintColors = (android.widget.LinearLayout) bindings[13];
        this.noteShapesRectBtn = (android.widget.ImageButton) bindings[11];
        this.noteShapesRectBtn.setTag(null);
        this.noteShapesRectBtnText = (com.android.graphics.helpers.TypefaceTextView) bindings[17];
        this.noteShapesSubmenu = (android.widget.LinearLayout) bindings[0];
        this.noteShapesSubmenu.setTag(null);
        this.noteShapesTypeLayout = (android.widget.LinearLayout) bindings[14];
        // setRootTag ties this binding to the root view. invalidateAll then schedules the first
        // executeBindings, so listeners are set even before any fragment exists; with no fragment
        // they are set to null.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns bit 0x2 rather than ORing it in. It replaces the all-ones value
                // from the field initializer, which holds only until the constructor reaches this
                // call.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true from construction until the first executeBindings run, and again after
            // any setFragment or invalidateAll, because only executeBindings resets the flags to
            // 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the only variable id this binding accepts, the same id setFragment passes to
        // notifyPropertyChanged. Any other id leaves the binding unchanged and returns false.
        if (4 == variableId) {
            // A value of another type throws ClassCastException here. Null is accepted and later
            // detaches every listener.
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
            // The field is written before the lock is taken. Bit 0x1 records the change, and
            // requestRebind schedules executeBindings instead of running it now. Because
            // executeBindings reads mFragment when it runs, the latest fragment set before that
            // run is the one bound.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property-change callbacks registered on this binding for variable id 4.
        notifyPropertyChanged(4);
        super.requestRebind();
    }
    @Nullable
    public com.quadator.einsview.fragments.NoteCreateFragment getFragment() {
        return mFragment;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change is ever handled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and cleared in one locked step. A setFragment that runs during this
        // pass therefore leaves its bit set for the next rebind instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The fragment is read once, after the flags, so every listener attached in this pass
        // targets the same instance.
        com.quadator.einsview.fragments.NoteCreateFragment fragment = mFragment;
        OnClickListenerImpl fragmentNoteShapesBtnClickedAndroidViewViewOnClickListener = null;
        OnClickListenerImpl1 fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener = null;

        // The mask 0x3 covers both bits, so either setFragment (0x1) or invalidateAll (0x2)
        // triggers the work. With neither bit set, nothing is touched.
        if ((dirtyFlags & 0x3L) != 0) {
                // With a null fragment the locals stay null. The cached listeners keep their
                // previous fragment but are not attached below.
                if (fragment != null) {
                    if (mFragmentNoteShapesBtnClickedAndroidViewViewOnClickListener == null) {
                        mFragmentNoteShapesBtnClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                    }
                    fragmentNoteShapesBtnClickedAndroidViewViewOnClickListener = mFragmentNoteShapesBtnClickedAndroidViewViewOnClickListener.setValue(fragment);
                }
                if (fragment != null) {
                    if (mFragmentNoteShapesPaintClickedAndroidViewViewOnClickListener == null) {
                        mFragmentNoteShapesPaintClickedAndroidViewViewOnClickListener = new OnClickListenerImpl1();
                    }
                    fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener = mFragmentNoteShapesPaintClickedAndroidViewViewOnClickListener.setValue(fragment);
                }
        }
        // A null fragment detaches the clicks, so a press never calls into a null fragment.
        // Example: setFragment(null) sets 0x1, and this block then calls setOnClickListener(null)
        // on all twelve buttons.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(fragmentNoteShapesPaintClickedAndroidViewViewOnClickListener);
            // The four ImageButtons share one listener, and it passes the clicked view to
            // noteShapesBtnClicked.
            this.noteShapesCircleBtn.setOnClickListener(fragmentNoteShapesBtnClickedAndroidViewViewOnClickListener);
            this.noteShapesDoneBtn.setOnClickListener(fragmentNoteShapesBtnClickedAndroidViewViewOnClickListener);
            this.noteShapesLineBtn.setOnClickListener(fragmentNoteShapesBtnClickedAndroidViewViewOnClickListener);
            this.noteShapesRectBtn.setOnClickListener(fragmentNoteShapesBtnClickedAndroidViewViewOnClickListener);
        }
    }
    // callback impls
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * Holds the fragment that the most recent setValue stored; onClick forwards to it.
         */
        private com.quadator.einsview.fragments.NoteCreateFragment value;
        public OnClickListenerImpl setValue(com.quadator.einsview.fragments.NoteCreateFragment value) {
            this.value = value;
            // Returning null for a null fragment lets the caller hand the result straight to
            // setOnClickListener, clearing the listener in the same step.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Dereferences value without a check. executeBindings only calls setValue with a
            // non-null fragment before attaching this listener.
            this.value.noteShapesBtnClicked(arg0); 
        }
    }
    /**
     * Works like OnClickListenerImpl but forwards to noteShapesPaintClicked. It is the single
     * listener shared by the eight CircleButtons.
     */
    public static class OnClickListenerImpl1 implements android.view.View.OnClickListener{
        private com.quadator.einsview.fragments.NoteCreateFragment value;
        public OnClickListenerImpl1 setValue(com.quadator.einsview.fragments.NoteCreateFragment value) {
            this.value = value;
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            this.value.noteShapesPaintClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): fragment
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static NoteShapesSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component. A non-null root with attachToRoot true also adds the
        // layout to that root.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteShapesSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and builds the binding. The cast expects the binding
        // produced for this layout to be of this class.
        return (NoteShapesSubmenuBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, com.quadator.einsview.R.layout.note_shapes_submenu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static NoteShapesSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteShapesSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attaching, then validates the root's tag and maps the
        // views through bind.
        return bind(inflater.inflate(com.quadator.einsview.R.layout.note_shapes_submenu, null, false), bindingComponent);
    }
    @NonNull
    public static NoteShapesSubmenuBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteShapesSubmenuBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root must carry exactly this tag string. Any other tag, including null, throws a
        // RuntimeException whose message shows the actual tag.
        if (!"layout/note_shapes_submenu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Constructs a new binding, which maps the views and schedules its first bind.
        return new NoteShapesSubmenuBinding(bindingComponent, view);
    }
}
