/*
 * Declares the map type and filter panel's typed view fields and the entry points that create it
 * through the data-binding library. Overloads without a component fetch
 * DataBindingUtil.getDefaultComponent() and delegate to deprecated twins. Those twins pass
 * R.layout.fragment_map_type_and_filters to inflateInternal or bind. A subclass decides which
 * located view fills each protected constructor parameter.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_map_type_and_filters. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentMapTypeAndFiltersBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioButtonMap;

  @NonNull
  public final RadioButton radioButtonSatellite;

  @NonNull
  public final RadioGroup radioGroupMapTypeOptions;

  @NonNull
  public final SwitchCompat switchFilterCameras;

  @NonNull
  public final SwitchCompat switchFilterUsers;

  @NonNull
  public final TextView textViewFilters;

  @NonNull
  public final TextView textViewMapType;

  /**
   * Parameters are matched by position, and pairs share a type: two RadioButtons, two
   * SwitchCompats and two TextViews. A swapped order compiles yet wires the wrong views.
   */
  protected FragmentMapTypeAndFiltersBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton radioButtonMap, RadioButton radioButtonSatellite, RadioGroup radioGroupMapTypeOptions, SwitchCompat switchFilterCameras, SwitchCompat switchFilterUsers, TextView textViewFilters, TextView textViewMapType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButtonMap = radioButtonMap;
    this.radioButtonSatellite = radioButtonSatellite;
    this.radioGroupMapTypeOptions = radioGroupMapTypeOptions;
    this.switchFilterCameras = switchFilterCameras;
    this.switchFilterUsers = switchFilterUsers;
    this.textViewFilters = textViewFilters;
    this.textViewMapType = textViewMapType;
  }

  @NonNull
  public static FragmentMapTypeAndFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the root must be non-null; otherwise it only lends layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapTypeAndFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The type argument only sets the static return type; the library chooses the binding object
    // itself for this layout id.
    return ViewDataBinding.<FragmentMapTypeAndFiltersBinding>inflateInternal(inflater, R.layout.fragment_map_type_and_filters, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentMapTypeAndFiltersBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result unattached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapTypeAndFiltersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentMapTypeAndFiltersBinding>inflateInternal(inflater, R.layout.fragment_map_type_and_filters, null, false, component);
  }

  @NonNull
  public static FragmentMapTypeAndFiltersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentMapTypeAndFiltersBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the binding created for this layout id is a
    // FragmentMapTypeAndFiltersBinding.
    return (FragmentMapTypeAndFiltersBinding)bind(component, view, R.layout.fragment_map_type_and_filters);
  }
}
