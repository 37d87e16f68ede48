// Written by hand in the form of the view-binding generator: the binding of layout/fragment_playback.xml,
// which PlayBackFragment builds itself from the views that it finds.
package com.vellerex.italk.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

public final class FragmentPlaybackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView playbackRecycler;

  public FragmentPlaybackBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView playbackRecycler) {
    this.rootView = rootView;
    this.playbackRecycler = playbackRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
