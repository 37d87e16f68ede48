// Written by hand in the form of the view-binding generator: the binding of layout/activity_create_group.xml.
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
import n9.UserViewModel;

/**
 * Holds the four required child views of activity_create_group and its LinearLayout root.
 * Instances come only from bind, since the constructor is private, and each view field is set once
 * and never changes.
 */
public final class ActivityCreateGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button createButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCreateGroupBinding(@NonNull LinearLayout rootView, @NonNull Button createButton, @NonNull ProgressBar progressBar, @NonNull TextView statusText, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.createButton = createButton;
    this.progressBar = progressBar;
    this.statusText = statusText;
    this.toolbar = toolbar;
  }

  /** The data-binding variable viewModel: the user's emergency actions, which no view of this layout binds. */
  @Nullable
  private UserViewModel viewModel;

  /**
   * Only stores the reference and updates no view, so calling it earlier or later changes nothing
   * on screen; getViewModel returns whatever was set last, or null if nothing was.
   */
  public void setViewModel(@Nullable UserViewModel viewModel) {
    this.viewModel = viewModel;
  }

  @Nullable
  public UserViewModel getViewModel() {
    return viewModel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nowhere to build LayoutParams from the root's layout_
    // attributes, so those attributes are dropped until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateGroupBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating against parent with attachToRoot false makes the inflater build parent-typed
    // LayoutParams but return the layout's own root rather than the parent. bind needs that root,
    // so attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_create_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCreateGroupBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the view that was
    // missing. Lookups run createButton, progressBar, statusText, toolbar, and only the first
    // absent one is reported.
    missingId: {
      id = R.id.createButton;
      Button createButton = ViewBindings.findChildViewById(rootView, id);
      if (createButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCreateGroupBinding((LinearLayout) rootView, createButton, progressBar, statusText, toolbar);
    }
    // For example, a layout lacking progressBar arrives here with id = R.id.progressBar, and the
    // message ends in its resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
