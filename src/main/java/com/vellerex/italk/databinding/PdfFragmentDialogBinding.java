/*
 * Abstract data binding for pdf_fragment_dialog. The static inflate and bind overloads pass this
 * layout's resource id to ViewDataBinding. The concrete subclass returned fills the seven final
 * view fields once, through the protected constructor. Overloads without a component use
 * DataBindingUtil's default component and delegate to the deprecated overloads that take one.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of pdf_fragment_dialog. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class PdfFragmentDialogBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout ButtonsContainer;

  @NonNull
  public final LinearLayout bottomContainer;

  @NonNull
  public final RelativeLayout helpContainer;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final Button previousButton;

  @NonNull
  public final TextView urlLinkButton;

  @NonNull
  public final ViewPager viewPager;

  /**
   * The view arguments must keep this order. ButtonsContainer and helpContainer are both
   * RelativeLayouts, and nextButton and previousButton are both Buttons, so a swap compiles but
   * wires the wrong views.
   */
  protected PdfFragmentDialogBinding(Object _bindingComponent, View _root, int _localFieldCount, RelativeLayout ButtonsContainer, LinearLayout bottomContainer, RelativeLayout helpContainer, Button nextButton, Button previousButton, TextView urlLinkButton, ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ButtonsContainer = ButtonsContainer;
    this.bottomContainer = bottomContainer;
    this.helpContainer = helpContainer;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.urlLinkButton = urlLinkButton;
    this.viewPager = viewPager;
  }

  @NonNull
  public static PdfFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When root is non-null and attachToRoot is true, the inflated dialog view is added to root;
    // the binding's root is the dialog view either way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PdfFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.pdf_fragment_dialog and binds it with the given component;
    // the result is cast to this type.
    return ViewDataBinding.<PdfFragmentDialogBinding>inflateInternal(inflater, R.layout.pdf_fragment_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static PdfFragmentDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PdfFragmentDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means no container layout params are applied, and the caller must
    // attach getRoot() itself.
    return ViewDataBinding.<PdfFragmentDialogBinding>inflateInternal(inflater, R.layout.pdf_fragment_dialog, null, false, component);
  }

  @NonNull
  public static PdfFragmentDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static PdfFragmentDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated pdf_fragment_dialog view; the cast expects the binding found for
    // that layout id to be this type.
    return (PdfFragmentDialogBinding)bind(component, view, R.layout.pdf_fragment_dialog);
  }
}
