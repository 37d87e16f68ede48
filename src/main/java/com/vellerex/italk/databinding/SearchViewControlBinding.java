// Written by hand in the form of the view-binding generator: the binding of layout/search_view_control.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;

/**
 * Holds the LinearLayout root of search_view_control and eight descendants: six ImageViews, the
 * header TextView and the EditText. All are resolved once in bind.
 */
public final class SearchViewControlBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView alternateSearchButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final ImageView extraButton;

  @NonNull
  public final TextView headerView;

  @NonNull
  public final ImageView imageViewArrowBack;

  @NonNull
  public final EditText searchEditText;

  @NonNull
  public final ImageView searchIcon;

  private SearchViewControlBinding(@NonNull LinearLayout rootView, @NonNull ImageView alternateSearchButton, @NonNull ImageView clearButton, @NonNull ImageView closeButton, @NonNull ImageView extraButton, @NonNull TextView headerView, @NonNull ImageView imageViewArrowBack, @NonNull EditText searchEditText, @NonNull ImageView searchIcon) {
    this.rootView = rootView;
    this.alternateSearchButton = alternateSearchButton;
    this.clearButton = clearButton;
    this.closeButton = closeButton;
    this.extraButton = extraButton;
    this.headerView = headerView;
    this.imageViewArrowBack = imageViewArrowBack;
    this.searchEditText = searchEditText;
    this.searchIcon = searchIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchViewControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating without a parent means the root gets no parent layout params and is not attached;
    // the caller must add it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchViewControlBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches on its own here, so the returned root is always the inflated
    // LinearLayout. A non-null parent only provides layout params.
    View root = inflater.inflate(R.layout.search_view_control, parent, false);
    // Attaching requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchViewControlBinding bind(@NonNull View rootView) {
    int id;
    // The lookups go from alternateSearchButton to searchIcon and stop at the first null. The id
    // left in the variable decides which name the exception reports.
    missingId: {
      id = R.id.alternateSearchButton;
      ImageView alternateSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (alternateSearchButton == null) {
        break missingId;
      }

      id = R.id.clearButton;
      ImageView clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.extraButton;
      ImageView extraButton = ViewBindings.findChildViewById(rootView, id);
      if (extraButton == null) {
        break missingId;
      }

      id = R.id.headerView;
      TextView headerView = ViewBindings.findChildViewById(rootView, id);
      if (headerView == null) {
        break missingId;
      }

      id = R.id.imageViewArrowBack;
      ImageView imageViewArrowBack = ViewBindings.findChildViewById(rootView, id);
      if (imageViewArrowBack == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      // Because findChildViewById is generic, finding the searchEditText id on a view that is not
      // an EditText throws ClassCastException at this assignment rather than reporting a missing
      // view.
      EditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.searchIcon;
      ImageView searchIcon = ViewBindings.findChildViewById(rootView, id);
      if (searchIcon == null) {
        break missingId;
      }

      // This cast requires a LinearLayout root; a different root type throws here after all eight
      // children were found.
      return new SearchViewControlBinding((LinearLayout) rootView, alternateSearchButton, clearButton, closeButton, extraButton, headerView, imageViewArrowBack, searchEditText, searchIcon);
    }
    // The resource name is fully qualified, for example ending in id/clearButton when that view is
    // absent. It is thrown as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
