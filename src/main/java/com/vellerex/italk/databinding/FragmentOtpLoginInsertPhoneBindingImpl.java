/*
 * Creates the concrete binding for the phone-entry login layout. The constructor collects the
 * views into an indexed array, hands them to the base-class fields and schedules a first binding
 * pass. The layout binds no expressions and observes no fields, so the dirty-flag methods only
 * track whether a pass is pending, and each pass just clears that flag.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;

import com.vellerex.italk.R;

public class FragmentOtpLoginInsertPhoneBindingImpl extends FragmentOtpLoginInsertPhoneBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the array that mapBindings fills. These slots must
        // agree with the indexes the private constructor reads.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.linearLayout_root, 1);
        sViewsWithIds.put(R.id.dummyFocusedItem, 2);
        sViewsWithIds.put(R.id.textViewOptHeader, 3);
        sViewsWithIds.put(R.id.textViewCountry, 4);
        sViewsWithIds.put(R.id.linearLayout_phone, 5);
        sViewsWithIds.put(R.id.spinnerCountry, 6);
        sViewsWithIds.put(R.id.editTextCountyZipCode, 7);
        sViewsWithIds.put(R.id.editTextPhoneNumber, 8);
        sViewsWithIds.put(R.id.buttonNext, 9);
        sViewsWithIds.put(R.id.termsAndPolicyTextView, 10);
    }
    // views
    @NonNull
    private final ScrollView mboundView0;

    public FragmentOtpLoginInsertPhoneBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: slot 0 for the root and slots 1 to 10 for the ids registered
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentOtpLoginInsertPhoneBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the base constructor's order, not slot order; for example, buttonNext
        // is passed first but read from slot 9. A local field count of 0 matches onFieldChange
        // never having anything to observe.
        super(bindingComponent, root, 0
            , (Button) bindings[9]
            , (View) bindings[2]
            , (EditText) bindings[7]
            , (EditText) bindings[8]
            , (LinearLayout) bindings[5]
            , (LinearLayout) bindings[1]
            , (ImageView) bindings[6]
            , (TermsAndPolicyTextView) bindings[10]
            , (TextView) bindings[4]
            , (TextView) bindings[3]
            );
        this.mboundView0 = (ScrollView) bindings[0];
        // Clears the plain tag that let mapBindings place the root in slot 0. setRootTag then
        // stores this binding on the root so it can be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // The flag is written under the binding's own lock because hasPendingBindings and
                // executeBindings read and write the same field.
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
            // Nothing is stored, and true is reported for every variableId.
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
