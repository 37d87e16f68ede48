/*
 * Declares the data-binding holder for sound_settings_fragment, exposing 38 views of the layout as
 * public final fields: eight ImageViews, nine RelativeLayouts, seven SwitchCompats, nine
 * TextViews, two SeekBars and three LinearLayouts. Every inflate overload funnels into
 * ViewDataBinding.inflateInternal with R.layout.sound_settings_fragment, and every bind overload
 * into ViewDataBinding.bind with that id. Overloads without a component substitute
 * DataBindingUtil.getDefaultComponent(). The data-binding library constructs the concrete binding
 * for the layout, and the result is returned typed as this class.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of sound_settings_fragment. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class SoundSettingsFragmentBinding extends ViewDataBinding {
  /**
   * Fields are declared in alphabetical order, and the constructor takes its view arguments in the
   * same order.
   */
  @NonNull
  public final ImageView imageViewAutoPlayOnBluetooth;

  @NonNull
  public final ImageView imageViewEarphonesLock;

  @NonNull
  public final ImageView imageViewMicrophoneVolume;

  @NonNull
  public final ImageView imageViewPttBipOnIncoming;

  @NonNull
  public final ImageView imageViewPttBipOnOut;

  @NonNull
  public final ImageView imageViewPttDuringCellularCall;

  @NonNull
  public final ImageView imageViewPttVibrationOnIncoming;

  @NonNull
  public final ImageView imageViewSoundBoost;

  /**
   * The three LinearLayout fields are this pair and soundSettingsParameters further down.
   */
  @NonNull
  public final LinearLayout linearLayoutMicrophoneVolumeSettings;

  @NonNull
  public final LinearLayout linearLayoutPjVolumeSettings;

  @NonNull
  public final TextView microphoneLevel;

  /**
   * microphoneVolumeSeekBar and seekBarGainVolume are the two SeekBars; they follow different
   * naming patterns.
   */
  @NonNull
  public final SeekBar microphoneVolumeSeekBar;

  /**
   * The nine RelativeLayout fields run from here to relativeLayoutSoundBoost.
   */
  @NonNull
  public final RelativeLayout relativeLayoutAutoPlayOnBluetooth;

  @NonNull
  public final RelativeLayout relativeLayoutEarphonesLock;

  @NonNull
  public final RelativeLayout relativeLayoutGainVolumeSettingsPart;

  @NonNull
  public final RelativeLayout relativeLayoutMicrophoneVolumeSettingsPart;

  @NonNull
  public final RelativeLayout relativeLayoutPttBipOnIncoming;

  @NonNull
  public final RelativeLayout relativeLayoutPttBipOnOut;

  @NonNull
  public final RelativeLayout relativeLayoutPttDuringCellularCall;

  @NonNull
  public final RelativeLayout relativeLayoutPttVibrationOnIncoming;

  @NonNull
  public final RelativeLayout relativeLayoutSoundBoost;

  @NonNull
  public final TextView resetToDefaults;

  @NonNull
  public final SeekBar seekBarGainVolume;

  @NonNull
  public final LinearLayout soundSettingsParameters;

  /**
   * The seven SwitchCompat fields start here and end at switchSoundBoost. Note that the
   * earphones-lock switch is named switchEarphonesLockPTT.
   */
  @NonNull
  public final SwitchCompat switchAutoPlayOnBluetooth;

  @NonNull
  public final SwitchCompat switchEarphonesLockPTT;

  @NonNull
  public final SwitchCompat switchPttBipOnIncoming;

  @NonNull
  public final SwitchCompat switchPttBipOnOut;

  @NonNull
  public final SwitchCompat switchPttDuringCellularCall;

  @NonNull
  public final SwitchCompat switchPttVibrationOnIncoming;

  @NonNull
  public final SwitchCompat switchSoundBoost;

  /**
   * The textView-prefixed fields do not cover every row; together with microphoneLevel and
   * resetToDefaults they make up the nine TextViews.
   */
  @NonNull
  public final TextView textViewEarphonesLock;

  @NonNull
  public final TextView textViewPttBipOnIncoming;

  @NonNull
  public final TextView textViewPttBipOnOut;

  @NonNull
  public final TextView textViewPttDuringCellularCall;

  @NonNull
  public final TextView textViewPttVibrationOnIncoming;

  @NonNull
  public final TextView textViewSoundBoost;

  @NonNull
  public final TextView textViewUseSpeaker;

  /**
   * The view arguments are positional, and many share a type; for example, all seven SwitchCompat
   * parameters are adjacent. Swapping two of the same type still compiles but wires each field to
   * the other's view, so the call site must follow the field order exactly.
   */
  protected SoundSettingsFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageViewAutoPlayOnBluetooth, ImageView imageViewEarphonesLock, ImageView imageViewMicrophoneVolume, ImageView imageViewPttBipOnIncoming, ImageView imageViewPttBipOnOut, ImageView imageViewPttDuringCellularCall, ImageView imageViewPttVibrationOnIncoming, ImageView imageViewSoundBoost, LinearLayout linearLayoutMicrophoneVolumeSettings, LinearLayout linearLayoutPjVolumeSettings, TextView microphoneLevel, SeekBar microphoneVolumeSeekBar, RelativeLayout relativeLayoutAutoPlayOnBluetooth, RelativeLayout relativeLayoutEarphonesLock, RelativeLayout relativeLayoutGainVolumeSettingsPart, RelativeLayout relativeLayoutMicrophoneVolumeSettingsPart, RelativeLayout relativeLayoutPttBipOnIncoming, RelativeLayout relativeLayoutPttBipOnOut, RelativeLayout relativeLayoutPttDuringCellularCall, RelativeLayout relativeLayoutPttVibrationOnIncoming, RelativeLayout relativeLayoutSoundBoost, TextView resetToDefaults, SeekBar seekBarGainVolume, LinearLayout soundSettingsParameters, SwitchCompat switchAutoPlayOnBluetooth, SwitchCompat switchEarphonesLockPTT, SwitchCompat switchPttBipOnIncoming, SwitchCompat switchPttBipOnOut, SwitchCompat switchPttDuringCellularCall, SwitchCompat switchPttVibrationOnIncoming, SwitchCompat switchSoundBoost, TextView textViewEarphonesLock, TextView textViewPttBipOnIncoming, TextView textViewPttBipOnOut, TextView textViewPttDuringCellularCall, TextView textViewPttVibrationOnIncoming, TextView textViewSoundBoost, TextView textViewUseSpeaker) {
    // The base class receives the component, the root and the count of observed local fields
    // before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewAutoPlayOnBluetooth = imageViewAutoPlayOnBluetooth;
    this.imageViewEarphonesLock = imageViewEarphonesLock;
    this.imageViewMicrophoneVolume = imageViewMicrophoneVolume;
    this.imageViewPttBipOnIncoming = imageViewPttBipOnIncoming;
    this.imageViewPttBipOnOut = imageViewPttBipOnOut;
    this.imageViewPttDuringCellularCall = imageViewPttDuringCellularCall;
    this.imageViewPttVibrationOnIncoming = imageViewPttVibrationOnIncoming;
    this.imageViewSoundBoost = imageViewSoundBoost;
    this.linearLayoutMicrophoneVolumeSettings = linearLayoutMicrophoneVolumeSettings;
    this.linearLayoutPjVolumeSettings = linearLayoutPjVolumeSettings;
    this.microphoneLevel = microphoneLevel;
    this.microphoneVolumeSeekBar = microphoneVolumeSeekBar;
    this.relativeLayoutAutoPlayOnBluetooth = relativeLayoutAutoPlayOnBluetooth;
    this.relativeLayoutEarphonesLock = relativeLayoutEarphonesLock;
    this.relativeLayoutGainVolumeSettingsPart = relativeLayoutGainVolumeSettingsPart;
    this.relativeLayoutMicrophoneVolumeSettingsPart = relativeLayoutMicrophoneVolumeSettingsPart;
    this.relativeLayoutPttBipOnIncoming = relativeLayoutPttBipOnIncoming;
    this.relativeLayoutPttBipOnOut = relativeLayoutPttBipOnOut;
    this.relativeLayoutPttDuringCellularCall = relativeLayoutPttDuringCellularCall;
    this.relativeLayoutPttVibrationOnIncoming = relativeLayoutPttVibrationOnIncoming;
    this.relativeLayoutSoundBoost = relativeLayoutSoundBoost;
    this.resetToDefaults = resetToDefaults;
    this.seekBarGainVolume = seekBarGainVolume;
    this.soundSettingsParameters = soundSettingsParameters;
    this.switchAutoPlayOnBluetooth = switchAutoPlayOnBluetooth;
    this.switchEarphonesLockPTT = switchEarphonesLockPTT;
    this.switchPttBipOnIncoming = switchPttBipOnIncoming;
    this.switchPttBipOnOut = switchPttBipOnOut;
    this.switchPttDuringCellularCall = switchPttDuringCellularCall;
    this.switchPttVibrationOnIncoming = switchPttVibrationOnIncoming;
    this.switchSoundBoost = switchSoundBoost;
    this.textViewEarphonesLock = textViewEarphonesLock;
    this.textViewPttBipOnIncoming = textViewPttBipOnIncoming;
    this.textViewPttBipOnOut = textViewPttBipOnOut;
    this.textViewPttDuringCellularCall = textViewPttDuringCellularCall;
    this.textViewPttVibrationOnIncoming = textViewPttVibrationOnIncoming;
    this.textViewSoundBoost = textViewSoundBoost;
    this.textViewUseSpeaker = textViewUseSpeaker;
  }

  @NonNull
  public static SoundSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Non-deprecated entry point. It forwards to the overload below with the default component, so
    // both paths inflate the same layout id.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SoundSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the library attaches to root as LayoutInflater does, so a null root
    // cannot be attached.
    return ViewDataBinding.<SoundSettingsFragmentBinding>inflateInternal(inflater, R.layout.sound_settings_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SoundSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with the default component to the parentless overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SoundSettingsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false mean the root gets no parent layout params and is left detached.
    return ViewDataBinding.<SoundSettingsFragmentBinding>inflateInternal(inflater, R.layout.sound_settings_fragment, null, false, component);
  }

  @NonNull
  public static SoundSettingsFragmentBinding bind(@NonNull View view) {
    // Binds an already inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SoundSettingsFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's result for this layout id is cast to this type.
    return (SoundSettingsFragmentBinding)bind(component, view, R.layout.sound_settings_fragment);
  }
}
