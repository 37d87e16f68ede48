// Written by hand in the form of the view-binding generator: the binding of layout/video_control.xml,
// with its data-binding variable userViewModel.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.IncomingVideoControl;
import com.vellerex.italk.controls.MessagesBanner;
import com.vellerex.italk.controls.PreviewVideoControl;
import com.vellerex.italk.controls.VideoButtonsPanel;
import com.vellerex.italk.controls.pttButton.PttButtonControl;
import com.vellerex.italk.utils.UserInfoAvatar;
import n9.UserViewModel;

/**
 * Binding of the call screen's video layout. bind checks each required child in turn and builds
 * the binding only when every one is present, nesting the active-call profile's own binding.
 * userViewModel is kept beside the views as a plain field.
 */
public final class VideoControlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding of the included active-call profile layout, made from the view found under AC_profile.
   */
  @NonNull
  public final ActiveCallProfileBinding ACProfile;

  @NonNull
  public final ImageView activeCallButton;

  @NonNull
  public final UserInfoAvatar avatar;

  @NonNull
  public final ImageView cameraStateIcon;

  @NonNull
  public final ImageView dndIndicator;

  @NonNull
  public final LinearLayout headerContainer;

  @NonNull
  public final IncomingVideoControl incomingVideoControl;

  @NonNull
  public final MessagesBanner messagesBanner;

  @NonNull
  public final PreviewVideoControl previewVideoControl;

  @NonNull
  public final PttButtonControl pttButton;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final VideoButtonsPanel videoButtonsPanel;

  @NonNull
  public final ConstraintLayout videoLayout;

  @NonNull
  public final ImageView videoPlaceholder;

  /**
   * Null until setUserViewModel is called; bind leaves it null.
   */
  @Nullable
  private UserViewModel userViewModel;

  private VideoControlBinding(@NonNull ConstraintLayout rootView, @NonNull ActiveCallProfileBinding ACProfile, @NonNull ImageView activeCallButton, @NonNull UserInfoAvatar avatar, @NonNull ImageView cameraStateIcon, @NonNull ImageView dndIndicator, @NonNull LinearLayout headerContainer, @NonNull IncomingVideoControl incomingVideoControl, @NonNull MessagesBanner messagesBanner, @NonNull PreviewVideoControl previewVideoControl, @NonNull PttButtonControl pttButton, @NonNull TextView titleText, @NonNull VideoButtonsPanel videoButtonsPanel, @NonNull ConstraintLayout videoLayout, @NonNull ImageView videoPlaceholder) {
    this.rootView = rootView;
    this.ACProfile = ACProfile;
    this.activeCallButton = activeCallButton;
    this.avatar = avatar;
    this.cameraStateIcon = cameraStateIcon;
    this.dndIndicator = dndIndicator;
    this.headerContainer = headerContainer;
    this.incomingVideoControl = incomingVideoControl;
    this.messagesBanner = messagesBanner;
    this.previewVideoControl = previewVideoControl;
    this.pttButton = pttButton;
    this.titleText = titleText;
    this.videoButtonsPanel = videoButtonsPanel;
    this.videoLayout = videoLayout;
    this.videoPlaceholder = videoPlaceholder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** The user's view model, for the screen's user state. */
  public void setUserViewModel(@Nullable UserViewModel userViewModel) {
    // Only stores the model; no view is updated by this call, and a null argument clears it.
    this.userViewModel = userViewModel;
  }

  @NonNull
  public static VideoControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, if given, only supplies layout params during inflation. Attaching happens
    // afterwards through addView, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.video_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoControlBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order fixes which id the exception names. With both titleText and videoPlaceholder
    // missing, the titleText check breaks first, so the message names titleText.
    missingId: {
      id = R.id.AC_profile;
      // Found as a plain View, because its type is handled by ActiveCallProfileBinding.bind.
      View ACProfileView = ViewBindings.findChildViewById(rootView, id);
      if (ACProfileView == null) {
        break missingId;
      }
      // The include is bound only after its root is found, so a missing AC_profile is reported by
      // this method; what lies inside the include is left to that bind call.
      ActiveCallProfileBinding ACProfile = ActiveCallProfileBinding.bind(ACProfileView);

      id = R.id.activeCallButton;
      ImageView activeCallButton = ViewBindings.findChildViewById(rootView, id);
      if (activeCallButton == null) {
        break missingId;
      }

      id = R.id.avatar;
      UserInfoAvatar avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.cameraStateIcon;
      ImageView cameraStateIcon = ViewBindings.findChildViewById(rootView, id);
      if (cameraStateIcon == null) {
        break missingId;
      }

      id = R.id.dndIndicator;
      ImageView dndIndicator = ViewBindings.findChildViewById(rootView, id);
      if (dndIndicator == null) {
        break missingId;
      }

      id = R.id.header_container;
      LinearLayout headerContainer = ViewBindings.findChildViewById(rootView, id);
      if (headerContainer == null) {
        break missingId;
      }

      id = R.id.incomingVideoControl;
      IncomingVideoControl incomingVideoControl = ViewBindings.findChildViewById(rootView, id);
      if (incomingVideoControl == null) {
        break missingId;
      }

      id = R.id.messagesBanner;
      MessagesBanner messagesBanner = ViewBindings.findChildViewById(rootView, id);
      if (messagesBanner == null) {
        break missingId;
      }

      id = R.id.previewVideoControl;
      PreviewVideoControl previewVideoControl = ViewBindings.findChildViewById(rootView, id);
      if (previewVideoControl == null) {
        break missingId;
      }

      id = R.id.pttButton;
      PttButtonControl pttButton = ViewBindings.findChildViewById(rootView, id);
      if (pttButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.videoButtonsPanel;
      VideoButtonsPanel videoButtonsPanel = ViewBindings.findChildViewById(rootView, id);
      if (videoButtonsPanel == null) {
        break missingId;
      }

      // videoLayout is the root cast, not a looked-up child. A root that is not a ConstraintLayout
      // throws ClassCastException here, after the earlier lookups succeeded.
      ConstraintLayout videoLayout = (ConstraintLayout) rootView;

      id = R.id.videoPlaceholder;
      ImageView videoPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (videoPlaceholder == null) {
        break missingId;
      }

      // rootView and videoLayout are the same object, passed twice.
      return new VideoControlBinding((ConstraintLayout) rootView, ACProfile, activeCallButton, avatar, cameraStateIcon, dndIndicator, headerContainer, incomingVideoControl, messagesBanner, previewVideoControl, pttButton, titleText, videoButtonsPanel, videoLayout, videoPlaceholder);
    }
    // Reached only through a break, with id still holding the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is reported as a NullPointerException whose message ends with that resource
    // name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
