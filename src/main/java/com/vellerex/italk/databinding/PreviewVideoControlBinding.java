// Written by hand in the form of the view-binding generator: the binding of layout/preview_video_control.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;

/**
 * Holds preview_video_control's FrameLayout root, a TextureView and three icon ImageViews.
 * Instances come only from bind, which requires all four child views.
 */
public final class PreviewVideoControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextureView PVCTextureView;

  @NonNull
  public final ImageView audioMuteIcon;

  @NonNull
  public final ImageView recordingIcon;

  @NonNull
  public final ImageView videoMuteIcon;

  private PreviewVideoControlBinding(@NonNull FrameLayout rootView, @NonNull TextureView PVCTextureView, @NonNull ImageView audioMuteIcon, @NonNull ImageView recordingIcon, @NonNull ImageView videoMuteIcon) {
    this.rootView = rootView;
    this.PVCTextureView = PVCTextureView;
    this.audioMuteIcon = audioMuteIcon;
    this.recordingIcon = recordingIcon;
    this.videoMuteIcon = videoMuteIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PreviewVideoControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and adds the view afterwards if asked, so bind receives this layout's
    // root; a null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.preview_video_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreviewVideoControlBinding bind(@NonNull View rootView) {
    // The lookups run PVC_texture_view, audioMuteIcon, recordingIcon, videoMuteIcon. The exception
    // names the first of these that is absent.
    int id;
    missingId: {
      // The resource id is PVC_texture_view while the field is PVCTextureView. A rename in the
      // layout has to be matched here.
      id = R.id.PVC_texture_view;
      TextureView PVCTextureView = ViewBindings.findChildViewById(rootView, id);
      if (PVCTextureView == null) {
        break missingId;
      }

      id = R.id.audioMuteIcon;
      ImageView audioMuteIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioMuteIcon == null) {
        break missingId;
      }

      id = R.id.recordingIcon;
      ImageView recordingIcon = ViewBindings.findChildViewById(rootView, id);
      if (recordingIcon == null) {
        break missingId;
      }

      id = R.id.videoMuteIcon;
      ImageView videoMuteIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoMuteIcon == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new PreviewVideoControlBinding((FrameLayout) rootView, PVCTextureView, audioMuteIcon, recordingIcon, videoMuteIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix followed by the resource name of the view that broke out of
    // the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
