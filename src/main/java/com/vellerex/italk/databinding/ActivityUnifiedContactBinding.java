// Written by hand in the form of the view-binding generator: the binding of layout/activity_unified_contact.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.MessagesBanner;

/**
 * FrameLayout root holding a message banner and an included profile header. The header's views are
 * reached through a nested ProfileHeaderBinding instead of being copied into fields of this class.
 */
public final class ActivityUnifiedContactBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MessagesBanner AUCMessageBanner;

  @NonNull
  public final ProfileHeaderBinding AUCProfile;

  private ActivityUnifiedContactBinding(@NonNull FrameLayout rootView,
      @NonNull MessagesBanner AUCMessageBanner, @NonNull ProfileHeaderBinding AUCProfile) {
    this.rootView = rootView;
    this.AUCMessageBanner = AUCMessageBanner;
    this.AUCProfile = AUCProfile;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnifiedContactBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams until the caller attaches
    // getRoot.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnifiedContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout's own root, which bind needs,
    // instead of parent.
    View root = inflater.inflate(R.layout.activity_unified_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnifiedContactBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.AUC_message_banner;
      MessagesBanner AUCMessageBanner = ViewBindings.findChildViewById(rootView, id);
      if (AUCMessageBanner == null) {
        break missingId;
      }

      id = R.id.AUC_profile;
      // The include is first found by its id as a plain View. Only once it exists is it passed to
      // ProfileHeaderBinding.bind, so a missing include is reported here as AUC_profile.
      View AUCProfile = ViewBindings.findChildViewById(rootView, id);
      if (AUCProfile == null) {
        break missingId;
      }
      ProfileHeaderBinding binding_AUCProfile = ProfileHeaderBinding.bind(AUCProfile);

      return new ActivityUnifiedContactBinding((FrameLayout) rootView, AUCMessageBanner,
          binding_AUCProfile);
    }
    // id is AUC_message_banner or AUC_profile, whichever lookup broke first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
