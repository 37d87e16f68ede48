/*
 * Inflates fragment_select_exposure and wraps its root, which must be a FrameLayout or the cast in
 * inflate throws ClassCastException.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vellerex.italk.R;

/**
 * The views of fragment_select_exposure (its caller reads only the root).
 */
public final class FragmentSelectExposureBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentSelectExposureBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectExposureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the new view rather than the parent. It is then
    // added by hand, which throws NullPointerException if parent is null while attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_select_exposure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return new FragmentSelectExposureBinding((FrameLayout) root);
  }
}
