/*
 * Declares the four view fields of the R.layout.fragment_geo_location layout and the static ways
 * to get a binding for it. Each inflate and bind overload passes that layout id to
 * ViewDataBinding's inflateInternal or bind, which returns the concrete binding for the layout.
 * Overloads without a component use DataBindingUtil.getDefaultComponent(), and the deprecated ones
 * take it as a plain Object.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_geo_location. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentGeoLocationBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final FrameLayout shareMapButton;

  @NonNull
  public final TextView textViewGroLocationInformation;

  @NonNull
  public final TextView textViewShareMap;

  /**
   * Sets each final field once; _localFieldCount goes to the base class for observable-field
   * tracking.
   */
  protected FragmentGeoLocationBinding(Object _bindingComponent, View _root, int _localFieldCount, FrameLayout mapContainer, FrameLayout shareMapButton, TextView textViewGroLocationInformation, TextView textViewShareMap) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapContainer = mapContainer;
    this.shareMapButton = shareMapButton;
    this.textViewGroLocationInformation = textViewGroLocationInformation;
    this.textViewShareMap = textViewShareMap;
  }

  @NonNull
  public static FragmentGeoLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGeoLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentGeoLocationBinding>inflateInternal(inflater, R.layout.fragment_geo_location, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGeoLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGeoLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the inflated root stands alone.
    return ViewDataBinding.<FragmentGeoLocationBinding>inflateInternal(inflater, R.layout.fragment_geo_location, null, false, component);
  }

  @NonNull
  public static FragmentGeoLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentGeoLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base bind's result to this type; the passed view is expected to be this layout's
    // root.
    return (FragmentGeoLocationBinding)bind(component, view, R.layout.fragment_geo_location);
  }
}
