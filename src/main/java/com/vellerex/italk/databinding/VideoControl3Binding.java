// Written by hand in the form of the view-binding generator: the binding of layout/video_control_3.xml,
// built by IncomingVideoScreen from the control it looks up.
package com.vellerex.italk.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.vellerex.italk.controls.IncomingVideoControl;

public final class VideoControl3Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final IncomingVideoControl control;

  public VideoControl3Binding(@NonNull ConstraintLayout rootView, @NonNull IncomingVideoControl control) {
    this.rootView = rootView;
    this.control = control;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
