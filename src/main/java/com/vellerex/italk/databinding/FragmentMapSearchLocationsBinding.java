/*
 * Wraps a single FrameLayout root with no child views to find; bind is the only way to build one,
 * and getRoot returns that same view.
 */
package com.vellerex.italk.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_map_search_locations (its caller reads only the root).
 */
public final class FragmentMapSearchLocationsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentMapSearchLocationsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMapSearchLocationsBinding bind(@NonNull View rootView) {
    // A null view gets an NPE carrying the text rootView, and a root that is not a FrameLayout
    // fails at the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new FragmentMapSearchLocationsBinding((FrameLayout) rootView);
  }
}
