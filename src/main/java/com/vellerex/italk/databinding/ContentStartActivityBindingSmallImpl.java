/*
 * Binds the content_start_activity form that holds a fragment container and a globalSearchFragment
 * view under a root RelativeLayout. The root is kept privately rather than as placeholder, so the
 * four inherited fields this form lacks are all null. There are no bound expressions, so
 * executeBindings only resets the dirty flags after invalidateAll requests a pass.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vellerex.italk.R;

public class ContentStartActivityBindingSmallImpl extends ContentStartActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids take slots 1 and 2 because slot 0 holds the tagged root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_host_fragment, 1);
        sViewsWithIds.put(R.id.globalSearchFragment, 2);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Starts with all bits set, so work is reported pending before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ContentStartActivityBindingSmallImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the bindings-array length, covering slots 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ContentStartActivityBindingSmallImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for bottomNavigation, navigationView, navigationViewContainer and
        // placeholder, so the root is reachable only through mboundView0 or getRoot.
        super(bindingComponent, root, 0
            , null, (RelativeLayout) bindings[2], (FragmentContainerView) bindings[1]
            , null, null, null
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag used to find the root, before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Nothing to apply, so the pass only clears the flags.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so this never reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no variables and reports every id as set.
        boolean variableSet = true;
        return variableSet;
    }
}
