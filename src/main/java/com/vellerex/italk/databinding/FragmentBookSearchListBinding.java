// Written by hand in the form of the view-binding generator: the binding of layout/fragment_book_search_list.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.SearchControl;

public final class FragmentBookSearchListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout FBSLHostFragment;

  @NonNull
  public final SearchControl FBSLSearchView;

  private FragmentBookSearchListBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout FBSLHostFragment, @NonNull SearchControl FBSLSearchView) {
    this.rootView = rootView;
    this.FBSLHostFragment = FBSLHostFragment;
    this.FBSLSearchView = FBSLSearchView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBookSearchListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBookSearchListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the returned view is the layout root that bind needs; parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_book_search_list, parent, false);
    if (attachToParent) {
      // Attaching is done by hand here, so a null parent with attachToParent true throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBookSearchListBinding bind(@NonNull View rootView) {
    int id;
    // Looks up the host frame first, then the search control; the first null leaves id on that
    // view and jumps to the throw.
    missingId: {
      id = R.id.FBSL_host_fragment;
      FrameLayout FBSLHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (FBSLHostFragment == null) {
        break missingId;
      }

      id = R.id.FBSL_search_view;
      SearchControl FBSLSearchView = ViewBindings.findChildViewById(rootView, id);
      if (FBSLSearchView == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout, so binding a view with another root class throws
      // ClassCastException.
      return new FragmentBookSearchListBinding((ConstraintLayout) rootView, FBSLHostFragment, FBSLSearchView);
    }
    // Reached only after a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
