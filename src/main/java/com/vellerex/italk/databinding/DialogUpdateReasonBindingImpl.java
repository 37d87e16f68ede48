/*
 * Finds the views of the update-reason dialog and binds nothing to them, because the layout has no
 * expressions. mapBindings fills a ten-slot array: slot 0 is the root RelativeLayout and slots 1
 * to 9 come from the id table below. The private constructor passes those entries to
 * DialogUpdateReasonBinding's constructor in its parameter order. invalidateAll,
 * hasPendingBindings and executeBindings only manage the dirty flag, so a rebind pass leaves every
 * view as it was.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class DialogUpdateReasonBindingImpl extends DialogUpdateReasonBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers are what the constructor's casts index. Moving a view to another slot needs
        // the matching cast index changed too.
        sViewsWithIds.put(R.id.relativeLayout_content, 1);
        sViewsWithIds.put(R.id.imageViewArrowBack, 2);
        sViewsWithIds.put(R.id.textViewHeader, 3);
        sViewsWithIds.put(R.id.textViewBullet1, 4);
        sViewsWithIds.put(R.id.textViewContent1, 5);
        sViewsWithIds.put(R.id.textViewBullet2, 6);
        sViewsWithIds.put(R.id.textViewContent2, 7);
        sViewsWithIds.put(R.id.textViewBullet3, 8);
        sViewsWithIds.put(R.id.textViewContent3, 9);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public DialogUpdateReasonBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 slots hold the root plus the nine id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private DialogUpdateReasonBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent constructor's order, not the slot order. Bullets come from
        // slots 4, 6 and 8, contents from 5, 7 and 9, and the header from 3.
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (RelativeLayout) bindings[1]
            , (TextView) bindings[4]
            , (TextView) bindings[6]
            , (TextView) bindings[8]
            , (TextView) bindings[5]
            , (TextView) bindings[7]
            , (TextView) bindings[9]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Only the root carried a binding tag, so only its tag is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Still requests a rebind pass for consistency, although that pass has nothing to apply.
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
        // Any variable id is reported as set, yet nothing is stored, since the layout declares no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared without being read because no view depends on it. Afterwards
        // hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
