/*
 * Declares the two views of global_search_load_more, a progress bar and a text view, and the
 * static ways to get a binding for that layout. Each inflate or bind overload without a component
 * passes DataBindingUtil's default component to its deprecated twin. The twins give
 * R.layout.global_search_load_more to ViewDataBinding.inflateInternal or ViewDataBinding.bind. A
 * subclass supplies the views through the protected constructor, which stores each one once.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of global_search_load_more. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class GlobalSearchLoadMoreBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBarLoadMore;

  @NonNull
  public final TextView textViewLoadMore;

  protected GlobalSearchLoadMoreBinding(Object _bindingComponent, View _root, int _localFieldCount, ProgressBar progressBarLoadMore, TextView textViewLoadMore) {
    // _localFieldCount tells the base class how many observed fields to track;
    // GlobalSearchLoadMoreBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBarLoadMore = progressBarLoadMore;
    this.textViewLoadMore = textViewLoadMore;
  }

  @NonNull
  public static GlobalSearchLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GlobalSearchLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater.inflate, root supplies layout params, and it becomes the parent only
    // when attachToRoot is true.
    return ViewDataBinding.<GlobalSearchLoadMoreBinding>inflateInternal(inflater, R.layout.global_search_load_more, root, attachToRoot, component);
  }

  @NonNull
  public static GlobalSearchLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GlobalSearchLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the root's layout params from the layout are
    // not applied until the view is added to a parent.
    return ViewDataBinding.<GlobalSearchLoadMoreBinding>inflateInternal(inflater, R.layout.global_search_load_more, null, false, component);
  }

  @NonNull
  public static GlobalSearchLoadMoreBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GlobalSearchLoadMoreBinding bind(@NonNull View view, @Nullable Object component) {
    // Builds the binding for a view that is already inflated, by way of the layout id, and casts
    // the result to this type.
    return (GlobalSearchLoadMoreBinding)bind(component, view, R.layout.global_search_load_more);
  }
}
