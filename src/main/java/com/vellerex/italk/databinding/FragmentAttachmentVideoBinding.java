/*
 * Gives final, typed references to the views of the fragment_attachment_video layout and static
 * ways to create or attach that binding. The views are a play/pause image, a ZoomableTextureView
 * preview, a seek bar row with its seek bar, two time labels and a plain background View. The
 * inflate and bind overloads without a component pass DataBindingUtil's default component to their
 * deprecated counterparts. Those call ViewDataBinding.inflateInternal with the layout id, or cast
 * the result of ViewDataBinding.bind. The concrete subclass locates the views and feeds them to
 * the protected constructor.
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
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.ZoomableTextureView;

public abstract class FragmentAttachmentVideoBinding extends ViewDataBinding {
  /**
   * Each of the seven view fields is final and assigned only in the constructor, so it points to
   * the same view for the binding's lifetime.
   */
  @NonNull
  public final ImageView imageViewPlayPause;

  @NonNull
  public final ZoomableTextureView mPreview;

  @NonNull
  public final RelativeLayout relativeLayoutVideoSeekBar;

  @NonNull
  public final AppCompatSeekBar seekBar;

  @NonNull
  public final TextView textViewLeftTime;

  @NonNull
  public final TextView textViewStartTime;

  /**
   * Declared as a plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View videoIconBackground;

  /**
   * Callers must pass views in this exact order. Two adjacent TextView parameters, left time then
   * start time, would swap silently if a caller mixed them up.
   */
  protected FragmentAttachmentVideoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView imageViewPlayPause, ZoomableTextureView mPreview,
      RelativeLayout relativeLayoutVideoSeekBar, AppCompatSeekBar seekBar, TextView textViewLeftTime,
      TextView textViewStartTime, View videoIconBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageViewPlayPause = imageViewPlayPause;
    this.mPreview = mPreview;
    this.relativeLayoutVideoSeekBar = relativeLayoutVideoSeekBar;
    this.seekBar = seekBar;
    this.textViewLeftTime = textViewLeftTime;
    this.textViewStartTime = textViewStartTime;
    this.videoIconBackground = videoIconBackground;
  }

  /**
   * A non-null root lends its layout params. The view is added to root only when attachToRoot is
   * true.
   */
  @NonNull
  public static FragmentAttachmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttachmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAttachmentVideoBinding>inflateInternal(inflater, R.layout.fragment_attachment_video, root, attachToRoot, component);
  }

  /**
   * With no parent, the root view gets no container layout params and stays detached.
   */
  @NonNull
  public static FragmentAttachmentVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttachmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the inflated video layout is always returned unattached.
    return ViewDataBinding.<FragmentAttachmentVideoBinding>inflateInternal(inflater, R.layout.fragment_attachment_video, null, false, component);
  }

  /**
   * view must already be this layout's root; the call wraps it without inflating.
   */
  @NonNull
  public static FragmentAttachmentVideoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAttachmentVideoBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes ViewDataBinding.bind yields the binding class registered for
    // fragment_attachment_video.
    return (FragmentAttachmentVideoBinding)bind(component, view, R.layout.fragment_attachment_video);
  }
}
