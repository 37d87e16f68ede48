/*
 * Connects the background-location permission dialog's views and paints the OK button and header
 * in the theme's primary color. mapBindings fills six slots: slot 0 is the root RelativeLayout,
 * slots 1 and 2 are the tagged header and OK button, and slots 3 to 5 are the views from the id
 * table. The private constructor passes them on, clears the binding tags and marks the binding
 * dirty. On the next pass, executeBindings reads and clears the flag under the lock. If the bit
 * was set, it applies the color to the header's text and, on API 21 and above, to the OK button's
 * background tint.
 */
package com.vellerex.italk.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.vellerex.italk.R;

public class DialogUseBackgroundLocationPermissionBindingImpl extends DialogUseBackgroundLocationPermissionBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Id-only views start at slot 3 because slots 0 to 2 are taken by the root and the two
        // tagged views.
        sViewsWithIds.put(R.id.relativeLayout_content, 3);
        sViewsWithIds.put(R.id.locationMap, 4);
        sViewsWithIds.put(R.id.textViewContent, 5);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;

    public DialogUseBackgroundLocationPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 6 is the array length: three tagged views plus three id-mapped ones, indices 0 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DialogUseBackgroundLocationPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The cast indices follow the parent's parameter order: button 2, map 4, container 3,
        // content 5, header 1. The content view must really be an AppCompatTextView, or the cast
        // throws.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
            , (android.widget.TextView) bindings[1]
            );
        // The tags were needed only for mapBindings to locate these views. Clearing them frees the
        // tag slots for other code.
        this.buttonOK.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewHeader.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit so the first pass applies the primary color.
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
        // Returns true for every variable id even though the layout defines none and nothing is
        // stored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing together under the lock means an invalidateAll arriving
            // afterwards re-marks the binding for another pass instead of being dropped.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // setBackgroundTintList needs API 21. Below it, the OK button keeps its layout
            // background, but the header color on the next line is still applied.
            if (getBuildSdkInt() >= 21) {
                this.buttonOK.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setTextColor(this.textViewHeader, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0, 0, 0);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
