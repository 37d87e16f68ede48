// Written by hand in the form of the view-binding generator: the binding of layout/change_group_name.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Holds the four required views of the change-group-name layout plus an optional colour source.
 * The constructor is private, so every instance comes from bind, which checks each view before
 * constructing.
 */
public final class ChangeGroupNameBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final EditText editTextGroupName;

  @NonNull
  public final TextView errorView;

  @NonNull
  public final Button saveButton;

  private ChangeGroupNameBinding(@NonNull LinearLayout rootView, @NonNull Button cancelButton, @NonNull EditText editTextGroupName, @NonNull TextView errorView, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.editTextGroupName = editTextGroupName;
    this.errorView = errorView;
    this.saveButton = saveButton;
  }

  /**
   * Stays null until setViewModel is called, and is read only by getViewModel.
   */
  @Nullable
  private ThemeColorsHelper viewModel;

  /** The data-binding variable viewModel: the theme's colour on the screen's buttons. */
  public void setViewModel(@Nullable ThemeColorsHelper viewModel) {
    this.viewModel = viewModel;
    // A null model leaves the buttons with whatever text colours they already have; nothing is
    // reset.
    if (viewModel != null) {
      // The colour is read once per call from the root's context. Applying a later change needs
      // another setViewModel call.
      int color = viewModel.getThemeColor(rootView.getContext());
      cancelButton.setTextColor(color);
      saveButton.setTextColor(color);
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

  /**
   * Same as the three-argument form with no parent and no attaching.
   */
  @NonNull
  public static ChangeGroupNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeGroupNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Always inflates with attachToRoot false and then adds the root itself, so bind receives the
    // inflated root either way. Passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.change_group_name, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first missing id. Throws ClassCastException if the root
   * is not a LinearLayout.
   */
  @NonNull
  public static ChangeGroupNameBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it names the view that was missing.
    int id;
    // Any failed lookup breaks out of this block. The return inside is reached only when all four
    // views are found, in the order cancel, name field, error, save.
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.editTextGroupName;
      EditText editTextGroupName = ViewBindings.findChildViewById(rootView, id);
      if (editTextGroupName == null) {
        break missingId;
      }

      id = R.id.errorView;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      return new ChangeGroupNameBinding((LinearLayout) rootView, cancelButton, editTextGroupName, errorView, saveButton);
    }
    // getResourceName turns the numeric id into its full resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
