/*
 * Fills the abstract notifications-settings binding with real views and applies theme colors to
 * two image views and two switches. The public constructor has mapBindings collect 18 views from
 * the inflated tree into an array, and the private one passes them to the parent in field order,
 * clears the bound views' tags, tags the root with this binding and marks it dirty. One dirty bit
 * in mDirtyFlags, read and written while synchronized on this, connects the other methods:
 * invalidateAll sets it and schedules a rebind, hasPendingBindings reports it, and executeBindings
 * clears it and applies the colors.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class FragmentNotificationsSettingsBindingImpl extends FragmentNotificationsSettingsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings has no nested binding to create.
        sIncludes = null;
        // Maps view ids to slots in the bindings array for views found by id alone; slots 0 to 5
        // are not listed and are filled from the binding tags the layout puts on its roots and on
        // views with binding expressions.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.constraintLayoutPttPtvNotification, 6);
        sViewsWithIds.put(R.id.textViewPttPtvNotification, 7);
        sViewsWithIds.put(R.id.textViewPttPtvValue, 8);
        sViewsWithIds.put(R.id.constraintLayoutChatNotification, 9);
        sViewsWithIds.put(R.id.textViewChatNotification, 10);
        sViewsWithIds.put(R.id.textViewChatValue, 11);
        sViewsWithIds.put(R.id.constraintLayoutIncomingPttIndication, 12);
        sViewsWithIds.put(R.id.textViewIncomingPttNotification, 13);
        sViewsWithIds.put(R.id.textViewIncomingPttIndicationValue, 14);
        sViewsWithIds.put(R.id.viewSeparator, 15);
        sViewsWithIds.put(R.id.textViewVoiceIndication, 16);
        sViewsWithIds.put(R.id.textViewBatteryIndication, 17);
    }
    // views
    @NonNull
    private final ScrollView scrollViewRoot;
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout constraintLayoutRoot;
    /**
     * Starts with all bits set so hasPendingBindings is true even before the constructor's
     * invalidateAll; only bit 0x1 is ever tested.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentNotificationsSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 18 is the array length, one more than the highest slot 17 in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds));
    }
    private FragmentNotificationsSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts pick slots by view, e.g. constraintLayoutChatNotification is slot 9 as in
        // sViewsWithIds, and the image views and switches come from tagged slots 2 to 5; a wrong
        // index would put the wrong view in a field or throw ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[5]
            , (androidx.appcompat.widget.SwitchCompat) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[15]
            );
        // Clears the binding tags that mapBindings used to locate these views.
        this.imageViewBatteryIndication.setTag(null);
        this.imageViewVoiceIndication.setTag(null);
        // Both roots are kept privately because the parent declares no field for them.
        this.scrollViewRoot = (ScrollView) bindings[0];
        this.scrollViewRoot.setTag(null);
        this.constraintLayoutRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[1];
        this.constraintLayoutRoot.setTag(null);
        this.switchBatteryIndication.setTag(null);
        this.switchNetworkVoiceIndication.setTag(null);
        // Stores this binding on the root view so DataBindingUtil can return it later for that
        // view.
        setRootTag(root);
        // Guarantees the first executeBindings pass applies the colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets exactly bit 0, replacing the all-ones start value.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings for later instead of running it at once.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // After executeBindings clears the flags, this returns false until invalidateAll runs
            // again.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout declares no variables, so nothing is stored, and true is returned whatever id
        // or value is passed.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so this never triggers a
        // rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are copied and cleared in one locked step, so an invalidateAll that arrives
            // during this pass sets the bit again and causes another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After construction dirtyFlags is 0x1, so 0x1 & 0x1 is nonzero and the colors are
        // applied; a later pass with no invalidateAll in between sees 0 and skips them.
        if ((dirtyFlags & 0x1L) != 0) {
            // The primary color is looked up again from the root's context for each of the four
            // calls rather than read once and shared.
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewBatteryIndication, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewVoiceIndication, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
            // The first color is the wb_bg_menu_item resource, resolved by getColorFromResource
            // against the switch's context; the second is the theme primary color.
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchBatteryIndication, getColorFromResource(switchBatteryIndication, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchNetworkVoiceIndication, getColorFromResource(switchNetworkVoiceIndication, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
        }
    }

}
