// Written by hand in the form of the view-binding generator: the binding of layout/ptt_button.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.pttButton.PttCenterView;

/**
 * Keeps the ConstraintLayout root of ptt_button and four of its descendants in final fields, so
 * each view is looked up only once, in bind, and never again.
 */
public final class PttButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View bottomIndicator;

  @NonNull
  public final PttCenterView pttCenterView;

  @NonNull
  public final TextView pttLabel;

  @NonNull
  public final View topIndicator;

  private PttButtonBinding(@NonNull ConstraintLayout rootView, @NonNull View bottomIndicator, @NonNull PttCenterView pttCenterView, @NonNull TextView pttLabel, @NonNull View topIndicator) {
    this.rootView = rootView;
    this.bottomIndicator = bottomIndicator;
    this.pttCenterView = pttCenterView;
    this.pttLabel = pttLabel;
    this.topIndicator = topIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false even when attaching. A non-null parent still supplies layout
    // params, and the add is done by hand below, so the view returned here is the inflated root
    // rather than the parent.
    View root = inflater.inflate(R.layout.ptt_button, parent, false);
    // Passing attachToParent as true needs a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PttButtonBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup runs inside the labelled block. A missing view breaks out while id still holds
    // its resource id, so the error names the first absent view in this order.
    missingId: {
      id = R.id.bottomIndicator;
      View bottomIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bottomIndicator == null) {
        break missingId;
      }

      id = R.id.pttCenterView;
      PttCenterView pttCenterView = ViewBindings.findChildViewById(rootView, id);
      if (pttCenterView == null) {
        break missingId;
      }

      id = R.id.pttLabel;
      TextView pttLabel = ViewBindings.findChildViewById(rootView, id);
      if (pttLabel == null) {
        break missingId;
      }

      id = R.id.topIndicator;
      View topIndicator = ViewBindings.findChildViewById(rootView, id);
      if (topIndicator == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException even
      // though every child was found.
      return new PttButtonBinding((ConstraintLayout) rootView, bottomIndicator, pttCenterView, pttLabel, topIndicator);
    }
    // getResourceName returns the name in package:type/entry form, so a missing topIndicator gives
    // a message ending in id/topIndicator.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
