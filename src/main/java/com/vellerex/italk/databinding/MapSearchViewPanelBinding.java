/*
 * Abstract data binding for map_search_view_panel. The static inflate and bind methods hand this
 * layout's resource id to ViewDataBinding, which returns the concrete subclass. That subclass
 * fills the eight final view fields once, through the protected constructor. The overloads that
 * take no component pass DataBindingUtil's default component to the deprecated overloads that take
 * one. Every path inflates or binds the same layout, so the result's views always come from
 * map_search_view_panel.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of map_search_view_panel. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class MapSearchViewPanelBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout buttonSearch;

  @NonNull
  public final EditText editTextSearch;

  @NonNull
  public final ImageView imageViewBackButton;

  @NonNull
  public final ImageView imageViewCancelSearch;

  @NonNull
  public final ImageView imageViewSearch;

  @NonNull
  public final RelativeLayout relativeLayoutRegisterPart;

  @NonNull
  public final RelativeLayout relativeLayoutSearchActions;

  @NonNull
  public final TextView textViewButtonSearch;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its tracking of observed fields by it.
   * The view arguments must come in the declared order. Three of them are RelativeLayouts and two
   * are ImageViews that sit next to each other, so swapping them still compiles but wires the
   * wrong views.
   */
  protected MapSearchViewPanelBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout buttonSearch, EditText editTextSearch, ImageView imageViewBackButton, ImageView imageViewCancelSearch, ImageView imageViewSearch, RelativeLayout relativeLayoutRegisterPart, RelativeLayout relativeLayoutSearchActions, TextView textViewButtonSearch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSearch = buttonSearch;
    this.editTextSearch = editTextSearch;
    this.imageViewBackButton = imageViewBackButton;
    this.imageViewCancelSearch = imageViewCancelSearch;
    this.imageViewSearch = imageViewSearch;
    this.relativeLayoutRegisterPart = relativeLayoutRegisterPart;
    this.relativeLayoutSearchActions = relativeLayoutSearchActions;
    this.textViewButtonSearch = textViewButtonSearch;
  }

  @NonNull
  public static MapSearchViewPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is true, the inflated panel is added to root; either
    // way, the returned binding's root is the panel itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSearchViewPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.map_search_view_panel and binds it with the given
    // component; the result is cast to this type.
    return ViewDataBinding.<MapSearchViewPanelBinding>inflateInternal(inflater, R.layout.map_search_view_panel, root, attachToRoot, component);
  }

  @NonNull
  public static MapSearchViewPanelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSearchViewPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the panel gets no layout params from a container; the caller
    // attaches getRoot() itself.
    return ViewDataBinding.<MapSearchViewPanelBinding>inflateInternal(inflater, R.layout.map_search_view_panel, null, false, component);
  }

  @NonNull
  public static MapSearchViewPanelBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSearchViewPanelBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind looks up the binding for this layout id on an already inflated view;
    // the cast expects that binding to be a MapSearchViewPanelBinding.
    return (MapSearchViewPanelBinding)bind(component, view, R.layout.map_search_view_panel);
  }
}
