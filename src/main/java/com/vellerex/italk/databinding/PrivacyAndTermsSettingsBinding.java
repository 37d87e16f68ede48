/*
 * Holds typed references to the rows of the privacy_and_terms_settings layout: four rows, each a
 * ConstraintLayout with an ImageView and a TextView. The static inflate and bind methods pass that
 * layout id to ViewDataBinding, which returns the binding for it and supplies the located views to
 * the protected constructor. Every field is final and assigned once there. Overloads without a
 * component argument fill in DataBindingUtil.getDefaultComponent() and then reach the same library
 * call.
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

public abstract class PrivacyAndTermsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintCopyright;

  @NonNull
  public final ConstraintLayout constraintLayoutLicense;

  @NonNull
  public final ConstraintLayout constraintLayoutPrivacyPolicy;

  @NonNull
  public final ConstraintLayout constraintLayoutTermsAndConditions;

  @NonNull
  public final ImageView imageViewCopyright;

  @NonNull
  public final ImageView imageViewLicense;

  @NonNull
  public final ImageView imageViewPrivacyPolicy;

  @NonNull
  public final ImageView imageViewTermsAndConditions;

  @NonNull
  public final TextView textViewCopyright;

  @NonNull
  public final TextView textViewLicense;

  @NonNull
  public final TextView textViewPrivacyPolicy;

  @NonNull
  public final TextView textViewTermsAndConditions;

  /**
   * The subclass passes its bindings array entries in exactly this parameter order, so reordering
   * parameters here requires the same change there. _localFieldCount is 0 from
   * PrivacyAndTermsSettingsBindingImpl because nothing is observed.
   */
  protected PrivacyAndTermsSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintCopyright,
      ConstraintLayout constraintLayoutLicense, ConstraintLayout constraintLayoutPrivacyPolicy,
      ConstraintLayout constraintLayoutTermsAndConditions, ImageView imageViewCopyright,
      ImageView imageViewLicense, ImageView imageViewPrivacyPolicy,
      ImageView imageViewTermsAndConditions, TextView textViewCopyright, TextView textViewLicense,
      TextView textViewPrivacyPolicy, TextView textViewTermsAndConditions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintCopyright = constraintCopyright;
    this.constraintLayoutLicense = constraintLayoutLicense;
    this.constraintLayoutPrivacyPolicy = constraintLayoutPrivacyPolicy;
    this.constraintLayoutTermsAndConditions = constraintLayoutTermsAndConditions;
    this.imageViewCopyright = imageViewCopyright;
    this.imageViewLicense = imageViewLicense;
    this.imageViewPrivacyPolicy = imageViewPrivacyPolicy;
    this.imageViewTermsAndConditions = imageViewTermsAndConditions;
    this.textViewCopyright = textViewCopyright;
    this.textViewLicense = textViewLicense;
    this.textViewPrivacyPolicy = textViewPrivacyPolicy;
    this.textViewTermsAndConditions = textViewTermsAndConditions;
  }

  /**
   * With attachToRoot true the inflated layout is added to root immediately; with false, root only
   * provides layout parameters.
   */
  @NonNull
  public static PrivacyAndTermsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyAndTermsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id chooses which binding the library returns; the type parameter must agree with
    // it or the result fails to cast.
    return ViewDataBinding.<PrivacyAndTermsSettingsBinding>inflateInternal(inflater, R.layout.privacy_and_terms_settings, root, attachToRoot, component);
  }

  /**
   * With no parent, the root element's layout_* attributes are not applied by LayoutInflater.
   */
  @NonNull
  public static PrivacyAndTermsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PrivacyAndTermsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<PrivacyAndTermsSettingsBinding>inflateInternal(inflater, R.layout.privacy_and_terms_settings, null, false, component);
  }

  /**
   * The view passed in must be the root of an inflated privacy_and_terms_settings layout.
   */
  public static PrivacyAndTermsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static PrivacyAndTermsSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning the binding registered for this layout id.
    return (PrivacyAndTermsSettingsBinding)bind(component, view, R.layout.privacy_and_terms_settings);
  }
}
