// Written by hand in the form of the view-binding generator: the binding of layout/activity_user_settings.xml,
// built by the user's SettingsActivity once it has found each view.
package com.vellerex.italk.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import com.vellerex.italk.controls.MessagesBanner;

/**
 * Unlike the other bindings here, it has no inflate or bind: the caller supplies every view
 * already typed, so nothing is looked up or cast in this class.
 */
public final class ActivityUserSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MessagesBanner ASMessageBanner;

  @NonNull
  public final View ASShadow;

  /**
   * A nested binding, so the header's own views are reached through it rather than as fields here.
   */
  @NonNull
  public final FpHeaderBinding FPHeader;

  @NonNull
  public final TextView FPVersionNumber;

  @NonNull
  public final FragmentContainerView PANavHostFragment;

  @NonNull
  public final FragmentContainerView navVideoHostFragment;

  public ActivityUserSettingsBinding(@NonNull ConstraintLayout rootView, @NonNull MessagesBanner ASMessageBanner,
      @NonNull View ASShadow, @NonNull FpHeaderBinding FPHeader, @NonNull TextView FPVersionNumber,
      @NonNull FragmentContainerView PANavHostFragment, @NonNull FragmentContainerView navVideoHostFragment) {
    this.rootView = rootView;
    this.ASMessageBanner = ASMessageBanner;
    this.ASShadow = ASShadow;
    this.FPHeader = FPHeader;
    this.FPVersionNumber = FPVersionNumber;
    this.PANavHostFragment = PANavHostFragment;
    this.navVideoHostFragment = navVideoHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
