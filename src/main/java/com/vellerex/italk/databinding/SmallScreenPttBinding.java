// Written by hand in the form of the view-binding generator: the binding of layout/small_screen_ptt.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.pttButton.PttButtonControl;

/**
 * Holds the LinearLayout root of small_screen_ptt, its PttButtonControl and two ImageViews, each
 * looked up once in bind.
 */
public final class SmallScreenPttBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final PttButtonControl FSSButtonPttPB;

  @NonNull
  public final ImageView audioSource;

  @NonNull
  public final ImageView startVideo;

  private SmallScreenPttBinding(@NonNull LinearLayout rootView,
      @NonNull PttButtonControl FSSButtonPttPB, @NonNull ImageView audioSource,
      @NonNull ImageView startVideo) {
    this.rootView = rootView;
    this.FSSButtonPttPB = FSSButtonPttPB;
    this.audioSource = audioSource;
    this.startVideo = startVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SmallScreenPttBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself, so the returned root is the inflated view. The manual
    // addView below does the attaching when asked.
    View root = inflater.inflate(R.layout.small_screen_ptt, parent, false);
    // attachToParent set to true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SmallScreenPttBinding bind(@NonNull View rootView) {
    int id;
    // The three lookups run in field order. The first null leaves its id in the variable for the
    // error message.
    missingId: {
      id = R.id.FSS_button_ptt_PB;
      // The id FSS_button_ptt_PB maps to the field FSSButtonPttPB. A view under that id that is
      // not a PttButtonControl throws ClassCastException here.
      PttButtonControl FSSButtonPttPB = ViewBindings.findChildViewById(rootView, id);
      if (FSSButtonPttPB == null) {
        break missingId;
      }

      id = R.id.audioSource;
      ImageView audioSource = ViewBindings.findChildViewById(rootView, id);
      if (audioSource == null) {
        break missingId;
      }

      id = R.id.startVideo;
      ImageView startVideo = ViewBindings.findChildViewById(rootView, id);
      if (startVideo == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new SmallScreenPttBinding((LinearLayout) rootView, FSSButtonPttPB, audioSource,
          startVideo);
    }
    // Reports the full resource name of the first missing view, for example one ending in
    // id/startVideo, as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
