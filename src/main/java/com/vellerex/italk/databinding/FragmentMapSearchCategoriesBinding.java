/*
 * Wraps the categories list screen. bind finds a TextView and a RecyclerView below a FrameLayout
 * root and builds the binding through the private constructor, while inflate creates the view tree
 * first and then defers to bind. The viewmodel sits in a plain field, and setting it is the only
 * moment the note's colour is applied, so a later theme change needs another setViewmodel call.
 */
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
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * The views of fragment_map_search_categories; its viewmodel variable colours the empty-list note.
 */
public final class FragmentMapSearchCategoriesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView emptyListView;

  @NonNull
  public final RecyclerView fragmentHistoryRv;

  @Nullable
  private ThemeColorsHelper viewmodel;

  private FragmentMapSearchCategoriesBinding(@NonNull FrameLayout rootView, @NonNull TextView emptyListView,
      @NonNull RecyclerView fragmentHistoryRv) {
    this.rootView = rootView;
    this.emptyListView = emptyListView;
    this.fragmentHistoryRv = fragmentHistoryRv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @Nullable
  public ThemeColorsHelper getViewmodel() {
    return viewmodel;
  }

  /**
   * A null argument clears the stored helper but leaves the current text colour in place. The
   * colour is resolved against the root view's context.
   */
  public void setViewmodel(@Nullable ThemeColorsHelper viewmodel) {
    this.viewmodel = viewmodel;
    if (viewmodel != null) {
      emptyListView.setTextColor(viewmodel.getThemeColor(rootView.getContext()));
    }
  }

  @NonNull
  public static FragmentMapSearchCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and added by hand afterwards, so attachToParent true needs a
    // non-null parent. The returned binding wraps the new root, not the parent.
    View root = inflater.inflate(R.layout.fragment_map_search_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapSearchCategoriesBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being tried, so after a break the exception names the first missing
    // view; a layout lacking only fragmentHistoryRv reports that id.
    missingId: {
      id = R.id.emptyListView;
      TextView emptyListView = ViewBindings.findChildViewById(rootView, id);
      if (emptyListView == null) {
        break missingId;
      }
      id = R.id.fragmentHistoryRv;
      RecyclerView fragmentHistoryRv = ViewBindings.findChildViewById(rootView, id);
      if (fragmentHistoryRv == null) {
        break missingId;
      }
      // The cast assumes the root is a FrameLayout; any other root type throws ClassCastException.
      return new FragmentMapSearchCategoriesBinding((FrameLayout) rootView, emptyListView, fragmentHistoryRv);
    }
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
