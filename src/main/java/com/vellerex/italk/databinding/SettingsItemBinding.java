// Written by hand in the form of the view-binding generator: the binding of layout/settings_item.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Holds the LinearLayout root of settings_item with its icon and text views, plus an optional
 * helper that tints the icon.
 */
public final class SettingsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemText;

  private SettingsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView itemImage, @NonNull TextView itemText) {
    this.rootView = rootView;
    this.itemImage = itemImage;
    this.itemText = itemText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Null until setItemBinder runs. It is kept only so getItemBinder can return it; nothing else
   * reads it.
   */
  @Nullable
  private ThemeColorsHelper itemBinder;

  @Nullable
  public ThemeColorsHelper getItemBinder() {
    return itemBinder;
  }

  /** The data-binding variable: the row's icon in the theme's colour. */
  public void setItemBinder(@Nullable ThemeColorsHelper itemBinder) {
    this.itemBinder = itemBinder;
    // A null helper is still stored, but the icon keeps whatever colour filter it already has, so
    // clearing the variable does not remove the tint.
    if (itemBinder != null) {
      // The colour is resolved against the root's context. ImageView.setColorFilter(int) applies
      // it in SRC_ATOP mode.
      itemImage.setColorFilter(itemBinder.getThemeColor(rootView.getContext()));
    }
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.settings_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SettingsItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The layout ids use snake case (item_image, item_text), while the fields use camel case.
      // Renaming an id means changing the R.id reference here.
      id = R.id.item_image;
      ImageView itemImage = ViewBindings.findChildViewById(rootView, id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_text;
      TextView itemText = ViewBindings.findChildViewById(rootView, id);
      if (itemText == null) {
        break missingId;
      }

      // This cast requires a LinearLayout root; any other root type fails after both children were
      // found.
      return new SettingsItemBinding((LinearLayout) rootView, itemImage, itemText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
