/*
 * Binds the contact_status_indication layout, which has more than one top-level view, and tints
 * two of its views with the theme's primary color. Construction locates views through mapBindings,
 * clears the tags on the three tagged views, registers the binding on every root and calls
 * invalidateAll. invalidateAll sets bit 0 of the dirty flags and schedules executeBindings.
 * executeBindings reads and clears the flags under the object lock and applies the tints only when
 * bit 0 was set. No variables or observable fields are handled, so only the initial value and
 * invalidateAll ever set that bit.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.binding.CustomBindingAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

public class ContactStatusIndicationBindingImpl extends ContactStatusIndicationBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Ids fill slots 3 to 6 of the bindings array; slots 0 to 2 come from the layout's binding
        // tags, which is why seven slots are requested.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.TextViewDate, 3);
        sViewsWithIds.put(R.id.ImageViewMuteContact, 4);
        sViewsWithIds.put(R.id.ImageViewPinnedContact, 5);
        sViewsWithIds.put(R.id.textViewChatCounter, 6);
    }

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first
     * executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ContactStatusIndicationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // Takes an array of roots because the layout has several top-level views; 7 is the
        // bindings-array length, one past the highest slot used.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 7, sIncludes, sViewsWithIds));
    }
    private ContactStatusIndicationBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        super(bindingComponent, roots[0]
            , 0, (ImageView) bindings[4], (ImageView) bindings[5]
            , (TextView) bindings[3], (CheckBox) bindings[2], (ConstraintLayout) bindings[0]
            , (RelativeLayout) bindings[1], (TextView) bindings[6]
            );
        // Clears the binding tags that mapBindings used to find these three views, so their tags
        // are free again.
        this.checkBox.setTag(null);
        this.constraintLayoutDatePart.setTag(null);
        this.relativeLayoutChatCounter.setTag(null);
        // Records this binding on each root view so it can be retrieved later from any of them.
        setRootTag(roots);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Defers the actual work to executeBindings; the lock keeps this write consistent with the
        // read-and-clear done there.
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and zeroing in one locked step means a request arriving mid-bind sets fresh
            // bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // The primary color is read from the root's context on each pass, so a later
                // invalidateAll picks up a changed theme color.
                CustomBindingAdapter.setBackgroundTint(this.checkBox, getColorFromResource(this.checkBox, R.color.wb_bg_dark), ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0, 0);
            // background tint lists need API 21
            if(getBuildSdkInt() >= 21) {
                this.relativeLayoutChatCounter.setBackgroundTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so no field change ever marks this binding dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports every variable id as set.
        boolean variableSet = true;
        return variableSet;
    }
}
