/*
 * Finds the header and the EditText of an inflated root through sViewsWithIds and mapBindings and
 * hands them to DialogShowSettingsBinding. The root itself is a LinearLayout kept in mboundView0.
 * A single dirty flag records whether a pass is due; since nothing is bound by expression, a pass
 * only resets it.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class DialogShowSettingsBindingImpl extends DialogShowSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.textViewHeader, 1);
        sViewsWithIds.put(R.id.TextViewPassword, 2);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public DialogShowSettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is slot 0 for the root plus the two ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DialogShowSettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The EditText, slot 2, is passed before the header, slot 1, following the superclass
        // parameter order.
        super(bindingComponent, root, 0
            , (EditText) bindings[2]
            , (TextView) bindings[1]
            );
        // The root is cast to LinearLayout here, so the layout's root must be one or this cast
        // fails.
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Leaves flags at 0x1 with a rebind requested, so hasPendingBindings is true until the
        // first pass.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No expressions: a pass only clears the flags.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
