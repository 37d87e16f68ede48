/*
 * Binds the views of the remove-call-log dialog and colors its two buttons with the theme's
 * primary color. The public constructor has mapBindings gather five views into an array. Slot 0 is
 * the root ConstraintLayout, slots 1 and 2 are the two tagged buttons, and slots 3 and 4 are the
 * headers found by id. The private constructor passes these to the parent and marks the binding
 * dirty. Later, executeBindings consumes the dirty bit once and applies the color to the cancel
 * button's text and to the delete button's background tint. No layout variables exist, so nothing
 * else ever sets the flag.
 */
package com.vellerex.italk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vellerex.italk.R;

public class DialogRemoveCallLogBindingImpl extends DialogRemoveCallLogBinding {

    /**
     * The layout has no included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Views without binding expressions are found by resource id, and each value is that
        // view's slot in the bindings array. The header goes to 3 and the sub-header to 4, after
        // the root (0) and the two buttons (1, 2).
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.textViewHeader, 3);
        sViewsWithIds.put(R.id.textSubViewHeader, 4);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DialogRemoveCallLogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the array length, one slot for each view the constructor casts, so indices 0 to 4
        // are valid.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DialogRemoveCallLogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[2]
            , (android.widget.Button) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[3]
            );
        // The buttons carried binding tags only so mapBindings could find them. Clearing the tags
        // leaves their tag slots free for other code.
        this.buttonCancel.setTag(null);
        this.buttonDelete.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first rebind applies the primary color; without it the
        // buttons keep their layout colors.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // There are no variables or observables, so bit 0x1 is the only flag, and it means
                // "recompute everything".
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
        // Any variable id is accepted and reported as set, though nothing is stored.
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
        // The flags are copied and cleared under the lock. An invalidateAll that runs after the
        // copy therefore sets the bit again and causes another pass, and is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setTextColor(this.buttonCancel, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0, 0, 0);
            // setBackgroundTintList exists only from API 21. Older devices keep the delete
            // button's default background, while the cancel text color above still applies.
            if (getBuildSdkInt() >= 21) {
                this.buttonDelete.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
