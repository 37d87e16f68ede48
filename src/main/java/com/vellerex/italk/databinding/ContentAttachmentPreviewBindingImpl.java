/*
 * Binds the content_attachment_preview layout, which carries no bound expressions. mapBindings
 * places the root RelativeLayout in slot 0 and the seven id-bearing views in slots 1 to 7. The
 * root's binding tag is then cleared and the binding is registered on it. executeBindings only
 * clears the dirty flags, but invalidateAll and hasPendingBindings still follow the usual
 * lock-guarded flag cycle, so pending-binding checks behave like those of other bindings.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class ContentAttachmentPreviewBindingImpl extends ContentAttachmentPreviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array; slot 0 is left for the tagged root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.scrollView, 1);
        sViewsWithIds.put(R.id.placeHolder, 2);
        sViewsWithIds.put(R.id.imageViewBack, 3);
        sViewsWithIds.put(R.id.imageViewRemove, 4);
        sViewsWithIds.put(R.id.relativeLayoutSendPart, 5);
        sViewsWithIds.put(R.id.messageEditText, 6);
        sViewsWithIds.put(R.id.imageViewMsgSendButton, 7);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    /**
     * Initialised with all bits set, so a binding reports pending work until its first
     * executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ContentAttachmentPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the bindings-array length: the root in slot 0 plus slots 1 to 7 from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ContentAttachmentPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers here must match sViewsWithIds; a mismatch would cast the wrong view or fail
        // with ClassCastException.
        super(bindingComponent, root, 0
            , (ImageView) bindings[3], (ImageView) bindings[7], (ImageView) bindings[4]
            , (EditText) bindings[6], (RelativeLayout) bindings[2], (RelativeLayout) bindings[5]
            , (ScrollView) bindings[1]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag mapBindings used to find the root, before setRootTag stores this binding
        // on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it immediately.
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
        synchronized(this) {
            // Nothing to apply, so the pass only resets the flags that invalidateAll set.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so this never reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Keeps no variables; every id is reported as set.
        boolean variableSet = true;
        return variableSet;
    }
}
