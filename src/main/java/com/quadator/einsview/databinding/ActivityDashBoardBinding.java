/*
 * Holds typed references to the views of the dashboard activity layout, found once when the
 * binding is built. The static inflate and bind methods all end in the constructor. The
 * constructor has the data binding library walk the view tree into a 34-slot array, using the
 * id-to-slot table for views with ids and slot 0 for the root, and then casts each slot into a
 * field. The class binds no variables or expressions, so the dirty-flag methods only track and
 * clear a pending-rebind state and write nothing to the views.
 */
package com.quadator.einsview.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TextInputEditText;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.graphics.helpers.TypefaceButton;
import com.android.graphics.helpers.TypefaceTextView;
import com.quadator.einsview.R;
import com.quadator.einsview.widget.SpinnerWidget;

public class ActivityDashBoardBinding extends ViewDataBinding  {

    /**
     * Null because no layouts are registered as included bindings, so mapBindings has no nested
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the layout to its slot in the array built by mapBindings; slots 1 to 33
     * match the indexes the constructor reads, and slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        // Ids come from two R classes, the app's own and the companion module's, so each named id
        // must exist in the class it is read from for this to compile.
        sViewsWithIds.put(R.id.topBarDashboard, 1);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.userChangeSignUpBtn, 2);
        sViewsWithIds.put(R.id.importClassBtn, 3);
        sViewsWithIds.put(R.id.selectClassesBtn, 4);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.dashBoardItemLayout, 5);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.llContainer, 6);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.newClassBtnLayout, 7);
        sViewsWithIds.put(R.id.newClassBtn, 8);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.joinClassBtnLayout, 9);
        sViewsWithIds.put(R.id.joinClassBtn, 10);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.remoteClassBtnLayout, 11);
        sViewsWithIds.put(R.id.remoteClassBtn, 12);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.flClassGrid, 13);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.classGrid, 14);
        sViewsWithIds.put(R.id.askEinsDashboardLayout, 15);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.askEinsDashboardBtn, 16);
        sViewsWithIds.put(R.id.loadingBackground, 17);
        sViewsWithIds.put(R.id.loadingContainer, 18);
        sViewsWithIds.put(R.id.loadingBar, 19);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.spark_loading, 20);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.progressBar, 21);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.loadingtxt, 22);
        sViewsWithIds.put(R.id.licenseActivateFragment, 23);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.tvConnectionType, 24);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.wifistateText, 25);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.wifissidText, 26);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.searchClassesBtn, 27);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.rlAddUser, 28);
        sViewsWithIds.put(R.id.tvAddUser, 29);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.rlSpinner, 30);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.acsUsers, 31);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.inputTextClassName, 32);
        sViewsWithIds.put(com.quadator.einsview.companion.R.id.menuButton, 33);
    }
    // views
    @NonNull
    public final SpinnerWidget acsUsers;
    @NonNull
    public final ImageButton askEinsDashboardBtn;
    @NonNull
    public final RelativeLayout askEinsDashboardLayout;
    @NonNull
    public final RecyclerView classGrid;
    @NonNull
    public final LinearLayout dashBoardItemLayout;
    @NonNull
    public final FrameLayout flClassGrid;
    @NonNull
    public final TypefaceTextView importClassBtn;
    @NonNull
    public final TextInputEditText inputTextClassName;
    @NonNull
    public final ImageView joinClassBtn;
    @NonNull
    public final LinearLayout joinClassBtnLayout;
    @NonNull
    public final ConstraintLayout licenseActivateFragment;
    @NonNull
    public final LinearLayout llContainer;
    @NonNull
    public final View loadingBackground;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final LinearLayout loadingContainer;
    @NonNull
    public final TypefaceTextView loadingtxt;
    @NonNull
    public final ImageButton menuButton;
    @NonNull
    public final ImageView newClassBtn;
    @NonNull
    public final LinearLayout newClassBtnLayout;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ImageView remoteClassBtn;
    @NonNull
    public final LinearLayout remoteClassBtnLayout;
    @NonNull
    public final RelativeLayout rlAddUser;
    /**
     * Root view of the layout, taken from slot 0 rather than from the id table.
     */
    @NonNull
    public final RelativeLayout rlBg;
    @NonNull
    public final RelativeLayout rlSpinner;
    @NonNull
    public final ImageButton searchClassesBtn;
    @NonNull
    public final TypefaceButton selectClassesBtn;
    /**
     * Field name differs from its id spark_loading; it is filled from slot 20.
     */
    @NonNull
    public final ImageView sparkLoading;
    @NonNull
    public final LinearLayout topBarDashboard;
    @NonNull
    public final TextView tvAddUser;
    @NonNull
    public final TypefaceTextView tvConnectionType;
    @NonNull
    public final ImageButton userChangeSignUpBtn;
    @NonNull
    public final TypefaceTextView wifissidText;
    @NonNull
    public final TypefaceTextView wifistateText;

    /**
     * Pending changes; -1 marks everything dirty at creation, any nonzero value makes
     * hasPendingBindings report true, and executeBindings resets it to 0.
     */
    private long mDirtyFlags = -1;
    public ActivityDashBoardBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The third argument is the number of observable fields this binding listens to; zero
        // matches onFieldChange never asking for a rebind.
        super(bindingComponent, root, 0);
        // Returns one slot per id-table entry plus the root, 34 in all; for example the view with
        // id classGrid lands in bindings[14] because the table maps it to 14, and a slot stays
        // null if the view tree lacks that id, which the casts below pass through unchanged.
        final Object[] bindings = mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds);
        this.acsUsers = (com.quadator.einsview.widget.SpinnerWidget) bindings[31];
        this.askEinsDashboardBtn = (android.widget.ImageButton) bindings[16];
        this.askEinsDashboardLayout = (android.widget.RelativeLayout) bindings[15];
        this.classGrid = (android.support.v7.widget.RecyclerView) bindings[14];
        this.dashBoardItemLayout = (android.widget.LinearLayout) bindings[5];
        this.flClassGrid = (android.widget.FrameLayout) bindings[13];
        this.importClassBtn = (com.android.graphics.helpers.TypefaceTextView) bindings[3];
        this.inputTextClassName = (android.support.design.widget.TextInputEditText) bindings[32];
        this.joinClassBtn = (android.widget.ImageView) bindings[10];
        this.joinClassBtnLayout = (android.widget.LinearLayout) bindings[9];
        this.licenseActivateFragment = (android.support.constraint.ConstraintLayout) bindings[23];
        this.llContainer = (android.widget.LinearLayout) bindings[6];
        this.loadingBackground = (android.view.View) bindings[17];
        this.loadingBar = (android.widget.ProgressBar) bindings[19];
        this.loadingContainer = (android.widget.LinearLayout) bindings[18];
        this.loadingtxt = (com.android.graphics.helpers.TypefaceTextView) bindings[22];
        this.menuButton = (android.widget.ImageButton) bindings[33];
        this.newClassBtn = (android.widget.ImageView) bindings[8];
        this.newClassBtnLayout = (android.widget.LinearLayout) bindings[7];
        this.progressBar = (android.widget.ProgressBar) bindings[21];
        this.remoteClassBtn = (android.widget.ImageView) bindings[12];
        this.remoteClassBtnLayout = (android.widget.LinearLayout) bindings[11];
        this.rlAddUser = (android.widget.RelativeLayout) bindings[28];
        this.rlBg = (android.widget.RelativeLayout) bindings[0];
        // Clears the root's tag after mapping; bind reads that tag before construction, so its
        // check has already passed.
        this.rlBg.setTag(null);
        this.rlSpinner = (android.widget.RelativeLayout) bindings[30];
        this.searchClassesBtn = (android.widget.ImageButton) bindings[27];
        this.selectClassesBtn = (com.android.graphics.helpers.TypefaceButton) bindings[4];
        this.sparkLoading = (android.widget.ImageView) bindings[20];
        this.topBarDashboard = (android.widget.LinearLayout) bindings[1];
        this.tvAddUser = (android.widget.TextView) bindings[29];
        this.tvConnectionType = (com.android.graphics.helpers.TypefaceTextView) bindings[24];
        this.userChangeSignUpBtn = (android.widget.ImageButton) bindings[2];
        this.wifissidText = (com.android.graphics.helpers.TypefaceTextView) bindings[26];
        this.wifistateText = (com.android.graphics.helpers.TypefaceTextView) bindings[25];
        // Stores this binding on the root view so the data binding library can find it from the
        // view later.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    /**
     * Sets the flag to 1 under the lock shared with hasPendingBindings and executeBindings, then
     * asks the library to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 1;
        }
        requestRebind();
    }

    /**
     * Reads the flag under the same lock as the writers, so a value set on another thread is seen;
     * stays true until executeBindings clears it.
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
     * Accepts any variable id and reports it as set without storing the value, since the class has
     * no variable fields to assign.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * Never requests a rebind, as no observable fields are registered.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }


    /**
     * Clears the dirty flags under the lock, which makes hasPendingBindings return false; no view
     * properties are set here.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    /**
     * Inflates through DataBindingUtil with the library's default component; the overload below
     * does the same with a given component.
     */
    @NonNull
    public static ActivityDashBoardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDashBoardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_dash_board into root, attaching it only if
        // attachToRoot is true, and returns the binding it creates for that layout.
        return android.databinding.DataBindingUtil.<ActivityDashBoardBinding>inflate(inflater, com.quadator.einsview.R.layout.activity_dash_board, root, attachToRoot, bindingComponent);
    }
    /**
     * Inflates with no parent, using the default component.
     */
    @NonNull
    public static ActivityDashBoardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDashBoardBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates detached from any parent, so the root gets no layout params from a parent, then
        // passes the view through bind and its tag check.
        return bind(inflater.inflate(com.quadator.einsview.R.layout.activity_dash_board, null, false), bindingComponent);
    }
    /**
     * Binds an already inflated view using the default component.
     */
    @NonNull
    public static ActivityDashBoardBinding bind(@NonNull View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityDashBoardBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from this layout carries this tag; a view from any other layout, or
        // one with no tag, fails here, and the message shows the tag found, for example null.
        if (!"layout/activity_dash_board_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Construction maps the views and schedules the first rebind.
        return new ActivityDashBoardBinding(bindingComponent, view);
    }
}
