/*
 * Declares the two views of dialog_show_settings, an EditText and a header, and the inflate and
 * bind methods that yield a binding for that layout. The overloads without a component supply
 * DataBindingUtil's default one and delegate to a deprecated form that names
 * R.layout.dialog_show_settings.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_show_settings. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogShowSettingsBinding extends ViewDataBinding {
  /**
   * The one editable view among the fields, typed as EditText.
   */
  @NonNull
  public final EditText TextViewPassword;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Stores both views as given; the EditText comes first, then the header.
   */
  protected DialogShowSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText TextViewPassword, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.TextViewPassword = TextViewPassword;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogShowSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false uses root only for layout
    // parameters.
    return ViewDataBinding.<DialogShowSettingsBinding>inflateInternal(inflater, R.layout.dialog_show_settings, root, attachToRoot, component);
  }

  @NonNull
  public static DialogShowSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attaching, so the root comes back detached.
    return ViewDataBinding.<DialogShowSettingsBinding>inflateInternal(inflater, R.layout.dialog_show_settings, null, false, component);
  }

  @NonNull
  public static DialogShowSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of dialog_show_settings and casts the binding found for it.
    return (DialogShowSettingsBinding)bind(component, view, R.layout.dialog_show_settings);
  }
}
