/*
 * Concrete binding for the action control button layout. It finds the views once and applies
 * theme-based tints on the first binding pass. mDirtyFlags marks pending work: the constructor's
 * invalidateAll sets it and schedules a rebind, and executeBindings clears it under the lock
 * before tinting three views. No variables or observable fields are tracked, so only another
 * invalidateAll marks it dirty again.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class ActionControlButtonViewBindingImpl extends ActionControlButtonViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Views with an id but no binding expression are found by id and placed in slots 4 to 6 of
        // the bindings array; slots 0 to 3 are found through their layout tags.
        sViewsWithIds.put(R.id.relativeLayoutBadgeCounter, 4);
        sViewsWithIds.put(R.id.viewActiveCircleBorder, 5);
        sViewsWithIds.put(R.id.textViewBadgeCounter, 6);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Starts with all bits set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActionControlButtonViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Seven slots: the root view at 0, tagged views at 1 to 3, id-only views at 4 to 6.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ActionControlButtonViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0], 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[5]
            , (android.view.View) bindings[3]
            );
        // The tags that marked these views for lookup are reset to null once the views are held.
        this.HorizontalControlButtonImage.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.viewActiveCircle.setTag(null);
        this.viewIndicator.setTag(null);
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0x1 is used; setting it and requesting a rebind makes the next pass
                // redo all tints.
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
        // Returns true for every id without storing anything.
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
            // Copying and clearing under the lock means an invalidateAll that arrives after this
            // point is kept for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {

            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.HorizontalControlButtonImage, getColorFromResource(this.HorizontalControlButtonImage, R.color.wb_bg_dark), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));

            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.viewIndicator, getColorFromResource(this.viewIndicator, R.color.wb_bg_medium), 0, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), (float) 0.7f, 0, 0);
            // setBackgroundTintList exists only from API 21, so on older devices this circle keeps
            // its own background.
            if (getBuildSdkInt() >= 21) {

                    this.viewActiveCircle.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
        }
    }
}
