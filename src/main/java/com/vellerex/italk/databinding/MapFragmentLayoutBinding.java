/*
 * Holds every referenced view of the map_fragment_layout screen as a final field and offers static
 * factories that inflate that layout or bind to a tree already built from it. Besides platform
 * widgets, it exposes app widgets such as PttButton, FloorSelectionButton, SlidePanelLayout and
 * FloatingToggleButton. The included filter section is exposed as a nested MapFilterPartBinding
 * rather than as a view. The overloads without a component pass DataBindingUtil's default
 * component on, and those with one give R.layout.map_fragment_layout to ViewDataBinding, which
 * creates the concrete subclass. All 22 fields are set once in the constructor.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.FloatingToggleButton;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.floorSelectionView.FloorSelectionButton;
import com.vellerex.italk.gui.views.widgets.slidePanel.SlidePanelLayout;

public abstract class MapFragmentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout LinearLayoutPanelHeader;

  @NonNull
  public final RelativeLayout TopHeader;

  @NonNull
  public final Button buttonDroppedLocation;

  @NonNull
  public final FrameLayout centerMapButton;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View dummyFocusedItemInMap;

  @NonNull
  public final FloorSelectionButton floorSelectionButton;

  @NonNull
  public final RelativeLayout fragmentPlaceHolder;

  @NonNull
  public final ImageView imageViewArrowBack;

  @NonNull
  public final ImageView imageViewSearch;

  /**
   * This is a binding, not a view: the filter views are reached through it, for example
   * mapFiltersContainer.switchFilterUsers, and its root view through
   * mapFiltersContainer.getRoot().
   */
  @NonNull
  public final MapFilterPartBinding mapFiltersContainer;

  @NonNull
  public final CoordinatorLayout mapFragmentContainer;

  @NonNull
  public final RelativeLayout mapFragmentControlsContainer;

  @NonNull
  public final PttButton pttButton;

  @NonNull
  public final RelativeLayout relativeLayoutLocationPickingMode;

  @NonNull
  public final RelativeLayout relativeLayoutMapPlaceholder;

  @NonNull
  public final RelativeLayout relativeLayoutTopView;

  @NonNull
  public final FrameLayout satelliteButton;

  @NonNull
  public final SlidePanelLayout slideUpPanelLayout;

  @NonNull
  public final FrameLayout slidingPanelHandler;

  @NonNull
  public final TextView textViewResultsCount;

  @NonNull
  public final TextView textViewShowList;

  @NonNull
  public final FloatingToggleButton toggleButtonLocationPickingMode;

  /**
   * Parameters arrive in field order, 21 views plus the nested filter binding, and
   * _localFieldCount tells ViewDataBinding how many observable slots the subclass uses.
   */
  protected MapFragmentLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout LinearLayoutPanelHeader, RelativeLayout TopHeader, Button buttonDroppedLocation,
      FrameLayout centerMapButton, View dummyFocusedItemInMap,
      FloorSelectionButton floorSelectionButton, RelativeLayout fragmentPlaceHolder,
      ImageView imageViewArrowBack, ImageView imageViewSearch,
      MapFilterPartBinding mapFiltersContainer, CoordinatorLayout mapFragmentContainer,
      RelativeLayout mapFragmentControlsContainer, PttButton pttButton,
      RelativeLayout relativeLayoutLocationPickingMode, RelativeLayout relativeLayoutMapPlaceholder,
      RelativeLayout relativeLayoutTopView, FrameLayout satelliteButton,
      SlidePanelLayout slideUpPanelLayout, FrameLayout slidingPanelHandler,
      TextView textViewResultsCount, TextView textViewShowList,
      FloatingToggleButton toggleButtonLocationPickingMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.LinearLayoutPanelHeader = LinearLayoutPanelHeader;
    this.TopHeader = TopHeader;
    this.buttonDroppedLocation = buttonDroppedLocation;
    this.centerMapButton = centerMapButton;
    this.dummyFocusedItemInMap = dummyFocusedItemInMap;
    this.floorSelectionButton = floorSelectionButton;
    this.fragmentPlaceHolder = fragmentPlaceHolder;
    this.imageViewArrowBack = imageViewArrowBack;
    this.imageViewSearch = imageViewSearch;
    this.mapFiltersContainer = mapFiltersContainer;
    this.mapFragmentContainer = mapFragmentContainer;
    this.mapFragmentControlsContainer = mapFragmentControlsContainer;
    this.pttButton = pttButton;
    this.relativeLayoutLocationPickingMode = relativeLayoutLocationPickingMode;
    this.relativeLayoutMapPlaceholder = relativeLayoutMapPlaceholder;
    this.relativeLayoutTopView = relativeLayoutTopView;
    this.satelliteButton = satelliteButton;
    this.slideUpPanelLayout = slideUpPanelLayout;
    this.slidingPanelHandler = slidingPanelHandler;
    this.textViewResultsCount = textViewResultsCount;
    this.textViewShowList = textViewShowList;
    this.toggleButtonLocationPickingMode = toggleButtonLocationPickingMode;
  }

  @NonNull
  public static MapFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true, the new tree is added to root as part of inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Both component-taking inflate overloads pass the same layout id and differ only in the
    // parent and the attach flag.
    return ViewDataBinding.<MapFragmentLayoutBinding>inflateInternal(inflater, R.layout.map_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static MapFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so no parent layout parameters are applied and the root is left
    // unattached.
    return ViewDataBinding.<MapFragmentLayoutBinding>inflateInternal(inflater, R.layout.map_fragment_layout, null, false, component);
  }

  public static MapFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapFragmentLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was built from map_fragment_layout, and the nested filter
    // binding is created as part of the same bind.
    return (MapFragmentLayoutBinding)bind(component, view, R.layout.map_fragment_layout);
  }
}
