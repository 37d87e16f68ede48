/*
 * Concrete binding for the map search panel: it places the panel's views into the parent's fields
 * and, on each rebind, tints the search button's background with the theme's primary color. It
 * uses the same cycle as the other bindings here: the constructor calls invalidateAll, which sets
 * one dirty bit and requests a rebind, and executeBindings clears that bit under the lock before
 * applying the tint. No variables or observable fields exist, so setVariable and onFieldChange
 * leave all state unchanged.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class MapSearchViewPanelBindingImpl extends MapSearchViewPanelBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Id-only views take slots 2 to 7. Slot 0 is the root and slot 1 is the other view found
        // by its tag; these are the two whose tags are cleared in the constructor.
        sViewsWithIds.put(R.id.editTextSearch, 2);
        sViewsWithIds.put(R.id.imageViewBackButton, 3);
        sViewsWithIds.put(R.id.relativeLayoutSearchActions, 4);
        sViewsWithIds.put(R.id.imageViewCancelSearch, 5);
        sViewsWithIds.put(R.id.textViewButtonSearch, 6);
        sViewsWithIds.put(R.id.imageViewSearch, 7);
    }

    public MapSearchViewPanelBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indexes 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private MapSearchViewPanelBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the parameter type at the same position in the parent constructor;
        // a wrong slot would throw ClassCastException when the binding is built.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            );
        this.buttonSearch.setTag(null);
        this.relativeLayoutRegisterPart.setTag(null);
        setRootTag(root);
        // Marks the single binding bit dirty so the first frame gets the tint.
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
            // Returns true for any id and stores nothing.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and resetting the flags together keeps an invalidation that arrives during this
        // pass from being dropped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // setBackgroundTintList needs API 21
            if (getBuildSdkInt() >= 21) {
                // Converters wraps the single color int in a ColorStateList, so the same tint
                // applies in every view state.
                this.buttonSearch.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
        }
    }
    /**
     * Starts as all ones; the constructor's invalidateAll reduces it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
