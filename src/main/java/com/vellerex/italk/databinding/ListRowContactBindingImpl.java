/*
 * Builds a ListRowContactBinding from an inflated row. mapBindings fills a 31-slot array, with the
 * root RelativeLayout in slot 0 and the views listed in sViewsWithIds in slots 1 to 30. The
 * private constructor casts those thirty views and passes them in the superclass's parameter
 * order. The row has no variables or observed fields, so mDirtyFlags only marks a pending rebind
 * pass: invalidateAll sets it, executeBindings clears it and hasPendingBindings reads it, each
 * under the lock on this.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;

import com.vellerex.italk.R;

public class ListRowContactBindingImpl extends ListRowContactBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots run from 1 to 30 without gaps, one per id, and each number is the index that the
        // private constructor reads back from bindings.
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is the root (found by its tag); the other views are looked up by id.
        sViewsWithIds.put(R.id.relativeLayoutHeaderPart, 1);
        sViewsWithIds.put(R.id.TextViewHeader, 2);
        sViewsWithIds.put(R.id.userDetailsPart, 3);
        sViewsWithIds.put(R.id.frameLayoutContactImage, 4);
        sViewsWithIds.put(R.id.imageViewContactBackground, 5);
        sViewsWithIds.put(R.id.imageViewContact, 6);
        sViewsWithIds.put(R.id.textViewAcronyms, 7);
        sViewsWithIds.put(R.id.imageViewContactRoleColor, 8);
        sViewsWithIds.put(R.id.imageViewActiveSpeakerRoleColor, 9);
        sViewsWithIds.put(R.id.userPresenceButton, 10);
        sViewsWithIds.put(R.id.linearLayoutTexts, 11);
        sViewsWithIds.put(R.id.TextViewName, 12);
        sViewsWithIds.put(R.id.textViewSearchResult, 13);
        sViewsWithIds.put(R.id.linearLayoutIncoming, 14);
        sViewsWithIds.put(R.id.imageViewDirection, 15);
        sViewsWithIds.put(R.id.imageViewActionType, 16);
        sViewsWithIds.put(R.id.TextViewInfo, 17);
        sViewsWithIds.put(R.id.linearLayoutOutgoing, 18);
        sViewsWithIds.put(R.id.imageViewDirectionOutgoing, 19);
        sViewsWithIds.put(R.id.imageViewActionTypeOutgoing, 20);
        sViewsWithIds.put(R.id.TextViewInfoOutgoing, 21);
        sViewsWithIds.put(R.id.linearLayoutStatus, 22);
        sViewsWithIds.put(R.id.ImageViewMuteContact, 23);
        sViewsWithIds.put(R.id.ImageViewPinnedContact, 24);
        sViewsWithIds.put(R.id.imageViewEmergency, 25);
        sViewsWithIds.put(R.id.relativeLayoutChatCounter, 26);
        sViewsWithIds.put(R.id.textViewChatCounter, 27);
        sViewsWithIds.put(R.id.checkBox, 28);
        sViewsWithIds.put(R.id.viewMuteContact, 29);
        sViewsWithIds.put(R.id.ListEndSeparator, 30);
    }
    // views
    @NonNull
    private final RelativeLayout mboundView0;

    public ListRowContactBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 31 covers slots 0 through 30.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds));
    }
    private ListRowContactBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the superclass parameter order rather than slot order. The first is
        // slot 23, ImageViewMuteContact, and the second is slot 24, ImageViewPinnedContact. Each
        // cast throws ClassCastException if the view at that id has another type, while slots 29
        // and 30 are cast only to View, so any view fits there.
        super(bindingComponent, root, 0
            , (ImageView) bindings[23]
            , (ImageView) bindings[24]
            , (View) bindings[30]
            , (TextView) bindings[2]
            , (TextView) bindings[17]
            , (TextView) bindings[21]
            , (TextView) bindings[12]
            , (CheckBox) bindings[28]
            , (FrameLayout) bindings[4]
            , (ImageView) bindings[16]
            , (ImageView) bindings[20]
            , (ImageView) bindings[9]
            , (ImageView) bindings[6]
            , (CircleImageView) bindings[5]
            , (ImageView) bindings[8]
            , (ImageView) bindings[15]
            , (ImageView) bindings[19]
            , (ImageView) bindings[25]
            , (LinearLayout) bindings[14]
            , (LinearLayout) bindings[18]
            , (LinearLayout) bindings[22]
            , (LinearLayout) bindings[11]
            , (RelativeLayout) bindings[26]
            , (LinearLayout) bindings[1]
            , (TextView) bindings[7]
            , (TextView) bindings[27]
            , (TextView) bindings[13]
            , (RelativeLayout) bindings[3]
            , (UserPresenceButton) bindings[10]
            , (View) bindings[29]
            );
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag by which mapBindings found the root, before setRootTag records this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the single dirty bit, so a rebind pass is pending from the moment of construction.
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
        // Stores nothing and reports true for any id and value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 passed above, no fields are observed, so there is nothing
        // to react to.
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
