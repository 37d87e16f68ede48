/*
 * Holds typed references to the views of the map_search_list_row_contact layout and offers static
 * factories that either inflate that layout or attach to a view already inflated from it. Every
 * factory ends in a ViewDataBinding call (inflateInternal or bind) that receives
 * R.layout.map_search_list_row_contact and returns the binding for that layout. The protected
 * constructor receives the located views, so all fields are final and set exactly once. The
 * overloads without a component argument pass DataBindingUtil.getDefaultComponent(), so both paths
 * reach the same code.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class MapSearchListRowContactBinding extends ViewDataBinding {
  @NonNull
  public final View ListEndSeparator;

  @NonNull
  public final View ListSeparator;

  @NonNull
  public final TextView TextViewHeader;

  @NonNull
  public final ConstraintLayout constraintLayoutDatePart;

  @NonNull
  public final RelativeLayout contactsListItemRelativeLayout;

  @NonNull
  public final ImageView imageViewContactActions;

  @NonNull
  public final ImageView imageViewContactLocation;

  @NonNull
  public final RelativeLayout relativeLayoutHeaderPart;

  @NonNull
  public final ConstraintLayout userDetailsPart;

  /**
   * Arguments arrive in the fixed order that the concrete subclass passes from its bindings array.
   * _localFieldCount is the number of observable fields the binding may watch;
   * MapSearchListRowContactBindingImpl passes 0.
   */
  protected MapSearchListRowContactBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View ListEndSeparator, View ListSeparator, TextView TextViewHeader,
      ConstraintLayout constraintLayoutDatePart, RelativeLayout contactsListItemRelativeLayout,
      ImageView imageViewContactActions, ImageView imageViewContactLocation,
      RelativeLayout relativeLayoutHeaderPart, ConstraintLayout userDetailsPart) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ListEndSeparator = ListEndSeparator;
    this.ListSeparator = ListSeparator;
    this.TextViewHeader = TextViewHeader;
    this.constraintLayoutDatePart = constraintLayoutDatePart;
    this.contactsListItemRelativeLayout = contactsListItemRelativeLayout;
    this.imageViewContactActions = imageViewContactActions;
    this.imageViewContactLocation = imageViewContactLocation;
    this.relativeLayoutHeaderPart = relativeLayoutHeaderPart;
    this.userDetailsPart = userDetailsPart;
  }

  @NonNull
  public static MapSearchListRowContactBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the row is not added to
    // it, which is the usual choice for list rows.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSearchListRowContactBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id here is what ties this class to its XML; inflating with a different id would
    // produce a different binding type and break the cast.
    return ViewDataBinding.<MapSearchListRowContactBinding>inflateInternal(inflater, R.layout.map_search_list_row_contact, root, attachToRoot, component);
  }

  @NonNull
  public static MapSearchListRowContactBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so LayoutInflater ignores the layout_* attributes on the row's root
    // element.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MapSearchListRowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<MapSearchListRowContactBinding>inflateInternal(inflater, R.layout.map_search_list_row_contact, null, false, component);
  }

  /**
   * The view must be the root of an inflated map_search_list_row_contact layout, because the
   * lookup at the next overload is keyed by that layout id.
   */
  public static MapSearchListRowContactBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MapSearchListRowContactBinding bind(@NonNull View view, @Nullable Object component) {
    return (MapSearchListRowContactBinding)bind(component, view, R.layout.map_search_list_row_contact);
  }
}
