/*
 * Holds the four views of the main_tab_header layout as final fields and offers static factories
 * that either inflate that layout or attach to a view already inflated from it. The overloads
 * without a component pass DataBindingUtil's default component to the ones that take it. Those
 * hand R.layout.main_tab_header to ViewDataBinding, which builds the concrete subclass. Fields are
 * set once in the constructor and never reassigned.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class MainTabHeaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final RelativeLayout mainTabHeaderItemContainer;

  @NonNull
  public final RelativeLayout relativeLayoutBadgeCounter;

  @NonNull
  public final View viewIndicator;

  /**
   * Subclasses pass in the views they found in the layout, and the count of observable fields goes
   * to ViewDataBinding unchanged.
   */
  protected MainTabHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageViewIcon, RelativeLayout mainTabHeaderItemContainer,
      RelativeLayout relativeLayoutBadgeCounter, View viewIndicator) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewIcon = imageViewIcon;
    this.mainTabHeaderItemContainer = mainTabHeaderItemContainer;
    this.relativeLayoutBadgeCounter = relativeLayoutBadgeCounter;
    this.viewIndicator = viewIndicator;
  }

  @NonNull
  public static MainTabHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainTabHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false and a non-null root, LayoutInflater uses root only for layout
    // parameters and leaves the new tree unattached.
    return ViewDataBinding.<MainTabHeaderBinding>inflateInternal(inflater, R.layout.main_tab_header, root, attachToRoot, component);
  }

  @NonNull
  public static MainTabHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MainTabHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false builds the tree with no parent and applies no parent
    // layout parameters.
    return ViewDataBinding.<MainTabHeaderBinding>inflateInternal(inflater, R.layout.main_tab_header, null, false, component);
  }

  public static MainTabHeaderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MainTabHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view's tree was inflated from main_tab_header.
    return (MainTabHeaderBinding)bind(component, view, R.layout.main_tab_header);
  }
}
