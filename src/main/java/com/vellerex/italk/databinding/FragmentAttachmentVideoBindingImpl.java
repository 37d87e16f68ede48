/*
 * Wires the attachment video fragment's views and tints the seek bar's progress with the theme's
 * primary color. mapBindings fills eight slots: slot 0 is the root RelativeLayout, slot 1 is the
 * tagged seek bar, and slots 2 to 7 are the views from the id table. The private constructor
 * passes them to the parent in its parameter order, clears the two binding tags and marks the
 * binding dirty. executeBindings consumes that bit and applies the tint on the first pass after
 * each invalidateAll. Nothing else here sets the flag.
 */
package com.vellerex.italk.databinding;

import android.view.View;

import androidx.annotation.Nullable;

import com.vellerex.italk.R;

public class FragmentAttachmentVideoBindingImpl extends FragmentAttachmentVideoBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Slots 2 to 7 follow the root (0) and the tagged seek bar (1). The constructor's cast
        // indices must match these numbers.
        sViewsWithIds.put(R.id.mPreview, 2);
        sViewsWithIds.put(R.id.videoIconBackground, 3);
        sViewsWithIds.put(R.id.imageViewPlayPause, 4);
        sViewsWithIds.put(R.id.relativeLayoutVideoSeekBar, 5);
        sViewsWithIds.put(R.id.textViewStartTime, 6);
        sViewsWithIds.put(R.id.textViewLeftTime, 7);
    }
    // views
    @androidx.annotation.NonNull
    private final android.widget.RelativeLayout mboundView0;

    public FragmentAttachmentVideoBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // 8 is the array length: root, seek bar and six id-mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentAttachmentVideoBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Order follows the parent constructor, not the slots. Play/pause comes from 4, preview
        // from 2, seek bar row from 5, seek bar from 1, left time from 7, start time from 6 and
        // background from 3.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (com.vellerex.italk.gui.views.widgets.ZoomableTextureView) bindings[2]
            , (android.widget.RelativeLayout) bindings[5]
            , (androidx.appcompat.widget.AppCompatSeekBar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[3]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The seek bar's tag existed only so mapBindings could find it. Clearing it frees the tag
        // for other code.
        this.seekBar.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit so the first rebind applies the progress tint.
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
        // Every variable id is reported as set although nothing is stored, since the layout has no
        // variables.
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
        synchronized(this) {
            // Reading and clearing under the lock makes an invalidateAll that follows the copy set
            // the bit again, which schedules another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        if ((dirtyFlags & 0x1L) != 0) {
            // setProgressTintList exists from API 21. On older devices the seek bar keeps its
            // default progress color and this pass changes nothing.
            if (getBuildSdkInt() >= 21) {
                this.seekBar.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
