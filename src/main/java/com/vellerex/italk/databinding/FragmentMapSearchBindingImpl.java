/*
 * Maps the map-search layout's views into binding slots and feeds them to
 * FragmentMapSearchBinding's constructor; the layout has no binding expressions or variables. The
 * static table gives each view id a slot, mapBindings fills an Object array from it, and the
 * private constructor casts each slot to its field. A single dirty-flag word, guarded by
 * synchronized blocks on this, is set by invalidateAll and cleared by executeBindings, and
 * hasPendingBindings reports whether it is non-zero.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.MapSearchViewPanel;

import com.vellerex.italk.R;

public class FragmentMapSearchBindingImpl extends FragmentMapSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.mapSearchViewPanel, 1);
        sViewsWithIds.put(R.id.frameLayoutSearchContent, 2);
        sViewsWithIds.put(R.id.searchOptionsContent, 3);
        sViewsWithIds.put(R.id.searchLocations, 4);
        sViewsWithIds.put(R.id.textViewSearchLocations, 5);
        sViewsWithIds.put(R.id.searchContacts, 6);
        sViewsWithIds.put(R.id.textViewSearchContacts, 7);
        sViewsWithIds.put(R.id.mapSearchOptionsFragmentHolder, 8);
        sViewsWithIds.put(R.id.contactLocationsListFragmentHolder, 9);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public FragmentMapSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: index 0 holds the root and 1 to 9 come from the table, so the count must stay
        // one above the highest slot number.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentMapSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means there are no observable fields, which is why
        // onFieldChange always returns false. Slots reach parameters through the table:
        // R.id.contactLocationsListFragmentHolder is slot 9, so bindings[9] becomes the first
        // FrameLayout argument.
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[9]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[8]
            , (MapSearchViewPanel) bindings[1]
            , (RelativeLayout) bindings[6]
            , (RelativeLayout) bindings[4]
            , (LinearLayout) bindings[3]
            , (TextView) bindings[7]
            , (TextView) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's own tag is cleared first and this binding is then stored on the root, so the
        // library can later find the binding from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This replaces the all-bits-set initial value with bit 0 alone. Any non-zero
                // value keeps hasPendingBindings true until executeBindings runs.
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
