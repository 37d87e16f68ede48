/*
 * Abstract data binding for the bottom-notification layout and its single text view. The static
 * inflate and bind methods pass a binding component and the layout id to ViewDataBinding, which
 * creates the concrete binding, and cast the result to this type. The overloads without a
 * component use DataBindingUtil's default component, while those taking one are deprecated.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of view_bottom_notification. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class ViewBottomNotificationBinding extends ViewDataBinding {
  @NonNull
  public final TextView textViewBottomNotification;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the implementation
   * passes 0.
   */
  protected ViewBottomNotificationBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textViewBottomNotification) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textViewBottomNotification = textViewBottomNotification;
  }

  @NonNull
  public static ViewBottomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBottomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated view is added to root.
    return ViewDataBinding.<ViewBottomNotificationBinding>inflateInternal(inflater, R.layout.view_bottom_notification, root, attachToRoot, component);
  }

  @NonNull
  public static ViewBottomNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBottomNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach: the view is inflated detached from any hierarchy.
    return ViewDataBinding.<ViewBottomNotificationBinding>inflateInternal(inflater, R.layout.view_bottom_notification, null, false, component);
  }

  @NonNull
  public static ViewBottomNotificationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ViewBottomNotificationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the cast narrows the returned ViewDataBinding.
    return (ViewBottomNotificationBinding)bind(component, view, R.layout.view_bottom_notification);
  }
}
