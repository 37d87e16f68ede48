/*
 * Concrete binding for the start screen layout: its own layout has no bound expressions, and its
 * one job is to own the binding of the included content_start_activity layout and forward work to
 * it. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings all pass through to
 * that child, so the child is refreshed whenever this binding is.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class ActivityStartBindingImpl extends ActivityStartBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Sized for two slots: the root at 0 and the include at 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        // Declares that the root (index 0) contains content_start_activity, whose binding goes
        // into slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"content_start_activity"},
            new int[] {1},
            new int[] {R.layout.content_start_activity});
        // No id-only views need lookup, so no id map is built.
        sViewsWithIds = null;
    }
    @NonNull
    private final com.vellerex.italk.databinding.ContentStartActivityBinding mboundView01;
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityStartBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityStartBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            );
        this.coordinatorLayout.setTag(null);
        this.mboundView01 = (com.vellerex.italk.databinding.ContentStartActivityBinding) bindings[1];
        // Registers the child so the base class treats it as part of this binding.
        setContainedBinding(this.mboundView01);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Marking the child dirty too makes one call refresh the whole tree.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the child counts as pending here.
        if (mboundView01.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the child's bindings share this binding's lifecycle owner.
        mboundView01.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // Nothing of its own to apply; only the included binding runs its bindings.
        executeBindingsOn(mboundView01);
    }
}
