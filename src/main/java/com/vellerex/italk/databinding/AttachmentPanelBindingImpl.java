/*
 * Data-binding implementation for attachment_panel. mapBindings walks the inflated tree once into
 * a six-slot array, and the private constructor hands those slots to AttachmentPanelBinding. A
 * dirty-flag word, guarded by this object's lock, tracks whether a binding pass is due. With no
 * variables or observable fields, a pass only resets that word.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class AttachmentPanelBindingImpl extends AttachmentPanelBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its index in the bindings array; the six slots given to mapBindings
        // cover the root and these five views.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.attachment_panel_layout_view, 1);
        sViewsWithIds.put(R.id.frameLayoutAttachmentFromCamera, 2);
        sViewsWithIds.put(R.id.frameLayoutAttachmentFromGallery, 3);
        sViewsWithIds.put(R.id.frameLayoutAttachmentFile, 4);
        sViewsWithIds.put(R.id.frameLayoutAttachmentLocation, 5);
    }

    public AttachmentPanelBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private AttachmentPanelBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots go in the superclass's parameter order, not slot order. Slot 0, the root, is
        // passed second as the RelativeLayout, and slot 4 (frameLayoutAttachmentFile) comes before
        // slots 2 and 3.
        super(bindingComponent, root, 0
            , (LinearLayout) bindings[1]
            , (RelativeLayout) bindings[0]
            , (FrameLayout) bindings[4]
            , (FrameLayout) bindings[2]
            , (FrameLayout) bindings[3]
            , (FrameLayout) bindings[5]
            );
        // Clears the tag mapBindings used to recognise the root, then setRootTag stores this
        // binding on root so it can be fetched from the view later.
        this.attachmentPanelRootView.setTag(null);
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
