/*
 * Exposes typed references to the views of the content_start_activity layout, plus static inflate
 * and bind entry points that resolve to a concrete subclass through ViewDataBinding. Overloads
 * without a component forward to their component-taking counterparts using DataBindingUtil's
 * default component. Three implementations extend this class, and each fills a different subset of
 * the six fields, passing null for the views it does not have. A field can therefore be null even
 * though it is annotated as non-null, depending on which implementation was built.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.vellerex.italk.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

public abstract class ContentStartActivityBinding extends ViewDataBinding {
  @NonNull
  public final BottomNavigationView bottomNavigation;

  @NonNull
  public final RelativeLayout globalSearchFragment;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final LinearLayout navigationViewContainer;

  @NonNull
  public final RelativeLayout placeholder;

  /**
   * Which views arrive as null depends on the implementation. The default one leaves
   * globalSearchFragment, navigationView and navigationViewContainer null. The land one leaves
   * bottomNavigation and globalSearchFragment null. The small one leaves bottomNavigation,
   * navigationView, navigationViewContainer and placeholder null.
   */
  protected ContentStartActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BottomNavigationView bottomNavigation, RelativeLayout globalSearchFragment,
      FragmentContainerView navHostFragment, NavigationView navigationView,
      LinearLayout navigationViewContainer, RelativeLayout placeholder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomNavigation = bottomNavigation;
    this.globalSearchFragment = globalSearchFragment;
    this.navHostFragment = navHostFragment;
    this.navigationView = navigationView;
    this.navigationViewContainer = navigationViewContainer;
    this.placeholder = placeholder;
  }

  @NonNull
  public static ContentStartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A non-null root with attachToRoot false supplies layout params only; true also adds the view
    // to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentStartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes only the layout id; which implementation comes back, and so which fields are
    // populated, is decided inside ViewDataBinding.
    return ViewDataBinding.<ContentStartActivityBinding>inflateInternal(inflater, R.layout.content_start_activity, root, attachToRoot, component);
  }

  @NonNull
  public static ContentStartActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentStartActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the returned root view.
    return ViewDataBinding.<ContentStartActivityBinding>inflateInternal(inflater, R.layout.content_start_activity, null, false, component);
  }

  public static ContentStartActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentStartActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from content_start_activity; the cast holds because every implementation
    // of that layout extends this class.
    return (ContentStartActivityBinding)bind(component, view, R.layout.content_start_activity);
  }
}
