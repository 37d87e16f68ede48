/*
 * Declares typed fields for the views of the phone-entry login layout on top of the data-binding
 * library's ViewDataBinding, and exposes static inflate and bind entry points. The fields are
 * supplied by a concrete subclass, so callers go through the static methods. These route through
 * the library and return the binding it builds for this layout id. The overloads without a
 * component fill in the default component and defer to the deprecated overloads that take one
 * explicitly.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_otp_login_insert_phone. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentOtpLoginInsertPhoneBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonNext;

  @NonNull
  public final View dummyFocusedItem;

  @NonNull
  public final EditText editTextCountyZipCode;

  @NonNull
  public final EditText editTextPhoneNumber;

  @NonNull
  public final LinearLayout linearLayoutPhone;

  @NonNull
  public final LinearLayout linearLayoutRoot;

  @NonNull
  public final ImageView spinnerCountry;

  @NonNull
  public final TermsAndPolicyTextView termsAndPolicyTextView;

  @NonNull
  public final TextView textViewCountry;

  @NonNull
  public final TextView textViewOptHeader;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable fields it
   * tracks. Parameters arrive in alphabetical order, not in the order the views appear in the
   * layout.
   */
  protected FragmentOtpLoginInsertPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonNext, View dummyFocusedItem, EditText editTextCountyZipCode, EditText editTextPhoneNumber, LinearLayout linearLayoutPhone, LinearLayout linearLayoutRoot, ImageView spinnerCountry, TermsAndPolicyTextView termsAndPolicyTextView, TextView textViewCountry, TextView textViewOptHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonNext = buttonNext;
    this.dummyFocusedItem = dummyFocusedItem;
    this.editTextCountyZipCode = editTextCountyZipCode;
    this.editTextPhoneNumber = editTextPhoneNumber;
    this.linearLayoutPhone = linearLayoutPhone;
    this.linearLayoutRoot = linearLayoutRoot;
    this.spinnerCountry = spinnerCountry;
    this.termsAndPolicyTextView = termsAndPolicyTextView;
    this.textViewCountry = textViewCountry;
    this.textViewOptHeader = textViewOptHeader;
  }

  @NonNull
  public static FragmentOtpLoginInsertPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component, which is null when none has been
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpLoginInsertPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOtpLoginInsertPhoneBinding>inflateInternal(inflater, R.layout.fragment_otp_login_insert_phone, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOtpLoginInsertPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpLoginInsertPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attach, so the returned root has no parent and no layout params
    // taken from a container.
    return ViewDataBinding.<FragmentOtpLoginInsertPhoneBinding>inflateInternal(inflater, R.layout.fragment_otp_login_insert_phone, null, false, component);
  }

  @NonNull
  public static FragmentOtpLoginInsertPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpLoginInsertPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) is the inherited ViewDataBinding helper; the cast narrows
    // its result to this type.
    return (FragmentOtpLoginInsertPhoneBinding)bind(component, view, R.layout.fragment_otp_login_insert_phone);
  }
}
