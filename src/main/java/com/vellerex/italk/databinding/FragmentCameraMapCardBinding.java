/*
 * Holds final references to the four views of the fragment_camera_map_card layout: a call button
 * container, a contact image with its background image, and a name label. It also offers static
 * factories to inflate or bind the layout. Each overload without a component hands
 * DataBindingUtil's default component to a deprecated overload. That overload calls
 * ViewDataBinding.inflateInternal with this layout id, or casts the binding that
 * ViewDataBinding.bind returns for an existing view.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class FragmentCameraMapCardBinding extends ViewDataBinding {
  /**
   * The four view fields are final and set only by the constructor.
   */
  @NonNull
  public final FrameLayout callCameraButton;

  @NonNull
  public final ImageView imageViewContact;

  @NonNull
  public final ImageView imageViewContactBackground;

  @NonNull
  public final TextView textViewCameraName;

  /**
   * Two ImageView parameters sit side by side, so a caller that swaps contact and background
   * images gets no type error.
   */
  protected FragmentCameraMapCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout callCameraButton, ImageView imageViewContact,
      ImageView imageViewContactBackground, TextView textViewCameraName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callCameraButton = callCameraButton;
    this.imageViewContact = imageViewContact;
    this.imageViewContactBackground = imageViewContactBackground;
    this.textViewCameraName = textViewCameraName;
  }

  /**
   * root, when non-null, provides layout params. The view joins root only if attachToRoot is true.
   */
  @NonNull
  public static FragmentCameraMapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCameraMapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentCameraMapCardBinding>inflateInternal(inflater, R.layout.fragment_camera_map_card, root, attachToRoot, component);
  }

  /**
   * No parent is used, so the card's root gets no container layout params and is returned
   * detached.
   */
  @NonNull
  public static FragmentCameraMapCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCameraMapCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // null and false guarantee the inflated card is not attached to any parent.
    return ViewDataBinding.<FragmentCameraMapCardBinding>inflateInternal(inflater, R.layout.fragment_camera_map_card, null, false, component);
  }

  /**
   * view must be the root of an already inflated camera map card; nothing is inflated.
   */
  @NonNull
  public static FragmentCameraMapCardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentCameraMapCardBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast depends on ViewDataBinding.bind returning this layout's binding class for the
    // layout id.
    return (FragmentCameraMapCardBinding)bind(component, view, R.layout.fragment_camera_map_card);
  }
}
