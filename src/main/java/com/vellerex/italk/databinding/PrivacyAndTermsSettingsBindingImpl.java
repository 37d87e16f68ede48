/*
 * Concrete binding for the privacy and terms settings screen: it only locates views and binds no
 * data. All twelve named views are found by id and passed to the parent, and the root
 * ConstraintLayout is kept locally so its tag can be cleared. invalidateAll still sets a dirty bit
 * and requests a rebind, but executeBindings only resets the flags, because there is no expression
 * to evaluate. setVariable and onFieldChange likewise hold no state.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class PrivacyAndTermsSettingsBindingImpl extends PrivacyAndTermsSettingsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Every named view is found by id and fills slots 1 to 12 in top-to-bottom row order; slot
        // 0 is the root, the only view located by its tag.
        sViewsWithIds.put(R.id.constraintLayoutTermsAndConditions, 1);
        sViewsWithIds.put(R.id.imageViewTermsAndConditions, 2);
        sViewsWithIds.put(R.id.textViewTermsAndConditions, 3);
        sViewsWithIds.put(R.id.constraintLayoutPrivacyPolicy, 4);
        sViewsWithIds.put(R.id.imageViewPrivacyPolicy, 5);
        sViewsWithIds.put(R.id.textViewPrivacyPolicy, 6);
        sViewsWithIds.put(R.id.constraintLayoutLicense, 7);
        sViewsWithIds.put(R.id.imageViewLicense, 8);
        sViewsWithIds.put(R.id.textViewLicense, 9);
        sViewsWithIds.put(R.id.constraintCopyright, 10);
        sViewsWithIds.put(R.id.imageViewCopyright, 11);
        sViewsWithIds.put(R.id.textViewCopyright, 12);
    }
    /**
     * Kept only so the root's lookup tag can be cleared; the parent has no field for it.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public PrivacyAndTermsSettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Thirteen slots cover the root at index 0 and the twelve id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private PrivacyAndTermsSettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Casts are listed in the parent constructor's order, not slot order: for example slot 10
        // goes first as constraintCopyright and slot 3 last as textViewTermsAndConditions.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Still needed to reset the flags through one pass, so hasPendingBindings becomes false
        // after the first frame.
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
            // Any id is accepted and nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // No bit is tested because nothing is bound; clearing the flags is the whole effect, and
        // it makes hasPendingBindings return false.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts as all ones, so hasPendingBindings is true until the first executeBindings runs.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
