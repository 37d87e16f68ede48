// Written by hand in the form of the view-binding generator: the binding of layout/fragment_profile.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Objects are created only through bind; the root must be a LinearLayout, and all five child views
 * must be present or bind throws.
 */
public final class FragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btEditProfile;

  @NonNull
  public final TextView btLastCallInfo;

  @NonNull
  public final TextView btSettings;

  @NonNull
  public final LinearLayout settingsList;

  @NonNull
  public final RecyclerView settingsRecycler;

  private FragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull TextView btEditProfile, @NonNull TextView btLastCallInfo, @NonNull TextView btSettings, @NonNull LinearLayout settingsList, @NonNull RecyclerView settingsRecycler) {
    this.rootView = rootView;
    this.btEditProfile = btEditProfile;
    this.btLastCallInfo = btLastCallInfo;
    this.btSettings = btSettings;
    this.settingsList = settingsList;
    this.settingsRecycler = settingsRecycler;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Holds the last helper given to setItemBinder, null included; getItemBinder hands it back
   * unchanged.
   */
  @Nullable
  private ThemeColorsHelper itemBinder;

  @Nullable
  public ThemeColorsHelper getItemBinder() {
    return itemBinder;
  }

  /** The data-binding variable: the entries' texts in the theme's colour. */
  public void setItemBinder(@Nullable ThemeColorsHelper itemBinder) {
    this.itemBinder = itemBinder;
    // A null helper is stored, but the three text colours stay as they were; a later non-null call
    // recolours them.
    if (itemBinder != null) {
      // One colour from the root's context is applied to the three entry texts only; settingsList
      // and settingsRecycler are left untouched.
      int color = itemBinder.getThemeColor(rootView.getContext());
      btSettings.setTextColor(color);
      btEditProfile.setTextColor(color);
      btLastCallInfo.setTextColor(color);
    }
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attach, the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so LayoutInflater returns the layout's root, not the parent.
    // The root is added by hand afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // For example, if bt_settings is missing, the first two lookups succeed, id holds
    // R.id.bt_settings at the break, and the exception names that id.
    missingId: {
      id = R.id.bt_edit_profile;
      TextView btEditProfile = ViewBindings.findChildViewById(rootView, id);
      if (btEditProfile == null) {
        break missingId;
      }

      id = R.id.bt_last_call_info;
      TextView btLastCallInfo = ViewBindings.findChildViewById(rootView, id);
      if (btLastCallInfo == null) {
        break missingId;
      }

      id = R.id.bt_settings;
      TextView btSettings = ViewBindings.findChildViewById(rootView, id);
      if (btSettings == null) {
        break missingId;
      }

      id = R.id.settings_list;
      LinearLayout settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      id = R.id.settings_recycler;
      RecyclerView settingsRecycler = ViewBindings.findChildViewById(rootView, id);
      if (settingsRecycler == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the bound view is not a LinearLayout.
      return new FragmentProfileBinding((LinearLayout) rootView, btEditProfile, btLastCallInfo, btSettings, settingsList, settingsRecycler);
    }
    // Only the first missing view is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
