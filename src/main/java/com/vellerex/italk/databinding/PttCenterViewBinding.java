// Written by hand in the form of the view-binding generator: the binding of layout/ptt_center_view.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.RippleAnimation;

/**
 * Binds ptt_center_view to its ConstraintLayout root and six descendants, including the custom
 * RippleAnimation view, each resolved once by bind and then held in a final field.
 */
public final class PttCenterViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final View highlightOverlay;

  @NonNull
  public final View pttCircle;

  @NonNull
  public final ImageView pttIcon;

  @NonNull
  public final TextView pttLabel;

  @NonNull
  public final View ptvModeView;

  @NonNull
  public final RippleAnimation rippleAnimationView;

  private PttCenterViewBinding(@NonNull ConstraintLayout rootView, @NonNull View highlightOverlay, @NonNull View pttCircle, @NonNull ImageView pttIcon, @NonNull TextView pttLabel, @NonNull View ptvModeView, @NonNull RippleAnimation rippleAnimationView) {
    this.rootView = rootView;
    this.highlightOverlay = highlightOverlay;
    this.pttCircle = pttCircle;
    this.pttIcon = pttIcon;
    this.pttLabel = pttLabel;
    this.ptvModeView = ptvModeView;
    this.rippleAnimationView = rippleAnimationView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PttCenterViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The layout is inflated unattached so that a non-null parent only lends its layout params.
    // The explicit addView below then makes the returned root the inflated view itself, not the
    // parent.
    View root = inflater.inflate(R.layout.ptt_center_view, parent, false);
    // When attachToParent is true, parent must not be null, since addView is invoked on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PttCenterViewBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run from highlightOverlay to rippleAnimationView. If several views are absent,
    // only the earliest in this sequence reaches the error message, because the first break skips
    // the rest.
    missingId: {
      id = R.id.highlightOverlay;
      View highlightOverlay = ViewBindings.findChildViewById(rootView, id);
      if (highlightOverlay == null) {
        break missingId;
      }

      id = R.id.pttCircle;
      View pttCircle = ViewBindings.findChildViewById(rootView, id);
      if (pttCircle == null) {
        break missingId;
      }

      id = R.id.pttIcon;
      // findChildViewById is generic and returns the type the variable asks for. If the pttIcon id
      // belongs to a view that is not an ImageView, this assignment throws ClassCastException
      // instead of taking the missing-id path.
      ImageView pttIcon = ViewBindings.findChildViewById(rootView, id);
      if (pttIcon == null) {
        break missingId;
      }

      id = R.id.pttLabel;
      TextView pttLabel = ViewBindings.findChildViewById(rootView, id);
      if (pttLabel == null) {
        break missingId;
      }

      id = R.id.ptvModeView;
      View ptvModeView = ViewBindings.findChildViewById(rootView, id);
      if (ptvModeView == null) {
        break missingId;
      }

      id = R.id.rippleAnimationView;
      RippleAnimation rippleAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (rippleAnimationView == null) {
        break missingId;
      }

      // This cast needs the root to be a ConstraintLayout; any other root type fails here after
      // all six lookups succeeded.
      return new PttCenterViewBinding((ConstraintLayout) rootView, highlightOverlay, pttCircle, pttIcon, pttLabel, ptvModeView, rippleAnimationView);
    }
    // id still holds the failed lookup, so the message names that view's full resource name, for
    // example one ending in id/pttCircle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
