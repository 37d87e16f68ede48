// Written by hand in the form of the view-binding generator: the binding of layout/fragment_tiny_main_screen.xml,
// which TinyMainScreenFragment builds itself from the banner that it finds.
package com.vellerex.italk.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import com.vellerex.italk.controls.MessagesBanner;

public final class FragmentTinyMainScreenBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MessagesBanner tinyBanner;

  public FragmentTinyMainScreenBinding(@NonNull ConstraintLayout rootView, @NonNull MessagesBanner tinyBanner) {
    this.rootView = rootView;
    this.tinyBanner = tinyBanner;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
