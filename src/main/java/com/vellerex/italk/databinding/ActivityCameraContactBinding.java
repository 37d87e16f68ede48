// Written by hand in the form of the view-binding generator: the binding of layout/activity_camera_contact.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.IncomingVideoControl;

/**
 * Gives typed access to the camera-contact screen: the included profile header, the progress bar
 * and text shown while connecting, the incoming video control and the unavailable text. An
 * instance is built by inflating the layout or by binding an existing root.
 */
public final class ActivityCameraContactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProfileHeaderBinding ACMProfile;

  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final ProgressBar connectingProgress;

  @NonNull
  public final TextView connectingText;

  @NonNull
  public final IncomingVideoControl incomingVideo;

  @NonNull
  public final TextView unavailableText;

  /**
   * cameraContainer is not a parameter. It is set to the root itself, so both fields name one
   * ConstraintLayout.
   */
  private ActivityCameraContactBinding(@NonNull ConstraintLayout rootView, @NonNull ProfileHeaderBinding ACMProfile, @NonNull ProgressBar connectingProgress, @NonNull TextView connectingText, @NonNull IncomingVideoControl incomingVideo, @NonNull TextView unavailableText) {
    this.rootView = rootView;
    this.ACMProfile = ACMProfile;
    this.cameraContainer = rootView;
    this.connectingProgress = connectingProgress;
    this.connectingText = connectingText;
    this.incomingVideo = incomingVideo;
    this.unavailableText = unavailableText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraContactBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view by hand afterwards, so bind always sees the layout's
    // own root. A true attach flag with a null parent throws a NullPointerException.
    View root = inflater.inflate(R.layout.activity_camera_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraContactBinding bind(@NonNull View rootView) {
    int id;
    // Each step records the id before the lookup, so the break leaves it naming the first view
    // that is absent.
    missingId: {
      id = R.id.ACM_profile;
      View ACMProfile_ = ViewBindings.findChildViewById(rootView, id);
      if (ACMProfile_ == null) {
        break missingId;
      }
      // The included header is bound by its own binding class. A failure inside that bind is not
      // turned into this file's missing-view message, and it stops the remaining lookups here.
      ProfileHeaderBinding ACMProfile = ProfileHeaderBinding.bind(ACMProfile_);

      id = R.id.connecting_progress;
      ProgressBar connectingProgress = ViewBindings.findChildViewById(rootView, id);
      if (connectingProgress == null) {
        break missingId;
      }

      id = R.id.connecting_text;
      TextView connectingText = ViewBindings.findChildViewById(rootView, id);
      if (connectingText == null) {
        break missingId;
      }

      id = R.id.incoming_video;
      IncomingVideoControl incomingVideo = ViewBindings.findChildViewById(rootView, id);
      if (incomingVideo == null) {
        break missingId;
      }

      id = R.id.unavailable_text;
      TextView unavailableText = ViewBindings.findChildViewById(rootView, id);
      if (unavailableText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout, the same object that is stored as
      // cameraContainer.
      return new ActivityCameraContactBinding((ConstraintLayout) rootView, ACMProfile, connectingProgress, connectingText, incomingVideo, unavailableText);
    }
    // Reached only through a break. getResourceName turns the recorded id into its full resource
    // name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
