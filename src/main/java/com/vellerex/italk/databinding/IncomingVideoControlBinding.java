// Written by hand in the form of the view-binding generator: the binding of layout/incoming_video_control.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;

/**
 * Holds the FrameLayout root of incoming_video_control and three views that bind requires inside
 * it: a card view, an image view and a texture view.
 */
public final class IncomingVideoControlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView IVCCardView;

  @NonNull
  public final ImageView IVCImageView;

  @NonNull
  public final TextureView IVCTextureView;

  private IncomingVideoControlBinding(@NonNull FrameLayout rootView, @NonNull CardView IVCCardView, @NonNull ImageView IVCImageView, @NonNull TextureView IVCTextureView) {
    this.rootView = rootView;
    this.IVCCardView = IVCCardView;
    this.IVCImageView = IVCImageView;
    this.IVCTextureView = IVCTextureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncomingVideoControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating without attaching returns the new view rather than the parent. Adding it by hand
    // then throws NullPointerException if parent is null while attachToParent is true.
    View root = inflater.inflate(R.layout.incoming_video_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncomingVideoControlBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a failed lookup the exception can name that id.
    int id;
    // A missing view breaks out of this labeled block; the method returns from inside it only when
    // all three lookups succeed.
    missingId: {
      id = R.id.IVC_card_view;
      // findChildViewById searches the descendants of rootView, not rootView itself.
      CardView IVCCardView = ViewBindings.findChildViewById(rootView, id);
      if (IVCCardView == null) {
        break missingId;
      }

      id = R.id.IVC_image_view;
      ImageView IVCImageView = ViewBindings.findChildViewById(rootView, id);
      if (IVCImageView == null) {
        break missingId;
      }

      id = R.id.IVC_texture_view;
      TextureView IVCTextureView = ViewBindings.findChildViewById(rootView, id);
      if (IVCTextureView == null) {
        break missingId;
      }

      return new IncomingVideoControlBinding((FrameLayout) rootView, IVCCardView, IVCImageView, IVCTextureView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if the image view is absent, id still holds R.id.IVC_image_view, and the
    // message ends with that view's full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
