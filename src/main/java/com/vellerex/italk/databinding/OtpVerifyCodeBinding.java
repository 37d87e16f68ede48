// Written by hand in the form of the view-binding generator: the binding of layout/otp_verify_code.xml.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Holds otp_verify_code's LinearLayout root and six child views. An optional ThemeColorsHelper,
 * set after bind, colours the resend and change-number texts.
 */
public final class OtpVerifyCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView changeNumberButton;

  @NonNull
  public final EditText otpInput;

  @NonNull
  public final TextView phoneText;

  @NonNull
  public final TextView resendButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final TextView titleText;

  /**
   * bind never sets this field, so it is null until setViewModel runs.
   */
  @Nullable
  private ThemeColorsHelper viewModel;

  private OtpVerifyCodeBinding(@NonNull LinearLayout rootView, @NonNull TextView changeNumberButton,
      @NonNull EditText otpInput, @NonNull TextView phoneText, @NonNull TextView resendButton,
      @NonNull Button submitButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.changeNumberButton = changeNumberButton;
    this.otpInput = otpInput;
    this.phoneText = phoneText;
    this.resendButton = resendButton;
    this.submitButton = submitButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @Nullable
  public ThemeColorsHelper getViewModel() {
    return viewModel;
  }

  /** The layout's variable: resend and change-number take the theme's colour. */
  public void setViewModel(@Nullable ThemeColorsHelper viewModel) {
    this.viewModel = viewModel;
    // A null helper is stored, so getViewModel returns null, and both text colours stay unchanged.
    if (viewModel != null) {
      // The colour is read once and the same int goes to both views, so after each non-null call
      // they match.
      int color = viewModel.getThemeColor(rootView.getContext());
      resendButton.setTextColor(color);
      changeNumberButton.setTextColor(color);
    }
  }

  @NonNull
  public static OtpVerifyCodeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and then adds the view if asked, so bind gets the layout's root; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.otp_verify_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtpVerifyCodeBinding bind(@NonNull View rootView) {
    // The lookups run changeNumberButton, otpInput, phoneText, resendButton, submitButton,
    // titleText. If otpInput and titleText are both missing, the exception names otpInput.
    int id;
    missingId: {
      id = R.id.changeNumberButton;
      TextView changeNumberButton = ViewBindings.findChildViewById(rootView, id);
      if (changeNumberButton == null) {
        break missingId;
      }

      id = R.id.otpInput;
      EditText otpInput = ViewBindings.findChildViewById(rootView, id);
      if (otpInput == null) {
        break missingId;
      }

      id = R.id.phoneText;
      TextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.resendButton;
      TextView resendButton = ViewBindings.findChildViewById(rootView, id);
      if (resendButton == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new OtpVerifyCodeBinding((LinearLayout) rootView, changeNumberButton, otpInput, phoneText,
          resendButton, submitButton, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
