/*
 * Holds typed references to the views of the fragment_notifications_settings layout and provides
 * static factories that inflate that layout or bind to a view tree already inflated from it. Each
 * overload without a component argument fetches DataBindingUtil's default component and hands off
 * to its component-taking twin, which passes R.layout.fragment_notifications_settings to
 * ViewDataBinding. The views arrive through the protected constructor, which
 * FragmentNotificationsSettingsBindingImpl calls once, and are kept in final fields for the
 * binding's whole life.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Abstract with a protected constructor, so instances come only from a subclass reached through
 * the static inflate and bind methods.
 */
public abstract class FragmentNotificationsSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout constraintLayoutChatNotification;

  @NonNull
  public final ConstraintLayout constraintLayoutIncomingPttIndication;

  @NonNull
  public final ConstraintLayout constraintLayoutPttPtvNotification;

  @NonNull
  public final ImageView imageViewBatteryIndication;

  @NonNull
  public final ImageView imageViewVoiceIndication;

  /**
   * The two switches and the two image views above are the only views whose appearance
   * FragmentNotificationsSettingsBindingImpl changes; the remaining fields are plain references.
   */
  @NonNull
  public final SwitchCompat switchBatteryIndication;

  @NonNull
  public final SwitchCompat switchNetworkVoiceIndication;

  @NonNull
  public final TextView textViewBatteryIndication;

  @NonNull
  public final TextView textViewChatNotification;

  @NonNull
  public final TextView textViewChatValue;

  @NonNull
  public final TextView textViewIncomingPttIndicationValue;

  @NonNull
  public final TextView textViewIncomingPttNotification;

  @NonNull
  public final TextView textViewPttPtvNotification;

  @NonNull
  public final TextView textViewPttPtvValue;

  @NonNull
  public final TextView textViewVoiceIndication;

  /**
   * Thin divider view; it is held here so code can reach it, but no binding logic touches it.
   */
  @NonNull
  public final View viewSeparator;

  /**
   * _localFieldCount is the number of observable fields the binding watches, and
   * FragmentNotificationsSettingsBindingImpl passes 0. The view arguments must be passed in this
   * exact parameter order, one per field, or views end up in the wrong fields.
   */
  protected FragmentNotificationsSettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout constraintLayoutChatNotification,
      ConstraintLayout constraintLayoutIncomingPttIndication,
      ConstraintLayout constraintLayoutPttPtvNotification, ImageView imageViewBatteryIndication,
      ImageView imageViewVoiceIndication, SwitchCompat switchBatteryIndication,
      SwitchCompat switchNetworkVoiceIndication, TextView textViewBatteryIndication,
      TextView textViewChatNotification, TextView textViewChatValue,
      TextView textViewIncomingPttIndicationValue, TextView textViewIncomingPttNotification,
      TextView textViewPttPtvNotification, TextView textViewPttPtvValue,
      TextView textViewVoiceIndication, View viewSeparator) {
    // The base class must store the component and root before the view fields are assigned, since
    // Java requires super to run first.
    super(_bindingComponent, _root, _localFieldCount);
    this.constraintLayoutChatNotification = constraintLayoutChatNotification;
    this.constraintLayoutIncomingPttIndication = constraintLayoutIncomingPttIndication;
    this.constraintLayoutPttPtvNotification = constraintLayoutPttPtvNotification;
    this.imageViewBatteryIndication = imageViewBatteryIndication;
    this.imageViewVoiceIndication = imageViewVoiceIndication;
    this.switchBatteryIndication = switchBatteryIndication;
    this.switchNetworkVoiceIndication = switchNetworkVoiceIndication;
    this.textViewBatteryIndication = textViewBatteryIndication;
    this.textViewChatNotification = textViewChatNotification;
    this.textViewChatValue = textViewChatValue;
    this.textViewIncomingPttIndicationValue = textViewIncomingPttIndicationValue;
    this.textViewIncomingPttNotification = textViewIncomingPttNotification;
    this.textViewPttPtvNotification = textViewPttPtvNotification;
    this.textViewPttPtvValue = textViewPttPtvValue;
    this.textViewVoiceIndication = textViewVoiceIndication;
    this.viewSeparator = viewSeparator;
  }

  /**
   * attachToRoot true adds the inflated tree to root, while false only uses root to build layout
   * parameters; root may be null.
   */
  @NonNull
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the given layout id through DataBindingUtil and returns the binding
    // typed as this class; component may be null.
    return ViewDataBinding.<FragmentNotificationsSettingsBinding>inflateInternal(inflater, R.layout.fragment_notifications_settings, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters until it is added to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentNotificationsSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with root null and attachToRoot false.
    return ViewDataBinding.<FragmentNotificationsSettingsBinding>inflateInternal(inflater, R.layout.fragment_notifications_settings, null, false, component);
  }

  /**
   * Used when the view was inflated some other way; unlike inflate, the result is not annotated
   * non-null.
   */
  public static FragmentNotificationsSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentNotificationsSettingsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the base bind returns a plain ViewDataBinding, and it assumes
    // view was inflated from fragment_notifications_settings.
    return (FragmentNotificationsSettingsBinding)bind(component, view, R.layout.fragment_notifications_settings);
  }
}
