/*
 * Declares typed fields for the views of the search-options layout, a frame placeholder and a
 * radio group with two buttons, as a ViewDataBinding subclass. Instances come only from the static
 * methods, because the constructor is protected and a subclass must supply the views. The shorter
 * inflate and bind overloads fill in the default component and forward to the deprecated ones,
 * which call the inherited library helpers with this layout's id.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_search_options. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentSearchOptionsBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout placeholderSearchOptions;

  @NonNull
  public final RadioButton radioButtonCategory;

  @NonNull
  public final RadioButton radioButtonHistory;

  @NonNull
  public final RadioGroup radioGroupSearchOptions;

  /**
   * The library's three values come first, then the four views in alphabetical order.
   */
  protected FragmentSearchOptionsBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout placeholderSearchOptions, RadioButton radioButtonCategory, RadioButton radioButtonHistory, RadioGroup radioGroupSearchOptions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.placeholderSearchOptions = placeholderSearchOptions;
    this.radioButtonCategory = radioButtonCategory;
    this.radioButtonHistory = radioButtonHistory;
    this.radioGroupSearchOptions = radioGroupSearchOptions;
  }

  @NonNull
  public static FragmentSearchOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component may be null; attaching needs a non-null root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSearchOptionsBinding>inflateInternal(inflater, R.layout.fragment_search_options, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSearchOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attach, the returned root is detached.
    return ViewDataBinding.<FragmentSearchOptionsBinding>inflateInternal(inflater, R.layout.fragment_search_options, null, false, component);
  }

  @NonNull
  public static FragmentSearchOptionsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSearchOptionsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the inherited bind's result, which is keyed by this layout's id.
    return (FragmentSearchOptionsBinding)bind(component, view, R.layout.fragment_search_options);
  }
}
