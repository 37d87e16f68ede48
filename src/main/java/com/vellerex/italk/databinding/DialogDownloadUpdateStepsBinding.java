/*
 * Declares the view fields of the download-update-steps dialog and the static factories that
 * produce a binding for it. The inflate overloads without a component forward to their deprecated
 * twins with DataBindingUtil's default component, and those call inflateInternal with
 * R.layout.dialog_download_update_steps; bind does the same for a view already inflated. A
 * subclass constructor fills the five final fields once.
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
 * Holds the views of dialog_download_update_steps. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogDownloadUpdateStepsBinding extends ViewDataBinding {
  /**
   * Filled from slot 5 of the mapped view array.
   */
  @NonNull
  public final Button buttonUpdateVersion;

  @NonNull
  public final ImageView imageViewArrowBack;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * _localFieldCount is the number of observed fields; the subclass passes zero.
   */
  protected DialogDownloadUpdateStepsBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonUpdateVersion, ImageView imageViewArrowBack, RelativeLayout relativeLayoutContent, TextView textViewContent, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonUpdateVersion = buttonUpdateVersion;
    this.imageViewArrowBack = imageViewArrowBack;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewContent = textViewContent;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogDownloadUpdateStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the new view is added to root; either way root, if given, supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDownloadUpdateStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogDownloadUpdateStepsBinding>inflateInternal(inflater, R.layout.dialog_download_update_steps, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDownloadUpdateStepsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDownloadUpdateStepsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogDownloadUpdateStepsBinding>inflateInternal(inflater, R.layout.dialog_download_update_steps, null, false, component);
  }

  @NonNull
  public static DialogDownloadUpdateStepsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogDownloadUpdateStepsBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of dialog_download_update_steps, since the lookup is by that
    // layout id; the result is cast to this type.
    return (DialogDownloadUpdateStepsBinding)bind(component, view, R.layout.dialog_download_update_steps);
  }
}
