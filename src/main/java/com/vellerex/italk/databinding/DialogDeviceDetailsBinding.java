/*
 * Base binding for the dialog_device_details layout, holding a log-in button, a content container
 * and three texts. Each view is a final field set once by a subclass constructor. The static
 * inflate and bind methods end in ViewDataBinding with this layout id. Each non-deprecated
 * overload supplies DataBindingUtil's default component and forwards to the deprecated overload
 * that takes a component.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_device_details. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogDeviceDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonLogIn;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final TextView textViewImei;

  @NonNull
  public final TextView textViewImsi;

  /**
   * Subclasses must pass the views in this order: button, content container, header, IMEI text,
   * IMSI text. Each view is stored exactly once.
   */
  protected DialogDeviceDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonLogIn, RelativeLayout relativeLayoutContent, TextView textViewHeader, TextView textViewImei, TextView textViewImsi) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogIn = buttonLogIn;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewHeader = textViewHeader;
    this.textViewImei = textViewImei;
    this.textViewImsi = textViewImsi;
  }

  @NonNull
  public static DialogDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by id and returns its binding, typed by the generic
    // argument.
    return ViewDataBinding.<DialogDeviceDetailsBinding>inflateInternal(inflater, R.layout.dialog_device_details, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDeviceDetailsBinding>inflateInternal(inflater, R.layout.dialog_device_details, null, false, component);
  }

  @NonNull
  public static DialogDeviceDetailsBinding bind(@NonNull View view) {
    // Binds an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDeviceDetailsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of dialog_device_details.
    return (DialogDeviceDetailsBinding)bind(component, view, R.layout.dialog_device_details);
  }
}
