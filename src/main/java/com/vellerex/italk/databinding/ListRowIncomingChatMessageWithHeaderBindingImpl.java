/*
 * Binds the incoming chat row that carries a date header. The public constructor has mapBindings
 * fill a 22-slot array, placing the root in slot 0 and each id in sViewsWithIds at its own slot.
 * The private constructor passes slots 1–21 to the superclass as typed view fields and keeps slot
 * 0 as the root LinearLayout. The layout declares no variables or expressions, so setVariable,
 * onFieldChange and executeBindings do nothing beyond the dirty flags. invalidateAll,
 * hasPendingBindings and executeBindings all read or write mDirtyFlags while holding the binding's
 * own lock.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.AudioPlayerView;
import com.vellerex.italk.gui.views.widgets.ReplayChatView;

import com.vellerex.italk.R;

public class ListRowIncomingChatMessageWithHeaderBindingImpl extends ListRowIncomingChatMessageWithHeaderBinding {

    /**
     * Null means the layout includes no other binding layouts, so mapBindings has no nested
     * bindings to create.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry maps a view id to its slot in the bindings array. The private constructor's
        // casts must match these slots: for example, bubbleView is slot 7 and is cast to
        // LinearLayout, and audioPlayerView is slot 15 and is cast to AudioPlayerView.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.date_header_container, 1);
        sViewsWithIds.put(R.id.textViewHeaderDate, 2);
        sViewsWithIds.put(R.id.headerUnreadMessagesPart, 3);
        sViewsWithIds.put(R.id.textViewUnreadMessages, 4);
        sViewsWithIds.put(R.id.messageRow, 5);
        sViewsWithIds.put(R.id.incomingMessageContactImage, 6);
        sViewsWithIds.put(R.id.bubbleView, 7);
        sViewsWithIds.put(R.id.textViewFrom, 8);
        sViewsWithIds.put(R.id.replayChatView, 9);
        sViewsWithIds.put(R.id.imageViewAttached, 10);
        sViewsWithIds.put(R.id.videoIconBackground, 11);
        sViewsWithIds.put(R.id.imageViewVideoIcon, 12);
        sViewsWithIds.put(R.id.progressBarReloadAttachment, 13);
        sViewsWithIds.put(R.id.relativeLayoutLocation, 14);
        sViewsWithIds.put(R.id.audioPlayerView, 15);
        sViewsWithIds.put(R.id.relativeLayoutFileAttachment, 16);
        sViewsWithIds.put(R.id.fileTypeIcon, 17);
        sViewsWithIds.put(R.id.textViewFileName, 18);
        sViewsWithIds.put(R.id.textViewFileSize, 19);
        sViewsWithIds.put(R.id.TextViewMessage, 20);
        sViewsWithIds.put(R.id.TextViewInfo, 21);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public ListRowIncomingChatMessageWithHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 22 is the array length: the root's slot 0 plus the highest slot used above, 21.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ListRowIncomingChatMessageWithHeaderBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are tracked. The arguments are not in slot order, and
        // each cast has to agree with the view's real type at that slot. For example, the first
        // argument is slot 21, the TextViewInfo TextView.
        super(bindingComponent, root, 0
            , (TextView) bindings[21]
            , (TextView) bindings[20]
            , (AudioPlayerView) bindings[15]
            , (LinearLayout) bindings[7]
            , (FrameLayout) bindings[1]
            , (ImageView) bindings[17]
            , (FrameLayout) bindings[3]
            , (ImageView) bindings[10]
            , (ImageView) bindings[12]
            , (ImageView) bindings[6]
            , (LinearLayout) bindings[5]
            , (ProgressBar) bindings[13]
            , (RelativeLayout) bindings[16]
            , (RelativeLayout) bindings[14]
            , (ReplayChatView) bindings[9]
            , (TextView) bindings[18]
            , (TextView) bindings[19]
            , (TextView) bindings[8]
            , (TextView) bindings[2]
            , (TextView) bindings[4]
            , (View) bindings[11]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root was found by its tag. Clearing the tag and then calling setRootTag stores this
        // binding on the root view, so the binding can be looked up from that view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts with every flag set and a rebind requested, so the first frame runs
        // executeBindings once.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the only bit this binding uses. Any nonzero value makes
                // hasPendingBindings return true until executeBindings resets it to 0.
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
        // The method stores nothing and returns true for any variable id and any value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false tells ViewDataBinding that no change needs a rebind; with no local
        // fields, nothing is observed anyway.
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
