// Written by hand in the form of the view-binding generator: the binding of layout/battery_optimization_dialog.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Binding for battery_optimization_dialog: a LinearLayout root with two buttons and a title, built
 * only through bind. Only the three-argument inflate is offered, so callers always pass parent and
 * attachToParent.
 */
public final class BatteryOptimizationDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView titleText;

  private BatteryOptimizationDialogBinding(@NonNull LinearLayout rootView, @NonNull Button negativeButton, @NonNull Button positiveButton, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** The layout's variable: the buttons take the theme's colour. */
  public void setThemeColorsHelper(@Nullable ThemeColorsHelper themeColorsHelper) {
    // Nothing is stored. Null is a no-op, and a non-null helper colours both buttons with one
    // colour resolved against the root's context at the moment of the call.
    if (themeColorsHelper != null) {
      int color = themeColorsHelper.getThemeColor(rootView.getContext());
      positiveButton.setTextColor(color);
      negativeButton.setTextColor(color);
    }
  }

  @NonNull
  public static BatteryOptimizationDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot false returns the layout's own root for bind, while parent still shapes its
    // LayoutParams; attaching is done by hand below.
    View root = inflater.inflate(R.layout.battery_optimization_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BatteryOptimizationDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run negativeButton, positiveButton, titleText, with id holding the one being tried.
    // The first missing view names the exception, for example R.id.positiveButton when only that
    // one is absent.
    missingId: {
      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new BatteryOptimizationDialogBinding((LinearLayout) rootView, negativeButton, positiveButton, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
