/*
 * Holds typed references to the views of the fragment_preferences layout and offers static
 * factories to inflate that layout or bind a view tree already built from it. The two-argument and
 * three-argument inflate methods and the one-argument bind method look up DataBindingUtil's
 * default component and delegate to the deprecated overloads that take it explicitly. Those
 * overloads pass R.layout.fragment_preferences to ViewDataBinding. The resulting binding is filled
 * through the protected constructor, which FragmentPreferencesBindingImpl calls with the 22 views
 * in parameter order.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Only a subclass can supply the views, since the constructor is protected and the class abstract.
 */
public abstract class FragmentPreferencesBinding extends ViewDataBinding {
  /**
   * The five image views and switch7secondsWindow are the views whose colors
   * FragmentPreferencesBindingImpl sets; the other fields are plain references.
   */
  @NonNull
  public final ImageView imageView7secondsWindow;

  @NonNull
  public final ImageView imageViewDefaultGroup;

  @NonNull
  public final ImageView imageViewDefaultHomePage;

  @NonNull
  public final ImageView imageViewFocusMode;

  @NonNull
  public final ImageView imageViewLocation;

  @NonNull
  public final RelativeLayout relativeLayout7secondsWindow;

  @NonNull
  public final RelativeLayout relativeLayoutDefaultGroup;

  @NonNull
  public final RelativeLayout relativeLayoutDefaultHomePage;

  @NonNull
  public final RelativeLayout relativeLayoutFocusMode;

  @NonNull
  public final RelativeLayout relativeLayoutLocationPart;

  /**
   * The scroll view is the layout's outermost view and is exposed here, unlike the inner linear
   * layout, which only FragmentPreferencesBindingImpl holds.
   */
  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final SwitchCompat switch7secondsWindow;

  @NonNull
  public final TextView textView7secondsWindow;

  @NonNull
  public final TextView textViewDefaultGroup;

  @NonNull
  public final TextView textViewDefaultGroupValue;

  @NonNull
  public final TextView textViewDefaultHomePage;

  @NonNull
  public final TextView textViewDefaultHomePageValue;

  @NonNull
  public final TextView textViewFocusMode;

  @NonNull
  public final TextView textViewFocusModeValue;

  @NonNull
  public final TextView textViewLocation;

  @NonNull
  public final TextView textViewLocationValue;

  /**
   * Divider above the location section; no binding logic touches it.
   */
  @NonNull
  public final View viewSeparatorLocationPart;

  /**
   * _localFieldCount is the number of watched observable fields, and
   * FragmentPreferencesBindingImpl passes 0. The views must arrive in exactly this parameter
   * order, because each is stored into the field of the same name with no type or id check beyond
   * the caller's cast.
   */
  protected FragmentPreferencesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView7secondsWindow, ImageView imageViewDefaultGroup,
      ImageView imageViewDefaultHomePage, ImageView imageViewFocusMode, ImageView imageViewLocation,
      RelativeLayout relativeLayout7secondsWindow, RelativeLayout relativeLayoutDefaultGroup,
      RelativeLayout relativeLayoutDefaultHomePage, RelativeLayout relativeLayoutFocusMode,
      RelativeLayout relativeLayoutLocationPart, ScrollView scrollView,
      SwitchCompat switch7secondsWindow, TextView textView7secondsWindow,
      TextView textViewDefaultGroup, TextView textViewDefaultGroupValue,
      TextView textViewDefaultHomePage, TextView textViewDefaultHomePageValue,
      TextView textViewFocusMode, TextView textViewFocusModeValue, TextView textViewLocation,
      TextView textViewLocationValue, View viewSeparatorLocationPart) {
    // Must come first in Java, so the base class holds the root and component before any view
    // field is set.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView7secondsWindow = imageView7secondsWindow;
    this.imageViewDefaultGroup = imageViewDefaultGroup;
    this.imageViewDefaultHomePage = imageViewDefaultHomePage;
    this.imageViewFocusMode = imageViewFocusMode;
    this.imageViewLocation = imageViewLocation;
    this.relativeLayout7secondsWindow = relativeLayout7secondsWindow;
    this.relativeLayoutDefaultGroup = relativeLayoutDefaultGroup;
    this.relativeLayoutDefaultHomePage = relativeLayoutDefaultHomePage;
    this.relativeLayoutFocusMode = relativeLayoutFocusMode;
    this.relativeLayoutLocationPart = relativeLayoutLocationPart;
    this.scrollView = scrollView;
    this.switch7secondsWindow = switch7secondsWindow;
    this.textView7secondsWindow = textView7secondsWindow;
    this.textViewDefaultGroup = textViewDefaultGroup;
    this.textViewDefaultGroupValue = textViewDefaultGroupValue;
    this.textViewDefaultHomePage = textViewDefaultHomePage;
    this.textViewDefaultHomePageValue = textViewDefaultHomePageValue;
    this.textViewFocusMode = textViewFocusMode;
    this.textViewFocusModeValue = textViewFocusModeValue;
    this.textViewLocation = textViewLocation;
    this.textViewLocationValue = textViewLocationValue;
    this.viewSeparatorLocationPart = viewSeparatorLocationPart;
  }

  /**
   * attachToRoot true adds the inflated tree to root; false only uses root, which may be null, to
   * compute layout parameters.
   */
  @NonNull
  public static FragmentPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout id through DataBindingUtil and returns the binding
    // typed as this class; component may be null.
    return ViewDataBinding.<FragmentPreferencesBinding>inflateInternal(inflater, R.layout.fragment_preferences, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the scroll view root carries no container layout parameters
    // until added.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Equivalent to the four-argument form with a null root and attachToRoot false.
    return ViewDataBinding.<FragmentPreferencesBinding>inflateInternal(inflater, R.layout.fragment_preferences, null, false, component);
  }

  /**
   * For a view that was inflated elsewhere; the result is not annotated non-null, unlike inflate.
   */
  public static FragmentPreferencesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPreferencesBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base bind result and holds only if view was inflated from
    // fragment_preferences.
    return (FragmentPreferencesBinding)bind(component, view, R.layout.fragment_preferences);
  }
}
