/*
 * Holds the coordinates screen's root ConstraintLayout, a nested LocationItemBinding and a
 * TextView, all passed to the public constructor. It has no inflate or bind factory, so the caller
 * finds each view itself, and getRoot returns the ConstraintLayout it was given.
 */
package com.vellerex.italk.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

/**
 * The views of fragment_map_search_coordinates, bound by its fragment: the included place row and
 * the no-result note.
 */
public final class FragmentMapSearchCoordinatesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LocationItemBinding FMSCLocationItem;

  @NonNull
  public final TextView FMSCNoResult;

  public FragmentMapSearchCoordinatesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LocationItemBinding FMSCLocationItem, @NonNull TextView FMSCNoResult) {
    this.rootView = rootView;
    this.FMSCLocationItem = FMSCLocationItem;
    this.FMSCNoResult = FMSCNoResult;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
