/*
 * Fills the abstract preferences binding with the real views of the layout and tints five image
 * views and one switch with theme colors. The public constructor asks mapBindings for a 23-slot
 * array of views, and the private constructor hands slots to the parent in field order. It then
 * clears the tags on the bound views, records this binding on the root and calls invalidateAll. A
 * single dirty bit in mDirtyFlags, accessed while synchronized on this, ties invalidateAll,
 * hasPendingBindings and executeBindings together, and executeBindings applies the colors only
 * when that bit is set.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class FragmentPreferencesBindingImpl extends FragmentPreferencesBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so no nested binding is created.
        sIncludes = null;
        // Lists views found by id and their slots 8 to 22; slots 0 to 7 are missing here and are
        // filled from the layout's binding tags, covering the two roots, the five image views and
        // the switch.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayoutDefaultHomePage, 8);
        sViewsWithIds.put(R.id.textViewDefaultHomePage, 9);
        sViewsWithIds.put(R.id.textViewDefaultHomePageValue, 10);
        sViewsWithIds.put(R.id.relativeLayoutDefaultGroup, 11);
        sViewsWithIds.put(R.id.textViewDefaultGroup, 12);
        sViewsWithIds.put(R.id.textViewDefaultGroupValue, 13);
        sViewsWithIds.put(R.id.relativeLayout7secondsWindow, 14);
        sViewsWithIds.put(R.id.textView7secondsWindow, 15);
        sViewsWithIds.put(R.id.relativeLayoutFocusMode, 16);
        sViewsWithIds.put(R.id.textViewFocusMode, 17);
        sViewsWithIds.put(R.id.textViewFocusModeValue, 18);
        sViewsWithIds.put(R.id.viewSeparatorLocationPart, 19);
        sViewsWithIds.put(R.id.relativeLayoutLocationPart, 20);
        sViewsWithIds.put(R.id.textViewLocation, 21);
        sViewsWithIds.put(R.id.textViewLocationValue, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout linearLayoutRoot;

    public FragmentPreferencesBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the array length, one more than the highest slot 22 in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private FragmentPreferencesBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast takes the slot holding that view, e.g. imageViewDefaultHomePage is slot 2 and
        // imageViewFocusMode slot 6, while relativeLayoutDefaultHomePage is slot 8 from
        // sViewsWithIds; the scroll view root is slot 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.RelativeLayout) bindings[14]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[16]
            , (android.widget.RelativeLayout) bindings[20]
            , (android.widget.ScrollView) bindings[0]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[22]
            , (android.view.View) bindings[19]
            );
        // Removes the binding tags that mapBindings used to find these tagged views.
        this.imageView7secondsWindow.setTag(null);
        this.imageViewDefaultGroup.setTag(null);
        this.imageViewDefaultHomePage.setTag(null);
        this.imageViewFocusMode.setTag(null);
        this.imageViewLocation.setTag(null);
        // Slot 1 is the linear layout inside the scroll view, kept privately because the parent
        // has no field for it.
        this.linearLayoutRoot = (android.widget.LinearLayout) bindings[1];
        this.linearLayoutRoot.setTag(null);
        this.scrollView.setTag(null);
        this.switch7secondsWindow.setTag(null);
        // Records this binding on the root view so DataBindingUtil can find it later for that
        // view.
        setRootTag(root);
        // Sets the dirty bit so the first executeBindings applies all six colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Writes exactly 0x1, dropping the all-ones start value of the field.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings for later rather than calling it now.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns false only once executeBindings has cleared the flags and no invalidateAll
            // has followed.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist in this layout, so nothing is kept, and true is returned for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are watched, so false is returned for every localFieldId.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing under the lock means an invalidateAll during this pass sets the
            // bit anew and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The constructor leaves dirtyFlags at 0x1, so 0x1 & 0x1 is nonzero and the tints run;
        // with 0 the pass does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each call fetches the primary color again from the root's context instead of reusing
            // one value.
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageView7secondsWindow, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewDefaultGroup, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewDefaultHomePage, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewFocusMode, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewLocation, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            // The first color is the wb_bg_menu_item resource resolved against the switch's
            // context, and the second is the theme primary color.
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switch7secondsWindow, getColorFromResource(switch7secondsWindow, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
