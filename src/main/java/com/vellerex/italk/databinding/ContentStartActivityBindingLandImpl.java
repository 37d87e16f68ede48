/*
 * Binds the content_start_activity form that has a NavigationView, and colors that view from the
 * theme's primary color. mapBindings puts the root in slot 0, the NavigationView in slot 1 and the
 * two id-bearing views in slots 2 and 3. bottomNavigation and globalSearchFragment are stored as
 * null. After construction, invalidateAll sets bit 0 so the next executeBindings applies the
 * color. Later passes recolor only after another invalidateAll.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.binding.CustomBindingAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.google.android.material.navigation.NavigationView;

public class ContentStartActivityBindingLandImpl extends ContentStartActivityBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 0 and 1 are taken by the tagged root and NavigationView, so the ids start at 2.
        sViewsWithIds.put(R.id.nav_host_fragment, 2);
        sViewsWithIds.put(R.id.navigationViewContainer, 3);
    }

    private long mDirtyFlags = -1L;

    public ContentStartActivityBindingLandImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 4 is the bindings-array length, covering slots 0 to 3.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ContentStartActivityBindingLandImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes null for bottomNavigation and globalSearchFragment; callers that reach those
        // fields through this binding get null.
        super(bindingComponent, root, 0
            , null, null, (FragmentContainerView) bindings[2]
            , (NavigationView) bindings[1], (LinearLayout) bindings[3], (RelativeLayout) bindings[0]
            );
        // The NavigationView and the root were found by tag; clearing both frees their tags after
        // mapping.
        this.navigationView.setTag(null);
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
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the flags in one locked step keeps a rebind request that
            // arrives during binding from being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // Reads the primary color from the root's context on each pass, so a later
                // invalidateAll picks up a changed theme color.
                CustomBindingAdapter.setNavigationView(this.navigationView, ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields, so this never reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing; every variable id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }
}
