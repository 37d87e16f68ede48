/*
 * Declares the typed view fields of a dialog with a header, body text, a content container and
 * go-to-settings and no-thanks controls, plus the static ways to obtain them. Each inflate
 * overload ends in inflateInternal with
 * R.layout.dialog_open_settings_for_background_location_permission, and each bind overload asks
 * ViewDataBinding for the binding of an already inflated root. Overloads without a component pass
 * DataBindingUtil's default one, and a concrete subclass supplies the views through the protected
 * constructor.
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
 * Holds the views of dialog_open_settings_for_background_location_permission. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogOpenSettingsForBackgroundLocationPermissionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonGoToSettings;

  /**
   * Typed as a TextView rather than a Button, so only TextView methods are reachable on it without
   * a cast.
   */
  @NonNull
  public final TextView buttonNoThanks;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observed fields; the view
   * arguments are stored as given, so they must be the views of this layout.
   */
  protected DialogOpenSettingsForBackgroundLocationPermissionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonGoToSettings, TextView buttonNoThanks, RelativeLayout relativeLayoutContent, TextView textViewContent, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonGoToSettings = buttonGoToSettings;
    this.buttonNoThanks = buttonNoThanks;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewContent = textViewContent;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogOpenSettingsForBackgroundLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOpenSettingsForBackgroundLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false, root only lends
    // layout parameters, and a null root lends none.
    return ViewDataBinding.<DialogOpenSettingsForBackgroundLocationPermissionBinding>inflateInternal(inflater, R.layout.dialog_open_settings_for_background_location_permission, root, attachToRoot, component);
  }

  @NonNull
  public static DialogOpenSettingsForBackgroundLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOpenSettingsForBackgroundLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path with no parent and no attaching: the root comes back detached and the caller adds
    // it where needed.
    return ViewDataBinding.<DialogOpenSettingsForBackgroundLocationPermissionBinding>inflateInternal(inflater, R.layout.dialog_open_settings_for_background_location_permission, null, false, component);
  }

  @NonNull
  public static DialogOpenSettingsForBackgroundLocationPermissionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogOpenSettingsForBackgroundLocationPermissionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be the root of this layout; whatever binding is found for it is cast to this
    // type.
    return (DialogOpenSettingsForBackgroundLocationPermissionBinding)bind(component, view, R.layout.dialog_open_settings_for_background_location_permission);
  }
}
