/*
 * Holds the eight views of the map_filter_part layout as final fields: two image views, three
 * relative layouts, two SwitchCompat toggles and a TabLayout. It also offers static factories that
 * inflate that layout or attach to an existing view tree built from it. Each overload without a
 * component argument forwards DataBindingUtil's default component to its counterpart. That
 * counterpart passes R.layout.map_filter_part to ViewDataBinding, which creates the concrete
 * subclass. MapFragmentLayoutBinding holds one instance of this type for the copy of this layout
 * that it includes.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.google.android.material.tabs.TabLayout;

public abstract class MapFilterPartBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewCamera;

  @NonNull
  public final ImageView imageViewUsers;

  @NonNull
  public final RelativeLayout mapFiltersContainer;

  @NonNull
  public final RelativeLayout relativeLayoutCamerasPart;

  @NonNull
  public final RelativeLayout relativeLayoutUsersPart;

  @NonNull
  public final SwitchCompat switchFilterCameras;

  @NonNull
  public final SwitchCompat switchFilterUsers;

  @NonNull
  public final TabLayout tabs;

  /**
   * Views are stored in the order given, so a subclass must pass them in this parameter order, and
   * _localFieldCount is handed to ViewDataBinding unchanged.
   */
  protected MapFilterPartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewCamera, ImageView imageViewUsers, RelativeLayout mapFiltersContainer,
      RelativeLayout relativeLayoutCamerasPart, RelativeLayout relativeLayoutUsersPart,
      SwitchCompat switchFilterCameras, SwitchCompat switchFilterUsers, TabLayout tabs) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewCamera = imageViewCamera;
    this.imageViewUsers = imageViewUsers;
    this.mapFiltersContainer = mapFiltersContainer;
    this.relativeLayoutCamerasPart = relativeLayoutCamerasPart;
    this.relativeLayoutUsersPart = relativeLayoutUsersPart;
    this.switchFilterCameras = switchFilterCameras;
    this.switchFilterUsers = switchFilterUsers;
    this.tabs = tabs;
  }

  @NonNull
  public static MapFilterPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapFilterPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The component argument is marked deprecated, and the three-argument form supplies the
    // default component instead.
    return ViewDataBinding.<MapFilterPartBinding>inflateInternal(inflater, R.layout.map_filter_part, root, attachToRoot, component);
  }

  @NonNull
  public static MapFilterPartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapFilterPartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds the tree with no parent, so the returned root is not attached to any container.
    return ViewDataBinding.<MapFilterPartBinding>inflateInternal(inflater, R.layout.map_filter_part, null, false, component);
  }

  public static MapFilterPartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapFilterPartBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view's tree came from map_filter_part.
    return (MapFilterPartBinding)bind(component, view, R.layout.map_filter_part);
  }
}
