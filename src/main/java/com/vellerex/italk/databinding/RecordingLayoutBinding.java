/*
 * Declares the data-binding holder for recording_layout: one ImageView and two TextViews exposed
 * as public fields. Every inflate overload ends in ViewDataBinding.inflateInternal with
 * R.layout.recording_layout, and every bind overload ends in ViewDataBinding.bind with the same
 * layout id. Overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 * The data-binding library chooses and builds the concrete binding for the layout, and the result
 * is returned as this type.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of recording_layout. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class RecordingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageViewRecording;

  @NonNull
  public final TextView textViewRecordingTime;

  @NonNull
  public final TextView textViewSlideToCancel;

  /**
   * _localFieldCount goes straight to ViewDataBinding, which sizes its table of observed fields
   * from it. The three views must arrive in the order of the fields they fill.
   */
  protected RecordingLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView imageViewRecording, TextView textViewRecordingTime, TextView textViewSlideToCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewRecording = imageViewRecording;
    this.textViewRecordingTime = textViewRecordingTime;
    this.textViewSlideToCancel = textViewSlideToCancel;
  }

  @NonNull
  public static RecordingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers get the same result as the deprecated overload below
    // with DataBindingUtil.getDefaultComponent().
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecordingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecordingLayoutBinding>inflateInternal(inflater, R.layout.recording_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RecordingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecordingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing a null parent and false means the root gets no layout params from a parent and stays
    // detached until the caller adds it.
    return ViewDataBinding.<RecordingLayoutBinding>inflateInternal(inflater, R.layout.recording_layout, null, false, component);
  }

  @NonNull
  public static RecordingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecordingLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The library's bind result is cast to this type for the recording_layout id.
    return (RecordingLayoutBinding)bind(component, view, R.layout.recording_layout);
  }
}
