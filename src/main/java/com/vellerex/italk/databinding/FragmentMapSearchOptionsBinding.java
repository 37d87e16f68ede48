/*
 * Binds the search options layout, whose only looked-up child is a RadioGroup under a LinearLayout
 * root. inflate creates the tree and calls bind. setThemeColors stores a helper and tints the
 * group's buttons once from it.
 */
package com.vellerex.italk.databinding;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * The views of fragment_map_search_options; its themeColors variable tints the radio buttons.
 */
public final class FragmentMapSearchOptionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioGroup rolesRadioGroup;

  @Nullable
  private ThemeColorsHelper themeColors;

  private FragmentMapSearchOptionsBinding(@NonNull LinearLayout rootView, @NonNull RadioGroup rolesRadioGroup) {
    this.rootView = rootView;
    this.rolesRadioGroup = rolesRadioGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @Nullable
  public ThemeColorsHelper getThemeColors() {
    return themeColors;
  }

  /**
   * Null stores null and returns without touching the existing tints. Otherwise one ColorStateList
   * built from the theme colour is shared by every child, so a group with three children gets the
   * same tint at indices 0, 1 and 2. Every child must be a RadioButton or the cast throws, and
   * children added later stay untinted.
   */
  public void setThemeColors(@Nullable ThemeColorsHelper themeColors) {
    this.themeColors = themeColors;
    if (themeColors == null) {
      return;
    }
    ColorStateList tint = ColorStateList.valueOf(themeColors.getThemeColor(rootView.getContext()));
    for (int i = 0; i < rolesRadioGroup.getChildCount(); i++) {
      ((RadioButton) rolesRadioGroup.getChildAt(i)).setButtonTintList(tint);
    }
  }

  @NonNull
  public static FragmentMapSearchOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added with addView, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_map_search_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMapSearchOptionsBinding bind(@NonNull View rootView) {
    int id = R.id.rolesRadioGroup;
    RadioGroup rolesRadioGroup = ViewBindings.findChildViewById(rootView, id);
    // This is the only required view; if it is absent, the message carries its resource name.
    if (rolesRadioGroup == null) {
      throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
    return new FragmentMapSearchOptionsBinding((LinearLayout) rootView, rolesRadioGroup);
  }
}
