/*
 * Binds one form of the content_start_activity layout, holding a root RelativeLayout, a fragment
 * container and a bottom navigation view. mapBindings finds the two id-bearing views and the
 * tagged root, which becomes placeholder. The three views this form does not have are stored as
 * null. There are no bound expressions, so executeBindings only clears the dirty flags.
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
import com.google.android.material.bottomnavigation.BottomNavigationView;

public class ContentStartActivityBindingImpl extends ContentStartActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is reserved for the tagged root, so the ids take slots 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.nav_host_fragment, 1);
        sViewsWithIds.put(R.id.bottomNavigation, 2);
    }

    private long mDirtyFlags = -1L;

    public ContentStartActivityBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the bindings-array length, covering slots 0 to 2.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ContentStartActivityBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for globalSearchFragment, navigationView and navigationViewContainer, so
        // code using this binding must check them before use.
        super(bindingComponent, root, 0
            , (BottomNavigationView) bindings[2], null, (FragmentContainerView) bindings[1]
            , null, null, (RelativeLayout) bindings[0]
            );
        // Clears the root's binding tag before setRootTag stores the binding there.
        this.placeholder.setTag(null);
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
        // No expressions to apply; only the flags are reset.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so a field change never marks this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }
}
