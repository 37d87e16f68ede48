/*
 * Abstract data-binding class for call_controls_layout, exposing its eight named views as final
 * fields. Every static inflate and bind routes into ViewDataBinding's inflateInternal or bind with
 * this layout id, which produces the concrete subclass; the result is returned cast to this type.
 * Overloads without a component fill in DataBindingUtil's default one, and the deprecated ones
 * take it explicitly.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of call_controls_layout. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class CallControlsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar SeekBarVolume;

  @NonNull
  public final RadioButton radioButtonBluetooth;

  @NonNull
  public final RadioButton radioButtonEarpiece;

  @NonNull
  public final RadioButton radioButtonHeadset;

  @NonNull
  public final RadioButton radioButtonSpeaker;

  @NonNull
  public final RadioGroup radioGroupCallControls;

  @NonNull
  public final ConstraintLayout relativeLayoutVolumeSeekBar;

  @NonNull
  public final TextView textViewValue;

  /**
   * Called only by the subclass, which passes the views in this parameter order. _localFieldCount,
   * the number of observable fields the subclass tracks, goes straight to ViewDataBinding.
   */
  protected CallControlsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, SeekBar SeekBarVolume, RadioButton radioButtonBluetooth, RadioButton radioButtonEarpiece, RadioButton radioButtonHeadset, RadioButton radioButtonSpeaker, RadioGroup radioGroupCallControls, ConstraintLayout relativeLayoutVolumeSeekBar, TextView textViewValue) {
    super(_bindingComponent, _root, _localFieldCount);
    this.SeekBarVolume = SeekBarVolume;
    this.radioButtonBluetooth = radioButtonBluetooth;
    this.radioButtonEarpiece = radioButtonEarpiece;
    this.radioButtonHeadset = radioButtonHeadset;
    this.radioButtonSpeaker = radioButtonSpeaker;
    this.radioGroupCallControls = radioGroupCallControls;
    this.relativeLayoutVolumeSeekBar = relativeLayoutVolumeSeekBar;
    this.textViewValue = textViewValue;
  }

  @NonNull
  public static CallControlsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless the app has set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallControlsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With root given and attachToRoot true, the layout is added to root, but the binding still
    // wraps the inflated layout rather than root.
    return ViewDataBinding.<CallControlsLayoutBinding>inflateInternal(inflater, R.layout.call_controls_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CallControlsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallControlsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes no parent and false, so the caller must attach getRoot itself.
    return ViewDataBinding.<CallControlsLayoutBinding>inflateInternal(inflater, R.layout.call_controls_layout, null, false, component);
  }

  @NonNull
  public static CallControlsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CallControlsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // view must be the root of an inflated call_controls_layout; the cast assumes the binding
    // produced for that layout id is this type.
    return (CallControlsLayoutBinding)bind(component, view, R.layout.call_controls_layout);
  }
}
