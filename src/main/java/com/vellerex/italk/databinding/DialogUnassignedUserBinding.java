/*
 * Declares the views of dialog_unassigned_user, a content container, a header, content text and a
 * close text, and the static methods that produce them. Inflation routes through inflateInternal
 * with that layout id, binding routes through a lookup on an inflated root, and the overloads
 * without a component supply DataBindingUtil's default.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_unassigned_user. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogUnassignedUserBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeLayoutContent;

  /**
   * The close control is a TextView, so it is handled through TextView methods, not Button ones.
   */
  @NonNull
  public final TextView textViewClose;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * The four views are stored as given; three are TextViews, so their order in the call decides
   * which field gets which view.
   */
  protected DialogUnassignedUserBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayoutContent, TextView textViewClose, TextView textViewContent, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewClose = textViewClose;
    this.textViewContent = textViewContent;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogUnassignedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUnassignedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only borrows root's layout
    // parameters.
    return ViewDataBinding.<DialogUnassignedUserBinding>inflateInternal(inflater, R.layout.dialog_unassigned_user, root, attachToRoot, component);
  }

  @NonNull
  public static DialogUnassignedUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUnassignedUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and no attaching the root is returned detached.
    return ViewDataBinding.<DialogUnassignedUserBinding>inflateInternal(inflater, R.layout.dialog_unassigned_user, null, false, component);
  }

  @NonNull
  public static DialogUnassignedUserBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUnassignedUserBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be this layout's root; the binding found for it is cast to this
    // type.
    return (DialogUnassignedUserBinding)bind(component, view, R.layout.dialog_unassigned_user);
  }
}
