/*
 * Base binding for the dialog_display_mode layout. It holds three radio buttons for dark, light
 * and system-default modes, the radio group, a content container and a header text. Each view is a
 * final field that a subclass sets once through the protected constructor. Every static inflate
 * and bind method goes through ViewDataBinding with this layout id. Each non-deprecated overload
 * adds DataBindingUtil's default component and forwards to the deprecated overload that takes one.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_display_mode. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogDisplayModeBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioButtonDarkMode;

  @NonNull
  public final RadioButton radioButtonLightMode;

  @NonNull
  public final RadioButton radioButtonSystemDefault;

  @NonNull
  public final RadioGroup radioGroupDisplayModeState;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Subclasses must pass the views in this order: dark, light, system default, group, content
   * container, header. Each view is stored exactly once.
   */
  protected DialogDisplayModeBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton radioButtonDarkMode, RadioButton radioButtonLightMode, RadioButton radioButtonSystemDefault, RadioGroup radioGroupDisplayModeState, RelativeLayout relativeLayoutContent, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButtonDarkMode = radioButtonDarkMode;
    this.radioButtonLightMode = radioButtonLightMode;
    this.radioButtonSystemDefault = radioButtonSystemDefault;
    this.radioGroupDisplayModeState = radioGroupDisplayModeState;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogDisplayModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDisplayModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and returns the binding, typed by the generic
    // argument.
    return ViewDataBinding.<DialogDisplayModeBinding>inflateInternal(inflater, R.layout.dialog_display_mode, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDisplayModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the caller must place the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDisplayModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false to inflateInternal, so the inflated view is not attached
    // anywhere.
    return ViewDataBinding.<DialogDisplayModeBinding>inflateInternal(inflater, R.layout.dialog_display_mode, null, false, component);
  }

  @NonNull
  public static DialogDisplayModeBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDisplayModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of dialog_display_mode.
    return (DialogDisplayModeBinding)bind(component, view, R.layout.dialog_display_mode);
  }
}
