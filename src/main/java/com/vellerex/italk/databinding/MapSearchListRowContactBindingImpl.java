/*
 * Concrete binding for the contact row: it pulls the row's views out of one array, keeps a single
 * dirty bit, and on each rebind tints the two contact icons with the theme's primary color. The
 * constructor maps the views, clears their lookup tags and calls invalidateAll, which sets the bit
 * and schedules a rebind. executeBindings later copies and clears the bit under the lock and
 * applies the tints. No variables or observable fields are bound, so setVariable and onFieldChange
 * never change any state.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class MapSearchListRowContactBindingImpl extends MapSearchListRowContactBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding tag go into fixed slots 4 to 8. Slots 0 to 3 hold
        // the root and the views that mapBindings finds by their tags, which is why exactly those
        // four have their tags cleared below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayoutHeaderPart, 4);
        sViewsWithIds.put(R.id.TextViewHeader, 5);
        sViewsWithIds.put(R.id.ListSeparator, 6);
        sViewsWithIds.put(R.id.constraintLayout_datePart, 7);
        sViewsWithIds.put(R.id.ListEndSeparator, 8);
    }

    public MapSearchListRowContactBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Nine slots cover indexes 0 through 8, the highest index used in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private MapSearchListRowContactBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent constructor expects; for example slot 8 becomes
        // ListEndSeparator and slot 0, the root, becomes contactsListItemRelativeLayout. The local
        // field count is 0 because nothing is observed.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.RelativeLayout) bindings[0]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.RelativeLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            );
        // Clearing the tags that mapBindings used to locate these views leaves each tag free for
        // other code.
        this.contactsListItemRelativeLayout.setTag(null);
        this.imageViewContactActions.setTag(null);
        this.imageViewContactLocation.setTag(null);
        this.userDetailsPart.setTag(null);
        // Storing the binding on the root lets a later bind(view) on the same view return this
        // instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0 is the only flag, because both tints depend only on the theme. Setting it
                // replaces the initial all-ones value.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until the next executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for any id without storing anything.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero local fields registered, no change notification ever arrives, so there is
        // nothing to rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and clearing under the same lock as invalidateAll means an invalidation that
        // arrives during this pass sets the bit again and schedules another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                // The primary color is read from the root's context on every pass, so a rebind
                // after a theme change picks up the new color.
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewContactActions, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewContactLocation, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
        }
    }
    /**
     * Starts with every bit set; the constructor's invalidateAll narrows it to bit 0, the only bit
     * executeBindings tests.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
