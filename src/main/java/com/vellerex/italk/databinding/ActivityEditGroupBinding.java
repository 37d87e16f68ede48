// Written by hand in the form of the view-binding generator: the binding of layout/activity_edit_group.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Binding for activity_edit_group: six required child views and the LinearLayout root, created
 * only through bind. addButton is typed LinearLayout rather than Button, so Button-only methods
 * are not available on it without a cast.
 */
public final class ActivityEditGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout addButton;

  @NonNull
  public final Button confirmButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView selectedCount;

  @NonNull
  public final TextView title;

  @NonNull
  public final Toolbar toolbar;

  private ActivityEditGroupBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout addButton, @NonNull Button confirmButton, @NonNull ProgressBar progressBar, @NonNull TextView selectedCount, @NonNull TextView title, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.confirmButton = confirmButton;
    this.progressBar = progressBar;
    this.selectedCount = selectedCount;
    this.title = title;
    this.toolbar = toolbar;
  }

  /**
   * Null until setViewModel is called, because bind never sets it.
   */
  @Nullable
  private ThemeColorsHelper viewModel;

  /** The data-binding variable viewModel: the theme's colour on the screen's buttons. */
  public void setViewModel(@Nullable ThemeColorsHelper viewModel) {
    this.viewModel = viewModel;
    // Only confirmButton is recoloured, and only when a helper is given. Passing null clears the
    // stored reference but leaves whatever text colour the button already had.
    if (viewModel != null) {
      // The colour is resolved once, against the root's context at call time; the button keeps it
      // until setViewModel is called again with a helper.
      confirmButton.setTextColor(viewModel.getThemeColor(rootView.getContext()));
    }
  }

  @Nullable
  public ThemeColorsHelper getViewModel() {
    return viewModel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes get no LayoutParams; the caller must attach
    // getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot stays false so that the layout's own root, not parent, comes back for bind,
    // while parent still shapes the LayoutParams; attaching happens afterwards by hand.
    View root = inflater.inflate(R.layout.activity_edit_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditGroupBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run addButton, confirmButton, progressBar, selectedCount, title, toolbar, and id is
    // updated before each one, so the first absent view is the one named in the exception.
    missingId: {
      id = R.id.addButton;
      LinearLayout addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.confirmButton;
      Button confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.selectedCount;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityEditGroupBinding((LinearLayout) rootView, addButton, confirmButton, progressBar, selectedCount, title, toolbar);
    }
    // For example, a layout with every view but title arrives here with id = R.id.title, and that
    // resource's name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
