/*
 * Exposes typed references to the views of the content_attachment_preview layout, plus static
 * inflate and bind entry points. Overloads without a component argument forward to their
 * component-taking counterparts using DataBindingUtil's default component. Those counterparts pass
 * R.layout.content_attachment_preview to ViewDataBinding, which builds the concrete subclass. The
 * subclass locates the seven views and passes them to the protected constructor, which stores them
 * in final fields.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class ContentAttachmentPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewBack;

  @NonNull
  public final ImageView imageViewMsgSendButton;

  @NonNull
  public final ImageView imageViewRemove;

  @NonNull
  public final EditText messageEditText;

  @NonNull
  public final RelativeLayout placeHolder;

  @NonNull
  public final RelativeLayout relativeLayoutSendPart;

  @NonNull
  public final ScrollView scrollView;

  /**
   * Takes the views already found by the subclass; _localFieldCount is the number of observable
   * fields tracked, which the implementation sets to 0.
   */
  protected ContentAttachmentPreviewBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewBack, ImageView imageViewMsgSendButton,
      ImageView imageViewRemove, EditText messageEditText, RelativeLayout placeHolder,
      RelativeLayout relativeLayoutSendPart, ScrollView scrollView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewBack = imageViewBack;
    this.imageViewMsgSendButton = imageViewMsgSendButton;
    this.imageViewRemove = imageViewRemove;
    this.messageEditText = messageEditText;
    this.placeHolder = placeHolder;
    this.relativeLayoutSendPart = relativeLayoutSendPart;
    this.scrollView = scrollView;
  }

  @NonNull
  public static ContentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated view is added to root; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id is the only thing that chooses the XML; the type argument types the result
    // without a cast.
    return ViewDataBinding.<ContentAttachmentPreviewBinding>inflateInternal(inflater, R.layout.content_attachment_preview, root, attachToRoot, component);
  }

  @NonNull
  public static ContentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller has to add the returned root view to a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentAttachmentPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means the XML's top-level layout params wait until the view is placed in a
    // parent.
    return ViewDataBinding.<ContentAttachmentPreviewBinding>inflateInternal(inflater, R.layout.content_attachment_preview, null, false, component);
  }

  public static ContentAttachmentPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentAttachmentPreviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must have been inflated from content_attachment_preview, since the layout id picks
    // the binding class built for it.
    return (ContentAttachmentPreviewBinding)bind(component, view, R.layout.content_attachment_preview);
  }
}
