/*
 * Exposes final handles to the views of the dialog_use_background_location_permission layout: an
 * OK button, a map image, a content container and two texts. It also offers static factories to
 * inflate or bind that layout. Each short inflate or bind overload fills in DataBindingUtil's
 * default component and delegates to a deprecated overload. That overload calls
 * ViewDataBinding.inflateInternal with this layout id, or casts the binding that
 * ViewDataBinding.bind returns. The concrete subclass gathers the views and passes them to the
 * protected constructor in its parameter order.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class DialogUseBackgroundLocationPermissionBinding extends ViewDataBinding {
  /**
   * The five view fields are final and set only by the constructor, so they stay fixed for the
   * binding's lifetime.
   */
  @NonNull
  public final Button buttonOK;

  @NonNull
  public final ImageView locationMap;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  /**
   * Typed as AppCompatTextView, so the subclass's cast requires the layout's content view to be
   * that class or a subclass of it.
   */
  @NonNull
  public final AppCompatTextView textViewContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * The subclass supplies views in exactly this order: button, map image, container, content text,
   * header. Reordering the parameters would silently swap same-typed arguments.
   */
  protected DialogUseBackgroundLocationPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonOK, ImageView locationMap,
      RelativeLayout relativeLayoutContent, AppCompatTextView textViewContent, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOK = buttonOK;
    this.locationMap = locationMap;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewContent = textViewContent;
    this.textViewHeader = textViewHeader;
  }

  /**
   * If root is given, it provides layout params. The view is added to root only when attachToRoot
   * is true.
   */
  @NonNull
  public static DialogUseBackgroundLocationPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUseBackgroundLocationPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<DialogUseBackgroundLocationPermissionBinding>inflateInternal(inflater, R.layout.dialog_use_background_location_permission, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no container layout params and stays
   * unattached.
   */
  @NonNull
  public static DialogUseBackgroundLocationPermissionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUseBackgroundLocationPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // null and false fix the inflated view as detached, whatever the caller does next.
    return ViewDataBinding.<DialogUseBackgroundLocationPermissionBinding>inflateInternal(inflater, R.layout.dialog_use_background_location_permission, null, false, component);
  }

  /**
   * The view must already be the root of this layout; bind only wraps it and inflates nothing.
   */
  @NonNull
  public static DialogUseBackgroundLocationPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUseBackgroundLocationPermissionBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The downcast assumes ViewDataBinding.bind produces this layout's binding class for the given
    // layout id.
    return (DialogUseBackgroundLocationPermissionBinding)bind(component, view, R.layout.dialog_use_background_location_permission);
  }
}
