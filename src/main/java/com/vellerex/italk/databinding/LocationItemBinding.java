/*
 * Wraps location_item's root LinearLayout and its single address TextView; bind finds that
 * TextView by id and throws a NullPointerException naming the resource if it is absent.
 */
package com.vellerex.italk.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellerex.italk.R;

/**
 * The views of location_item: one place's row.
 */
public final class LocationItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView locationItemAddress;

  private LocationItemBinding(@NonNull LinearLayout rootView, @NonNull TextView locationItemAddress) {
    this.rootView = rootView;
    this.locationItemAddress = locationItemAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationItemBinding bind(@NonNull View rootView) {
    int id = R.id.locationItemAddress;
    TextView locationItemAddress = ViewBindings.findChildViewById(rootView, id);
    if (locationItemAddress == null) {
      // getResourceName turns the numeric id into its readable resource name, so the message shows
      // which view the layout lacks.
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    // The cast requires the view passed in to be a LinearLayout; any other root type throws
    // ClassCastException.
    return new LocationItemBinding((LinearLayout) rootView, locationItemAddress);
  }
}
