/*
 * Declares typed fields for the views of the code-verification login layout, as a ViewDataBinding
 * subclass, with static inflate and bind entry points. A concrete subclass supplies the views
 * through the protected constructor, so callers obtain instances only from the static methods. The
 * non-deprecated overloads add the library's default component and forward to the overloads that
 * accept one, which call the inherited inflateInternal or bind with this layout's id.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.TermsAndPolicyTextView;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_otp_login_verify_code. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentOtpLoginVerifyCodeBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonLogin;

  @NonNull
  public final EditText editTextPassword;

  @NonNull
  public final LinearLayout linearLayoutRoot;

  @NonNull
  public final TextView phoneNumberText;

  @NonNull
  public final TermsAndPolicyTextView termsAndPolicyTextView;

  @NonNull
  public final TextView textViewResendSMS;

  @NonNull
  public final TextView textViewWrongNumber;

  @NonNull
  public final TextView verifyPhoneNumberLabel;

  /**
   * After the library's three values, the eight views follow in alphabetical order; the Impl
   * passes 0 as the observable-field count.
   */
  protected FragmentOtpLoginVerifyCodeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonLogin, EditText editTextPassword, LinearLayout linearLayoutRoot, TextView phoneNumberText, TermsAndPolicyTextView termsAndPolicyTextView, TextView textViewResendSMS, TextView textViewWrongNumber, TextView verifyPhoneNumberLabel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonLogin = buttonLogin;
    this.editTextPassword = editTextPassword;
    this.linearLayoutRoot = linearLayoutRoot;
    this.phoneNumberText = phoneNumberText;
    this.termsAndPolicyTextView = termsAndPolicyTextView;
    this.textViewResendSMS = textViewResendSMS;
    this.textViewWrongNumber = textViewWrongNumber;
    this.verifyPhoneNumberLabel = verifyPhoneNumberLabel;
  }

  @NonNull
  public static FragmentOtpLoginVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless the app has set one; when attachToRoot is true, root
    // must be non-null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpLoginVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentOtpLoginVerifyCodeBinding>inflateInternal(inflater, R.layout.fragment_otp_login_verify_code, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOtpLoginVerifyCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpLoginVerifyCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the view is returned detached.
    return ViewDataBinding.<FragmentOtpLoginVerifyCodeBinding>inflateInternal(inflater, R.layout.fragment_otp_login_verify_code, null, false, component);
  }

  @NonNull
  public static FragmentOtpLoginVerifyCodeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOtpLoginVerifyCodeBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind is keyed by this layout's id, and the cast narrows its result to this
    // class.
    return (FragmentOtpLoginVerifyCodeBinding)bind(component, view, R.layout.fragment_otp_login_verify_code);
  }
}
