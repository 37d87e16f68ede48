/*
 * Holds typed, final references to the views of the dialog_update_reason layout and gives static
 * ways to inflate or bind that layout. Each inflate or bind overload without a component forwards
 * to its deprecated twin, passing DataBindingUtil's default component. The twin calls
 * ViewDataBinding.inflateInternal with this layout id, or casts the result of
 * ViewDataBinding.bind. A concrete subclass finds the views and hands them to the protected
 * constructor, so callers read fields instead of searching the view tree.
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

public abstract class DialogUpdateReasonBinding extends ViewDataBinding {
  /**
   * Like the other eight view fields, it is assigned once in the constructor and points into the
   * bound root's hierarchy.
   */
  @NonNull
  public final ImageView imageViewArrowBack;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewBullet1;

  @NonNull
  public final TextView textViewBullet2;

  @NonNull
  public final TextView textViewBullet3;

  @NonNull
  public final TextView textViewContent1;

  @NonNull
  public final TextView textViewContent2;

  @NonNull
  public final TextView textViewContent3;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Parameter order is fixed: the subclass passes its bindings-array entries in exactly this
   * order, so reordering here needs the matching change there. _localFieldCount is the number of
   * observable fields that ViewDataBinding may watch for this binding.
   */
  protected DialogUpdateReasonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewArrowBack, RelativeLayout relativeLayoutContent, TextView textViewBullet1,
      TextView textViewBullet2, TextView textViewBullet3, TextView textViewContent1,
      TextView textViewContent2, TextView textViewContent3, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewArrowBack = imageViewArrowBack;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewBullet1 = textViewBullet1;
    this.textViewBullet2 = textViewBullet2;
    this.textViewBullet3 = textViewBullet3;
    this.textViewContent1 = textViewContent1;
    this.textViewContent2 = textViewContent2;
    this.textViewContent3 = textViewContent3;
    this.textViewHeader = textViewHeader;
  }

  /**
   * root supplies the parent's layout params. When attachToRoot is true, the inflated view is also
   * added to root, following LayoutInflater's usual rules.
   */
  @NonNull
  public static DialogUpdateReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdateReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogUpdateReasonBinding>inflateInternal(inflater, R.layout.dialog_update_reason, root, attachToRoot, component);
  }

  /**
   * With no parent, inflation gets no container layout params, which is the same as passing a null
   * root and false.
   */
  @NonNull
  public static DialogUpdateReasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdateReasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // root is fixed to null and attachToRoot to false, so the returned view is always detached.
    return ViewDataBinding.<DialogUpdateReasonBinding>inflateInternal(inflater, R.layout.dialog_update_reason, null, false, component);
  }

  /**
   * view must be the root of an already inflated dialog_update_reason layout; no inflation happens
   * here.
   */
  @NonNull
  public static DialogUpdateReasonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogUpdateReasonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding.bind returning the binding class registered for this
    // layout id.
    return (DialogUpdateReasonBinding)bind(component, view, R.layout.dialog_update_reason);
  }
}
