// Written by hand in the form of the view-binding generator: the binding of layout/new_group_info.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Holds new_group_info's LinearLayout root with its CheckBox, create Button and group-name
 * EditText, plus one nullable ThemeColorsHelper. setViewModel keeps the helper and getViewModel
 * returns it.
 */
public final class NewGroupInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button createButton;

  @NonNull
  public final EditText groupNameInput;

  private NewGroupInfoBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox, @NonNull Button createButton, @NonNull EditText groupNameInput) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.createButton = createButton;
    this.groupNameInput = groupNameInput;
  }

  /**
   * Not set by bind, so a fresh binding has no view model until setViewModel is called.
   */
  @Nullable
  private ThemeColorsHelper viewModel;

  /** The data-binding variable viewModel: the theme's colour on the screen's buttons. */
  public void setViewModel(@Nullable ThemeColorsHelper viewModel) {
    this.viewModel = viewModel;
    // A null argument is still stored, so getViewModel then returns null, but the button's text
    // colour is left as it was.
    if (viewModel != null) {
      // Only createButton is recoloured; the colour is read once from the helper using the root's
      // context.
      createButton.setTextColor(viewModel.getThemeColor(rootView.getContext()));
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
  public static NewGroupInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewGroupInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and adds the view afterwards, so bind receives this layout's root even
    // when a parent is given; attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.new_group_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewGroupInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The lookups run checkBox, createButton, groupNameInput. The first id that is absent is the
      // one named in the exception.
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.createButton;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.groupNameInput;
      EditText groupNameInput = ViewBindings.findChildViewById(rootView, id);
      if (groupNameInput == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new NewGroupInfoBinding((LinearLayout) rootView, checkBox, createButton, groupNameInput);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
