/*
 * Connects the privacy policy settings layout to its binding object. The constructor has
 * mapBindings find nine views by id, plus the root, and hands them to
 * PrivacyPolicySettingsBinding. The class then runs the usual dirty-flag cycle: invalidateAll
 * marks the binding stale, requestRebind schedules executeBindings, and executeBindings clears the
 * flag. Nothing is bound here, so a pass only resets that state.
 */
package com.vellerex.italk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class PrivacyPolicySettingsBindingImpl extends PrivacyPolicySettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. Slot 0 is kept for
        // the root, so the 9 ids fill slots 1 to 9 of the 10.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayoutProvider, 1);
        sViewsWithIds.put(R.id.imageViewProvider, 2);
        sViewsWithIds.put(R.id.textViewProvider, 3);
        sViewsWithIds.put(R.id.constraintLayoutDevelopers, 4);
        sViewsWithIds.put(R.id.imageViewDevelopers, 5);
        sViewsWithIds.put(R.id.textViewDevelopers, 6);
        sViewsWithIds.put(R.id.constraintLayoutDeviceInfo, 7);
        sViewsWithIds.put(R.id.imageViewDeviceInfo, 8);
        sViewsWithIds.put(R.id.textViewDeviceInfo, 9);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout rootLayout;

    /**
     * -1L marks every bit dirty until the constructor's invalidateAll narrows it to 0x1. Any
     * nonzero value makes hasPendingBindings return true.
     */
    private long mDirtyFlags = -1L;

    public PrivacyPolicySettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private PrivacyPolicySettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the order the parent constructor declares its view fields, not in
        // slot order, so a new view needs both a map entry and a matching argument here.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[3]
            );
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Links this binding to the root view so it can be found again from that view.
        // invalidateAll comes last so that the views are all in place before a pass is scheduled.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
