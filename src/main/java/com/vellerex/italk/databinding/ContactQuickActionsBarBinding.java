/*
 * Base binding for the contact quick-actions bar: it keeps three action icons as final fields.
 * Every static inflate and bind overload ends in ViewDataBinding with the
 * contact_quick_actions_bar layout id. Each non-deprecated overload only adds DataBindingUtil's
 * default component and forwards to a deprecated overload that takes the component explicitly.
 * ContactQuickActionsBarBindingImpl supplies the actual views and the rebind logic.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of contact_quick_actions_bar. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class ContactQuickActionsBarBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewQuickActionCall;

  @NonNull
  public final ImageView imageViewQuickActionChat;

  @NonNull
  public final ImageView imageViewQuickActionMap;

  /**
   * Passes the observed-field count up to ViewDataBinding and stores the icons. Subclasses must
   * hand them over in the order call, chat, map.
   */
  protected ContactQuickActionsBarBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageViewQuickActionCall, ImageView imageViewQuickActionChat, ImageView imageViewQuickActionMap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewQuickActionCall = imageViewQuickActionCall;
    this.imageViewQuickActionChat = imageViewQuickActionChat;
    this.imageViewQuickActionMap = imageViewQuickActionMap;
  }

  @NonNull
  public static ContactQuickActionsBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component. With attachToRoot true, the inflated view is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactQuickActionsBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its id and returns the binding for it, typed by the
    // generic argument.
    return ViewDataBinding.<ContactQuickActionsBarBinding>inflateInternal(inflater, R.layout.contact_quick_actions_bar, root, attachToRoot, component);
  }

  @NonNull
  public static ContactQuickActionsBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactQuickActionsBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the returned root is detached and the caller must place
    // it.
    return ViewDataBinding.<ContactQuickActionsBarBinding>inflateInternal(inflater, R.layout.contact_quick_actions_bar, null, false, component);
  }

  @NonNull
  public static ContactQuickActionsBarBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactQuickActionsBarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of contact_quick_actions_bar.
    return (ContactQuickActionsBarBinding)bind(component, view, R.layout.contact_quick_actions_bar);
  }
}
