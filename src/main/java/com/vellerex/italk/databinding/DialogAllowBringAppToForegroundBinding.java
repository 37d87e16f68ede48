/*
 * Base binding for the dialog_allow_bring_app_to_foreground layout. It holds a content container,
 * a header text, a content text, and two action texts for cancel and open settings. The views are
 * final fields, and static inflate and bind methods build the binding. Each non-deprecated method
 * adds DataBindingUtil's default component and forwards to the deprecated overload, which calls
 * ViewDataBinding with this layout id.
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
 * Holds the views of dialog_allow_bring_app_to_foreground. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogAllowBringAppToForegroundBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewCancel;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final TextView textViewOpenSettings;

  /**
   * Subclasses must pass the views in this order: content container, cancel, content, header, open
   * settings. Each view is stored exactly once.
   */
  protected DialogAllowBringAppToForegroundBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout relativeLayoutContent, TextView textViewCancel, TextView textViewContent, TextView textViewHeader, TextView textViewOpenSettings) {
    super(_bindingComponent, _root, _localFieldCount);
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewCancel = textViewCancel;
    this.textViewContent = textViewContent;
    this.textViewHeader = textViewHeader;
    this.textViewOpenSettings = textViewOpenSettings;
  }

  @NonNull
  public static DialogAllowBringAppToForegroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root serves only as
    // the parent for layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAllowBringAppToForegroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates by layout id and returns the binding, typed by the generic
    // argument.
    return ViewDataBinding.<DialogAllowBringAppToForegroundBinding>inflateInternal(inflater, R.layout.dialog_allow_bring_app_to_foreground, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAllowBringAppToForegroundBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller must place the returned root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAllowBringAppToForegroundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogAllowBringAppToForegroundBinding>inflateInternal(inflater, R.layout.dialog_allow_bring_app_to_foreground, null, false, component);
  }

  @NonNull
  public static DialogAllowBringAppToForegroundBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAllowBringAppToForegroundBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view being the root of this layout.
    return (DialogAllowBringAppToForegroundBinding)bind(component, view, R.layout.dialog_allow_bring_app_to_foreground);
  }
}
