/*
 * Concrete binding for call_controls_layout. mapBindings collects nine slots from the inflated
 * tree using the id table below; the private constructor passes eight of them to
 * CallControlsLayoutBinding and keeps the LinearLayout root privately. invalidateAll then marks a
 * pending pass. With no variables or observable fields, each pass only clears the flag word under
 * this object's lock.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class CallControlsLayoutBindingImpl extends CallControlsLayoutBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // For example, R.id.radioButtonBluetooth lands in slot 8, which the constructor passes as
        // the radioButtonBluetooth argument.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.relativeLayoutVolumeSeekBar, 1);
        sViewsWithIds.put(R.id.SeekBarVolume, 2);
        sViewsWithIds.put(R.id.textViewValue, 3);
        sViewsWithIds.put(R.id.radioGroupCallControls, 4);
        sViewsWithIds.put(R.id.radioButtonSpeaker, 5);
        sViewsWithIds.put(R.id.radioButtonEarpiece, 6);
        sViewsWithIds.put(R.id.radioButtonHeadset, 7);
        sViewsWithIds.put(R.id.radioButtonBluetooth, 8);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public CallControlsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CallControlsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's parameter order, not slot order. Swapping two
        // same-typed slots, such as 5 and 6, would still compile but would bind speaker and
        // earpiece to each other's views.
        super(bindingComponent, root, 0
            , (SeekBar) bindings[2]
            , (RadioButton) bindings[8]
            , (RadioButton) bindings[6]
            , (RadioButton) bindings[7]
            , (RadioButton) bindings[5]
            , (RadioGroup) bindings[4]
            , (ConstraintLayout) bindings[1]
            , (TextView) bindings[3]
            );
        // Slot 0 is the root; it stays private, and callers reach it through getRoot.
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find slot 0, then setRootTag stores this binding on
        // the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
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
