/*
 * Declares the eight view fields of the R.layout.fragment_emergency_mode layout and the static
 * entry points that produce a binding for it. Every inflate and bind overload ends in one of two
 * ViewDataBinding helpers, inflateInternal or bind, with that layout id, and the library returns
 * the concrete binding for it, which is narrowed to this type. The overloads without a component
 * argument pass DataBindingUtil.getDefaultComponent(), so callers normally need only the inflater
 * or the view.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of fragment_emergency_mode. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class FragmentEmergencyModeBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final ImageView imageViewArrowBack;

  @NonNull
  public final RelativeLayout relativeLayoutEndEmergencyCall;

  @NonNull
  public final RelativeLayout relativeLayoutInitiateEmergencyMode;

  @NonNull
  public final TextView textViewContactDisplayName;

  @NonNull
  public final TextView textViewCountDown;

  @NonNull
  public final TextView textViewEmergencyCallState;

  @NonNull
  public final TextView textViewInitiatedEmergencyMode;

  /**
   * _localFieldCount tells the base class how many observable fields to track;
   * FragmentEmergencyModeBindingImpl passes 0.
   */
  protected FragmentEmergencyModeBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonCancel, ImageView imageViewArrowBack, RelativeLayout relativeLayoutEndEmergencyCall, RelativeLayout relativeLayoutInitiateEmergencyMode, TextView textViewContactDisplayName, TextView textViewCountDown, TextView textViewEmergencyCallState, TextView textViewInitiatedEmergencyMode) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.imageViewArrowBack = imageViewArrowBack;
    this.relativeLayoutEndEmergencyCall = relativeLayoutEndEmergencyCall;
    this.relativeLayoutInitiateEmergencyMode = relativeLayoutInitiateEmergencyMode;
    this.textViewContactDisplayName = textViewContactDisplayName;
    this.textViewCountDown = textViewCountDown;
    this.textViewEmergencyCallState = textViewEmergencyCallState;
    this.textViewInitiatedEmergencyMode = textViewInitiatedEmergencyMode;
  }

  @NonNull
  public static FragmentEmergencyModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmergencyModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates R.layout.fragment_emergency_mode and returns the binding the library builds for it,
    // typed by the explicit type argument.
    return ViewDataBinding.<FragmentEmergencyModeBinding>inflateInternal(inflater, R.layout.fragment_emergency_mode, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmergencyModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmergencyModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same layout with no parent and no attach, so the root is inflated standalone.
    return ViewDataBinding.<FragmentEmergencyModeBinding>inflateInternal(inflater, R.layout.fragment_emergency_mode, null, false, component);
  }

  @NonNull
  public static FragmentEmergencyModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmergencyModeBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base bind's result to this type; the passed view is expected to be this
    // layout's root.
    return (FragmentEmergencyModeBinding)bind(component, view, R.layout.fragment_emergency_mode);
  }
}
