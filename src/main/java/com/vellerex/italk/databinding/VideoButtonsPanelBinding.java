// Written by hand in the form of the view-binding generator: the binding of layout/video_buttons_panel.xml,
// built by VideoButtonsPanel from the views it looks up.
package com.vellerex.italk.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * Holds one reference per view of the panel plus the root. Unlike bindings made by inflate or
 * bind, it has a public constructor and looks nothing up, so the caller must pass each view, and
 * no argument is checked for null at runtime.
 */
public final class VideoButtonsPanelBinding implements ViewBinding {
  /**
   * The layout returned by getRoot. It is kept private, while the child views are public final
   * fields read directly by callers.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four FrameLayout fields are the touch areas. Their ImageView fields are passed separately,
   * and the constructor does not check that an image sits inside its button's frame.
   */
  @NonNull
  public final FrameLayout chatButton;

  @NonNull
  public final FrameLayout muteMicButton;

  @NonNull
  public final FrameLayout videoFlipButton;

  @NonNull
  public final FrameLayout volumeButton;

  @NonNull
  public final ImageView imageViewChat;

  @NonNull
  public final ImageView imageViewMuteMic;

  @NonNull
  public final ImageView imageViewSpeakerMode;

  @NonNull
  public final ImageView imageViewVideoFlip;

  public VideoButtonsPanelBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout chatButton,
      @NonNull FrameLayout muteMicButton, @NonNull FrameLayout videoFlipButton, @NonNull FrameLayout volumeButton,
      @NonNull ImageView imageViewChat, @NonNull ImageView imageViewMuteMic, @NonNull ImageView imageViewSpeakerMode,
      @NonNull ImageView imageViewVideoFlip) {
    this.rootView = rootView;
    this.chatButton = chatButton;
    this.muteMicButton = muteMicButton;
    this.videoFlipButton = videoFlipButton;
    this.volumeButton = volumeButton;
    this.imageViewChat = imageViewChat;
    this.imageViewMuteMic = imageViewMuteMic;
    this.imageViewSpeakerMode = imageViewSpeakerMode;
    this.imageViewVideoFlip = imageViewVideoFlip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
