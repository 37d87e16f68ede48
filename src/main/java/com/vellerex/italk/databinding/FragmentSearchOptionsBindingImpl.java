/*
 * Wraps an inflated search-options layout: a LinearLayout root holding a radio group, two radio
 * buttons and a frame. The public constructor has mapBindings collect these views into a five-slot
 * array. The private constructor then hands slots 1 to 4 to the superclass fields and keeps slot 0
 * as the root. After that, mDirtyFlags only records whether a rebind pass is pending:
 * invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each under the
 * lock on this.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class FragmentSearchOptionsBindingImpl extends FragmentSearchOptionsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.radioGroupSearchOptions, 1);
        sViewsWithIds.put(R.id.radioButtonHistory, 2);
        sViewsWithIds.put(R.id.radioButtonCategory, 3);
        sViewsWithIds.put(R.id.placeholderSearchOptions, 4);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentSearchOptionsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 covers slots 0 through 4, one more than the highest slot in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSearchOptionsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass parameter order, not slot order, so slot 4, the
        // placeholder, goes first. A view of another type at one of these ids fails here with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[4]
            , (RadioButton) bindings[3]
            , (RadioButton) bindings[2]
            , (RadioGroup) bindings[1]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Records this binding on the root view after the tag that mapBindings used to find the
        // root has been cleared.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Field initializers run before the constructor body, so the constructor's call
                // here replaces the all-ones starting value with the single bit.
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
