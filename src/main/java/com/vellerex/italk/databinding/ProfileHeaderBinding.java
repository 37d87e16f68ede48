// Written by hand in the form of the view-binding generator: the binding of layout/profile_header.xml.
package com.vellerex.italk.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.utils.UserInfoAvatar;

/**
 * Holds profile_header's LinearLayout root and nine child views. There is no inflate here, so the
 * caller must pass a view that already contains this layout.
 */
public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView PHArrowBack;

  /**
   * The view with this id must be a UserInfoAvatar. findChildViewById is generic, so a view of
   * another class throws ClassCastException when assigned, rather than returning null.
   */
  @NonNull
  public final UserInfoAvatar PHImageContainer;

  @NonNull
  public final LinearLayout PHInfoContainer;

  @NonNull
  public final ImageView PHMenu;

  @NonNull
  public final ImageView PHMuteChat;

  @NonNull
  public final TextView PHName;

  @NonNull
  public final TextView PHStatus;

  @NonNull
  public final ImageView PHVideo;

  @NonNull
  public final ImageView role;

  private ProfileHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView PHArrowBack,
      @NonNull UserInfoAvatar PHImageContainer, @NonNull LinearLayout PHInfoContainer,
      @NonNull ImageView PHMenu, @NonNull ImageView PHMuteChat, @NonNull TextView PHName,
      @NonNull TextView PHStatus, @NonNull ImageView PHVideo, @NonNull ImageView role) {
    this.rootView = rootView;
    this.PHArrowBack = PHArrowBack;
    this.PHImageContainer = PHImageContainer;
    this.PHInfoContainer = PHInfoContainer;
    this.PHMenu = PHMenu;
    this.PHMuteChat = PHMuteChat;
    this.PHName = PHName;
    this.PHStatus = PHStatus;
    this.PHVideo = PHVideo;
    this.role = role;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress. The order runs PH_arrow_back through PH_video, then role,
    // and the first missing id is the one reported.
    int id;
    missingId: {
      id = R.id.PH_arrow_back;
      ImageView PHArrowBack = ViewBindings.findChildViewById(rootView, id);
      if (PHArrowBack == null) {
        break missingId;
      }

      id = R.id.PH_image_container;
      UserInfoAvatar PHImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (PHImageContainer == null) {
        break missingId;
      }

      id = R.id.PH_info_container;
      LinearLayout PHInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (PHInfoContainer == null) {
        break missingId;
      }

      id = R.id.PH_menu;
      ImageView PHMenu = ViewBindings.findChildViewById(rootView, id);
      if (PHMenu == null) {
        break missingId;
      }

      id = R.id.PH_mute_chat;
      ImageView PHMuteChat = ViewBindings.findChildViewById(rootView, id);
      if (PHMuteChat == null) {
        break missingId;
      }

      id = R.id.PH_name;
      TextView PHName = ViewBindings.findChildViewById(rootView, id);
      if (PHName == null) {
        break missingId;
      }

      id = R.id.PH_status;
      TextView PHStatus = ViewBindings.findChildViewById(rootView, id);
      if (PHStatus == null) {
        break missingId;
      }

      id = R.id.PH_video;
      ImageView PHVideo = ViewBindings.findChildViewById(rootView, id);
      if (PHVideo == null) {
        break missingId;
      }

      // The only id here without the PH_ prefix; the field keeps the same plain name.
      id = R.id.role;
      ImageView role = ViewBindings.findChildViewById(rootView, id);
      if (role == null) {
        break missingId;
      }

      // Five of these arguments are ImageViews and two are TextViews. Their order must follow the
      // constructor's parameters, or views compile into the wrong fields.
      return new ProfileHeaderBinding((LinearLayout) rootView, PHArrowBack, PHImageContainer,
          PHInfoContainer, PHMenu, PHMuteChat, PHName, PHStatus, PHVideo, role);
    }
    // Reached only through a break, with id holding the view that was not found; getResourceName
    // turns it into its readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
