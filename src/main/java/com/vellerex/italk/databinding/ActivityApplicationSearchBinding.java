// Written by hand in the form of the view-binding generator: the binding of layout/activity_application_search.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.SearchControl;

/**
 * Gives typed access to the search screen's root FrameLayout, its results list, its search control
 * and its no-result text. An instance is built either by inflating the layout or by binding a view
 * that is already inflated.
 */
public final class ActivityApplicationSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView FASRecyclerView;

  @NonNull
  public final SearchControl FASSearchView;

  @NonNull
  public final TextView textViewNoResult;

  private ActivityApplicationSearchBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView FASRecyclerView, @NonNull SearchControl FASSearchView, @NonNull TextView textViewNoResult) {
    this.rootView = rootView;
    this.FASRecyclerView = FASRecyclerView;
    this.FASSearchView = FASSearchView;
    this.textViewNoResult = textViewNoResult;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApplicationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout parameters declared on the root tag are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApplicationSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates unattached and adds the view afterwards, so bind receives the layout's own
    // root rather than the parent. Passing attachToParent true with a null parent throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_application_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApplicationSearchBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order, and the first absent view stops the rest; id then still
    // holds that view's id.
    missingId: {
      id = R.id.FASRecyclerView;
      RecyclerView FASRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (FASRecyclerView == null) {
        break missingId;
      }

      id = R.id.FASSearchView;
      SearchControl FASSearchView = ViewBindings.findChildViewById(rootView, id);
      if (FASSearchView == null) {
        break missingId;
      }

      id = R.id.textViewNoResult;
      TextView textViewNoResult = ViewBindings.findChildViewById(rootView, id);
      if (textViewNoResult == null) {
        break missingId;
      }

      // The root cast requires the layout's top element to be a FrameLayout, otherwise a
      // ClassCastException is thrown.
      return new ActivityApplicationSearchBinding((FrameLayout) rootView, FASRecyclerView, FASSearchView, textViewNoResult);
    }
    // Turns the id left by the break into its resource name, so the message shows which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
