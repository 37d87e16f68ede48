/*
 * Declares the typed view fields of the map-search screen and the static factories that create
 * them through the data-binding library. Each inflate and bind overload without a component
 * argument fetches DataBindingUtil.getDefaultComponent() and passes it to its deprecated twin.
 * That twin hands R.layout.fragment_map_search to ViewDataBinding.inflateInternal or bind. A
 * subclass decides which located view fills each parameter of the protected constructor, so the
 * parameter order here must match what that subclass passes.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.MapSearchViewPanel;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_map_search. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentMapSearchBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout contactLocationsListFragmentHolder;

  @NonNull
  public final FrameLayout frameLayoutSearchContent;

  @NonNull
  public final FrameLayout mapSearchOptionsFragmentHolder;

  @NonNull
  public final MapSearchViewPanel mapSearchViewPanel;

  @NonNull
  public final RelativeLayout searchContacts;

  @NonNull
  public final RelativeLayout searchLocations;

  @NonNull
  public final LinearLayout searchOptionsContent;

  @NonNull
  public final TextView textViewSearchContacts;

  @NonNull
  public final TextView textViewSearchLocations;

  /**
   * Parameters are matched by position, and several share a type, such as the two TextViews and
   * the two RelativeLayouts. Swapping them would still compile but would bind the wrong views.
   * _localFieldCount goes straight to ViewDataBinding.
   */
  protected FragmentMapSearchBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout contactLocationsListFragmentHolder, FrameLayout frameLayoutSearchContent, FrameLayout mapSearchOptionsFragmentHolder, MapSearchViewPanel mapSearchViewPanel, RelativeLayout searchContacts, RelativeLayout searchLocations, LinearLayout searchOptionsContent, TextView textViewSearchContacts, TextView textViewSearchLocations) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contactLocationsListFragmentHolder = contactLocationsListFragmentHolder;
    this.frameLayoutSearchContent = frameLayoutSearchContent;
    this.mapSearchOptionsFragmentHolder = mapSearchOptionsFragmentHolder;
    this.mapSearchViewPanel = mapSearchViewPanel;
    this.searchContacts = searchContacts;
    this.searchLocations = searchLocations;
    this.searchOptionsContent = searchOptionsContent;
    this.textViewSearchContacts = textViewSearchContacts;
    this.textViewSearchLocations = textViewSearchLocations;
  }

  /**
   * With attachToRoot true the root must be non-null; with it false, the root only lends layout
   * parameters to the inflated view.
   */
  @NonNull
  public static FragmentMapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only fixes the static return type; the object itself comes from the
    // library's lookup for R.layout.fragment_map_search.
    return ViewDataBinding.<FragmentMapSearchBinding>inflateInternal(inflater, R.layout.fragment_map_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMapSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the result is detached and its root gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMapSearchBinding>inflateInternal(inflater, R.layout.fragment_map_search, null, false, component);
  }

  @NonNull
  public static FragmentMapSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapSearchBinding bind(@NonNull View view, @Nullable Object component) {
    // bind returns a ViewDataBinding, and this cast succeeds only if the binding made for this
    // layout id is a FragmentMapSearchBinding.
    return (FragmentMapSearchBinding)bind(component, view, R.layout.fragment_map_search);
  }
}
