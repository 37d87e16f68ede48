// Written by hand in the form of the view-binding generator: the binding of layout/message_banner.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Holds message_banner's FrameLayout root and eight child views. They are found only by bind, and
 * inflate always ends in bind, so an instance exists only once every view has been found.
 */
public final class MessageBannerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final LinearLayout bannerBackground;

  @NonNull
  public final ImageView iconImage;

  /**
   * Typed as plain View, so any view class carrying this id satisfies bind.
   */
  @NonNull
  public final View poorConnectionIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView titleText;

  private MessageBannerBinding(@NonNull FrameLayout rootView, @NonNull Button actionButton, @NonNull LinearLayout bannerBackground, @NonNull ImageView iconImage, @NonNull View poorConnectionIndicator, @NonNull ProgressBar progressBar, @NonNull TextView subtitleText, @NonNull LinearLayout textContainer, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.bannerBackground = bannerBackground;
    this.iconImage = iconImage;
    this.poorConnectionIndicator = poorConnectionIndicator;
    this.progressBar = progressBar;
    this.subtitleText = subtitleText;
    this.textContainer = textContainer;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /** The layout's variable: the banner starts in the theme's background colour. */
  public void setThemeColorsHelper(@Nullable ThemeColorsHelper themeColorsHelper) {
    // A null helper leaves the current background unchanged. The colour is read once per call, so
    // a later theme change needs another call.
    if (themeColorsHelper != null) {
      bannerBackground.setBackgroundColor(themeColorsHelper.getBackgroundColor(rootView.getContext()));
    }
  }

  @NonNull
  public static MessageBannerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated with false and then added by hand. This way the parent still supplies
    // layout params, and bind receives the banner's root rather than the parent. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.message_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageBannerBinding bind(@NonNull View rootView) {
    // id always holds the last id tried, so a failure reports the first missing view in the lookup
    // order below.
    int id;
    // Each missing view breaks out of this labeled block to the throw; the return at the end is
    // reached only when all eight were found.
    missingId: {
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.bannerBackground;
      LinearLayout bannerBackground = ViewBindings.findChildViewById(rootView, id);
      if (bannerBackground == null) {
        break missingId;
      }

      id = R.id.iconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = R.id.poorConnectionIndicator;
      View poorConnectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (poorConnectionIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new MessageBannerBinding((FrameLayout) rootView, actionButton, bannerBackground, iconImage, poorConnectionIndicator, progressBar, subtitleText, textContainer, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The thrown message is the fixed prefix followed by the missing view's resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
