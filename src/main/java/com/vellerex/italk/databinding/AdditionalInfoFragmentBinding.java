/*
 * Inflates additional_info_fragment, whose root is itself the RecyclerView, and exposes that one
 * view twice: as the root and as colorRecyclerView.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.vellerex.italk.R;

/**
 * The views of additional_info_fragment: the list of symbols.
 */
public final class AdditionalInfoFragmentBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView colorRecyclerView;

  private AdditionalInfoFragmentBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView colorRecyclerView) {
    this.rootView = rootView;
    this.colorRecyclerView = colorRecyclerView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdditionalInfoFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, no LayoutParams are built from the root's layout_ attributes, and the casts
    // below throw ClassCastException if the layout root is not a RecyclerView.
    View root = inflater.inflate(R.layout.additional_info_fragment, null, false);
    return new AdditionalInfoFragmentBinding((RecyclerView) root, (RecyclerView) root);
  }
}
