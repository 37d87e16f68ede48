/*
 * Exposes typed references to the four views of the dialog_access_failed layout, plus static entry
 * points that inflate that layout or attach to a view already inflated from it. Overloads without
 * a component argument forward to their component-taking counterparts, passing DataBindingUtil's
 * default component. Those counterparts give the layout id to ViewDataBinding, which builds the
 * concrete subclass. That subclass locates the views and hands them to the protected constructor,
 * which stores them in final fields.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class DialogAccessFailedBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewArrowBack;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Receives the views already located by the subclass; _localFieldCount is the number of
   * observable fields tracked.
   */
  protected DialogAccessFailedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewArrowBack, RelativeLayout relativeLayoutContent, TextView textViewContent,
      TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewArrowBack = imageViewArrowBack;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewContent = textViewContent;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogAccessFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false supplies layout params only; true also adds the
    // inflated view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAccessFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id alone selects the XML; the type argument types the result without a cast.
    return ViewDataBinding.<DialogAccessFailedBinding>inflateInternal(inflater, R.layout.dialog_access_failed, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAccessFailedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller must attach the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogAccessFailedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root defers the XML's top-level layout params until the view is added to a parent.
    return ViewDataBinding.<DialogAccessFailedBinding>inflateInternal(inflater, R.layout.dialog_access_failed, null, false, component);
  }

  public static DialogAccessFailedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogAccessFailedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from dialog_access_failed, since the layout id selects which binding
    // class is built for it.
    return (DialogAccessFailedBinding)bind(component, view, R.layout.dialog_access_failed);
  }
}
