/*
 * Binding for the attachment panel layout. It holds references to its root RelativeLayout, an
 * inner LinearLayout and four FrameLayouts for the file, camera, gallery and location choices. The
 * static inflate overloads all reach ViewDataBinding.inflateInternal with
 * R.layout.attachment_panel, and the bind overloads reach ViewDataBinding.bind with the same
 * layout id. The subclass passes the views in through the protected constructor, already found in
 * the inflated tree. Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class AttachmentPanelBinding extends ViewDataBinding {

    /**
     * Inner LinearLayout of the panel.
     */
    @NonNull
    public final LinearLayout attachmentPanelLayoutView;

    /**
     * Root view of the panel layout.
     */
    @NonNull
    public final RelativeLayout attachmentPanelRootView;

    /**
     * The four FrameLayouts below sit alongside this one, one per attachment choice.
     */
    @NonNull
    public final FrameLayout frameLayoutAttachmentFile;

    @NonNull
    public final FrameLayout frameLayoutAttachmentFromCamera;

    @NonNull
    public final FrameLayout frameLayoutAttachmentFromGallery;

    @NonNull
    public final FrameLayout frameLayoutAttachmentLocation;

    /**
     * The views arrive already found; _localFieldCount goes straight to the base class as its
     * count of observable fields.
     */
    protected AttachmentPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                     LinearLayout attachmentPanelLayoutView, RelativeLayout attachmentPanelRootView,
                                     FrameLayout frameLayoutAttachmentFile, FrameLayout frameLayoutAttachmentFromCamera,
                                     FrameLayout frameLayoutAttachmentFromGallery, FrameLayout frameLayoutAttachmentLocation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.attachmentPanelLayoutView = attachmentPanelLayoutView;
        this.attachmentPanelRootView = attachmentPanelRootView;
        this.frameLayoutAttachmentFile = frameLayoutAttachmentFile;
        this.frameLayoutAttachmentFromCamera = frameLayoutAttachmentFromCamera;
        this.frameLayoutAttachmentFromGallery = frameLayoutAttachmentFromGallery;
        this.frameLayoutAttachmentLocation = frameLayoutAttachmentLocation;
    }

    /**
     * Uses the default component; with attachToRoot true the panel is added to root, with false
     * root only supplies layout parameters.
     */
    @NonNull
    public static AttachmentPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                 boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #inflate(LayoutInflater, ViewGroup, boolean)}
     */
    @NonNull
    @Deprecated
    public static AttachmentPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
                                                 boolean attachToRoot, @Nullable Object component) {
        // Each inflate path ends here or in the no-parent variant below, both naming
        // attachment_panel.
        return ViewDataBinding.<AttachmentPanelBinding>inflateInternal(inflater, R.layout.attachment_panel, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent, because the delegate passes root null and attachToRoot false; the
     * caller must attach the panel itself.
     */
    @NonNull
    public static AttachmentPanelBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #inflate(LayoutInflater)}
     */
    @NonNull
    @Deprecated
    public static AttachmentPanelBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.<AttachmentPanelBinding>inflateInternal(inflater, R.layout.attachment_panel, null, false, component);
    }

    /**
     * Binds a panel view that was already inflated, using the default component.
     */
    public static AttachmentPanelBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    /**
     * This method receives DataBindingComponent instance as type Object instead of type
     * DataBindingComponent.
     *
     * @deprecated use {@link #bind(View)}
     */
    @Deprecated
    public static AttachmentPanelBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast holds only if view was inflated from attachment_panel, since the base bind
        // looks up the binding by that layout id.
        return (AttachmentPanelBinding)bind(component, view, R.layout.attachment_panel);
    }
}
