/*
 * Holds typed references to the rows of the privacy_policy_settings layout: three rows
 * (developers, device info, provider), each a ConstraintLayout with an ImageView and a TextView.
 * Each static inflate or bind passes that layout id to ViewDataBinding, which returns the binding
 * for the layout and supplies the located views to the protected constructor. The component-less
 * overloads substitute DataBindingUtil.getDefaultComponent(), so every path ends in the same
 * library call. All fields are final and set only in the constructor.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class PrivacyPolicySettingsBinding extends ViewDataBinding {
  /**
   * Containers come first, then icons, then labels, each group in developers, device info,
   * provider order, matching the constructor parameters.
   */
  @NonNull
  public final ConstraintLayout constraintLayoutDevelopers;

  @NonNull
  public final ConstraintLayout constraintLayoutDeviceInfo;

  @NonNull
  public final ConstraintLayout constraintLayoutProvider;

  @NonNull
  public final ImageView imageViewDevelopers;

  @NonNull
  public final ImageView imageViewDeviceInfo;

  @NonNull
  public final ImageView imageViewProvider;

  @NonNull
  public final TextView textViewDevelopers;

  @NonNull
  public final TextView textViewDeviceInfo;

  @NonNull
  public final TextView textViewProvider;

  /**
   * A subclass must pass the views in exactly this order, since each parameter is copied straight
   * into the field of the same name.
   */
  protected PrivacyPolicySettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayoutDevelopers,
      ConstraintLayout constraintLayoutDeviceInfo, ConstraintLayout constraintLayoutProvider,
      ImageView imageViewDevelopers, ImageView imageViewDeviceInfo, ImageView imageViewProvider,
      TextView textViewDevelopers, TextView textViewDeviceInfo, TextView textViewProvider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutDevelopers = constraintLayoutDevelopers;
    this.constraintLayoutDeviceInfo = constraintLayoutDeviceInfo;
    this.constraintLayoutProvider = constraintLayoutProvider;
    this.imageViewDevelopers = imageViewDevelopers;
    this.imageViewDeviceInfo = imageViewDeviceInfo;
    this.imageViewProvider = imageViewProvider;
    this.textViewDevelopers = textViewDevelopers;
    this.textViewDeviceInfo = textViewDeviceInfo;
    this.textViewProvider = textViewProvider;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the inflated view is not
   * added to it.
   */
  @NonNull
  public static PrivacyPolicySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyPolicySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // This layout id decides which binding the library returns; the type parameter must match it.
    return ViewDataBinding.<PrivacyPolicySettingsBinding>inflateInternal(inflater, R.layout.privacy_policy_settings, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the layout_* attributes on the root element are not applied.
   */
  @NonNull
  public static PrivacyPolicySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyPolicySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PrivacyPolicySettingsBinding>inflateInternal(inflater, R.layout.privacy_policy_settings, null, false, component);
  }

  /**
   * The view must be the root of an inflated privacy_policy_settings layout.
   */
  public static PrivacyPolicySettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacyPolicySettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the library returns the binding registered for this layout id.
    return (PrivacyPolicySettingsBinding)bind(component, view, R.layout.privacy_policy_settings);
  }
}
