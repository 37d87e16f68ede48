// Written by hand in the form of the view-binding generator: the binding of layout/fragment_main_recent.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.tabs.TabLayout;
import com.vellerex.italk.R;

/**
 * Only a three-argument inflate and bind exist, so callers must state the parent and attach choice
 * explicitly.
 */
public final class FragmentMainRecentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager2 FMRRecentPagerVP2;

  @NonNull
  public final TabLayout FMRTabTL;

  /**
   * Private, reached only through bind with the pager and tab views it found.
   */
  private FragmentMainRecentBinding(@NonNull LinearLayout rootView, @NonNull ViewPager2 FMRRecentPagerVP2,
      @NonNull TabLayout FMRTabTL) {
    this.rootView = rootView;
    this.FMRRecentPagerVP2 = FMRRecentPagerVP2;
    this.FMRTabTL = FMRTabTL;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainRecentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the inflated layout root is the value passed to bind; parent only
    // lends layout params.
    View root = inflater.inflate(R.layout.fragment_main_recent, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainRecentBinding bind(@NonNull View rootView) {
    int id;
    // The pager is looked up before the tabs, so if both are missing the error names only the
    // pager.
    missingId: {
      id = R.id.FMR_recent_pager_VP2;
      ViewPager2 FMRRecentPagerVP2 = ViewBindings.findChildViewById(rootView, id);
      if (FMRRecentPagerVP2 == null) {
        break missingId;
      }

      id = R.id.FMR_tab_TL;
      TabLayout FMRTabTL = ViewBindings.findChildViewById(rootView, id);
      if (FMRTabTL == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws ClassCastException.
      return new FragmentMainRecentBinding((LinearLayout) rootView, FMRRecentPagerVP2, FMRTabTL);
    }
    // getResourceName turns the id left by the failed lookup into its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
