/*
 * Declares the four views of dialog_remove_call_log, a header, a sub-header and cancel and delete
 * buttons, and the static inflate and bind methods that produce a binding for them. Inflation goes
 * through inflateInternal with that layout id; binding asks ViewDataBinding for the binding of an
 * inflated root and casts it.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_remove_call_log. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogRemoveCallLogBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final TextView textSubViewHeader;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Stores the views as given; the two Buttons must arrive cancel first, then delete, and the two
   * TextViews sub-header first, then header.
   */
  protected DialogRemoveCallLogBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonCancel, Button buttonDelete, TextView textSubViewHeader, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonDelete = buttonDelete;
    this.textSubViewHeader = textSubViewHeader;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogRemoveCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and defers to the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRemoveCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only uses root for layout
    // parameters.
    return ViewDataBinding.<DialogRemoveCallLogBinding>inflateInternal(inflater, R.layout.dialog_remove_call_log, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRemoveCallLogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRemoveCallLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent, no attaching: the caller gets a detached root.
    return ViewDataBinding.<DialogRemoveCallLogBinding>inflateInternal(inflater, R.layout.dialog_remove_call_log, null, false, component);
  }

  @NonNull
  public static DialogRemoveCallLogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRemoveCallLogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view should be this layout's root; the result is cast to this type.
    return (DialogRemoveCallLogBinding)bind(component, view, R.layout.dialog_remove_call_log);
  }
}
