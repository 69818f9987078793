/*
 * Connects the note_colors_submenu layout to a NoteCreateFragment. The constructor collects the
 * layout's views, tags eight CircleButtons with color strings and schedules a first rebind. A
 * fragment comes in through setFragment or setVariable, which set a dirty bit and request a
 * rebind. executeBindings later reads and clears the dirty bits under the object's lock, then
 * installs one shared click listener on all eight buttons; that listener forwards each click, with
 * the clicked view, to the fragment's noteColorsPaintClicked. The static inflate and bind methods
 * build an instance from the layout or from an already inflated root view.
 */
package com.quadator.einsview.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.quadator.einsview.R;
import com.quadator.einsview.fragments.NoteCreateFragment;

public class NoteColorsSubmenuBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Only the paint-colors container is looked up by view id, and it lands in slot 9 of the
        // bindings array; the constructor takes slot 0 as the root and slots 1 to 8 as the
        // buttons.
        sViewsWithIds.put(R.id.note_colors_paint_colors, 9);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout noteColorsPaintColors;
    @NonNull
    public final android.widget.LinearLayout noteColorsSubmenu;
    /**
     * The eight buttons in slots 1 to 8 each get a color string as tag in the constructor and the
     * same click listener in executeBindings.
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
    private OnClickListenerImpl mFragmentNoteColorsPaintClickedAndroidViewViewOnClickListener;

    /**
     * Expects the root view of note_colors_submenu; the size of 10 covers slots 0 to 9 read below.
     * The call to invalidateAll at the end makes sure the listeners are set on the next rebind
     * even if no fragment was ever given.
     */
    public NoteColorsSubmenuBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView1 = (at.markushi.ui.CircleButton) bindings[1];
        // The tag stays on the view, and onClick receives the clicked button, so the handler has
        // access to this string through getTag.
        this.mboundView1.setTag("#FFF9B1");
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
        this.noteColorsPaintColors = (android.widget.LinearLayout) bindings[9];
        this.noteColorsSubmenu = (android.widget.LinearLayout) bindings[0];
        // The root ends up with a null tag; setRootTag then stores this binding on it.
        this.noteColorsSubmenu.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Assigns instead of OR-ing, so a pending 0x1 bit is dropped. That loses nothing, because
        // executeBindings tests both bits together through the 0x3 mask.
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True whenever any bit is set, including the all-ones starting value that exists before
        // the constructor calls invalidateAll.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 4 is the only variable id this binding accepts; any other id returns false and changes
        // nothing. A non-null value that is not a NoteCreateFragment throws ClassCastException in
        // the cast.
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
     * the next executeBindings installs a listener bound to f.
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
        // Takes a copy and clears the flags in one locked step, so a setFragment that arrives
        // during this pass sets a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        android.view.View.OnClickListener noteColorsPaintClickedAndroidViewViewOnClickListener = null;
        // Read once into a local so both checks below see the same fragment.
        NoteCreateFragment fragment = mFragment;
        // fragment != null
        boolean fragmentJavaLangObjectNull = false;


        fragmentJavaLangObjectNull = (fragment) != (null);
        // Either dirty bit is enough. With a null fragment this block is skipped and the local
        // listener stays null.
        if ((dirtyFlags & 0x3L) != 0 && fragmentJavaLangObjectNull) {



                if (mFragmentNoteColorsPaintClickedAndroidViewViewOnClickListener == null) {
                    mFragmentNoteColorsPaintClickedAndroidViewViewOnClickListener = new OnClickListenerImpl();
                }
                // setValue returns the same cached object, so the buttons keep one listener that
                // now points at this fragment.
                noteColorsPaintClickedAndroidViewViewOnClickListener = mFragmentNoteColorsPaintClickedAndroidViewViewOnClickListener.setValue(fragment);
        }
        // Also runs when the fragment is null; in that case every button's listener is set to null
        // and clicks do nothing.
        if ((dirtyFlags & 0x3L) != 0) {

            this.mboundView1.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView2.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView3.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView4.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView5.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView6.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView7.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
            this.mboundView8.setOnClickListener(noteColorsPaintClickedAndroidViewViewOnClickListener);
        }
    }
    // Listener Stub Implementations
    public static class OnClickListenerImpl implements android.view.View.OnClickListener{
        /**
         * The fragment that receives clicks; replaced on every rebind that has a fragment.
         */
        private NoteCreateFragment value;
        public OnClickListenerImpl setValue(NoteCreateFragment value) {
            this.value = value;
            // Returns null for a null fragment, so the caller installs no listener at all.
            return value == null ? null : this;
        }
        @Override
        public void onClick(android.view.View arg0) {
            // Needs value to be non-null; the binding installs this listener only after setValue
            // has received a non-null fragment.
            this.value.noteColorsPaintClicked(arg0); 
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    /**
     * Uses the default binding component; attachToRoot decides whether the inflated layout is
     * added to root.
     */
    @NonNull
    public static NoteColorsSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteColorsSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return android.databinding.DataBindingUtil.<NoteColorsSubmenuBinding>inflate(inflater, com.quadator.einsview.R.layout.note_colors_submenu, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static NoteColorsSubmenuBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteColorsSubmenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent supplies layout parameters, then binds the result
        // directly.
        return bind(inflater.inflate(com.quadator.einsview.R.layout.note_colors_submenu, null, false), bindingComponent);
    }
    @NonNull
    public static NoteColorsSubmenuBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static NoteColorsSubmenuBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Rejects any view that does not carry this layout's root tag, so a view from another
        // layout cannot be bound here.
        if (!"layout/note_colors_submenu_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new NoteColorsSubmenuBinding(bindingComponent, view);
    }
/* flag mapping
    flag 0 (0x1L): fragment
    flag 1 (0x2L): null
    flag mapping end*/
}
