/*
 * Binding for the PDF dialog layout: it hands the mapped views to the parent, keeps its own
 * reference to the root ConstraintLayout, and on each rebind styles the next and previous buttons.
 * The tints use the theme's primary color, and the text colors come from the wb_bg_white and
 * wb_bg_gray resources. A single dirty bit, set by invalidateAll in the constructor and cleared
 * under the lock in executeBindings, controls whether the styling runs. setVariable and
 * onFieldChange hold no state because nothing is bound or observed.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class PdfFragmentDialogBindingImpl extends PdfFragmentDialogBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 7 are views with ids only. Slots 0 to 2 are the root and the two buttons,
        // found by tag and then cleared in the constructor.
        sViewsWithIds.put(R.id.helpContainer, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.bottom_container, 5);
        sViewsWithIds.put(R.id.ButtonsContainer, 6);
        sViewsWithIds.put(R.id.urlLinkButton, 7);
    }
    /**
     * The parent declares no field for the root, so the reference is held here in order to clear
     * its tag.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PdfFragmentDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots cover indexes 0 through 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private PdfFragmentDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RelativeLayout) bindings[3]
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (androidx.viewpager.widget.ViewPager) bindings[4]
            );
        // Slot 0 is always the layout root in the bindings array.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.nextButton.setTag(null);
        this.previousButton.setTag(null);
        setRootTag(root);
        // Triggers the first styling pass; without it the buttons would keep their XML colors
        // until something else invalidates the binding.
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
            // Any id is reported as set even though nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are read and reset atomically, so a concurrent invalidateAll causes another
        // pass rather than being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // Both buttons get identical styling. getColorFromResource resolves the color
                // through the button's own context, and the primary color is looked up again for
                // each argument rather than cached.
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.nextButton, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0, (java.lang.Float) null, 0, getColorFromResource(nextButton, R.color.wb_bg_white));
                // White is the first color argument and gray is the last; the zeros are passed
                // through unchanged to CustomBindingAdapter.
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setTextColor(this.nextButton, getColorFromResource(nextButton, R.color.wb_bg_white), 0, 0, getColorFromResource(nextButton, R.color.wb_bg_gray));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.previousButton, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0, (java.lang.Float) null, 0, getColorFromResource(previousButton, R.color.wb_bg_white));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setTextColor(this.previousButton, getColorFromResource(previousButton, R.color.wb_bg_white), 0, 0, getColorFromResource(previousButton, R.color.wb_bg_gray));
        }
    }
    /**
     * Starts with all bits set, then the constructor narrows it to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
