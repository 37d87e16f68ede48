// Written by hand in the form of the view-binding generator: the binding of layout/video_control_2.xml,
// with its data-binding variable mediaViewModel.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.IncomingVideoControl;
import com.vellerex.italk.controls.PreviewVideoControl;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Its views come from bind, called either on a freshly inflated layout or on an existing root. It
 * also keeps the mediaViewModel variable, whose setter pushes one colour into both video controls.
 */
public final class VideoControl2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout bottomBar;

  @NonNull
  public final ConstraintLayout dragAndDropLayout;

  @NonNull
  public final IncomingVideoControl incomingControl;

  @NonNull
  public final PreviewVideoControl previewControl;

  /**
   * Null until setMediaViewModel is called; bind does not set it.
   */
  @Nullable
  private ThemeColorsHelper mediaViewModel;

  private VideoControl2Binding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout bottomBar,
      @NonNull ConstraintLayout dragAndDropLayout, @NonNull IncomingVideoControl incomingControl,
      @NonNull PreviewVideoControl previewControl) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.dragAndDropLayout = dragAndDropLayout;
    this.incomingControl = incomingControl;
    this.previewControl = previewControl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @Nullable
  public ThemeColorsHelper getMediaViewModel() {
    return mediaViewModel;
  }

  /** The app's theme colours: the tiles' cards take the theme colour. */
  public void setMediaViewModel(@Nullable ThemeColorsHelper mediaViewModel) {
    this.mediaViewModel = mediaViewModel;
    // A null model is stored but leaves the controls' current background colours as they are. The
    // colour is applied only at the moment of the call, so a later theme change needs another
    // call.
    if (mediaViewModel != null) {
      // The root view's context is the one given to getThemeColor.
      int color = mediaViewModel.getThemeColor(rootView.getContext());
      incomingControl.setBackgroundColor(color);
      previewControl.setBackgroundColor(color);
    }
  }

  @NonNull
  public static VideoControl2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with attach false, so the parent only shapes the layout params; the view is added
    // by addView when asked. attachToParent true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.video_control_2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideoControl2Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null check. A failed check breaks out of the
    // labelled block, so the code after the block reports the first missing view in lookup order.
    missingId: {
      id = R.id.bottomBar;
      FrameLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // Not looked up: the drag-and-drop layout is the root itself, so a root that is not a
      // ConstraintLayout fails here with ClassCastException.
      ConstraintLayout dragAndDropLayout = (ConstraintLayout) rootView;

      id = R.id.incomingControl;
      IncomingVideoControl incomingControl = ViewBindings.findChildViewById(rootView, id);
      if (incomingControl == null) {
        break missingId;
      }

      id = R.id.previewControl;
      PreviewVideoControl previewControl = ViewBindings.findChildViewById(rootView, id);
      if (previewControl == null) {
        break missingId;
      }

      return new VideoControl2Binding((ConstraintLayout) rootView, bottomBar, dragAndDropLayout, incomingControl,
          previewControl);
    }
    // getResourceName turns the numeric id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
