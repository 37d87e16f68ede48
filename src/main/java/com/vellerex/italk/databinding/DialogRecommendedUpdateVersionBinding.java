/*
 * Declares the six view fields of a dialog with a header, body text, a content container, update
 * and remind-later buttons and a having-trouble text, and the ways to obtain them. The inflate
 * overloads end in inflateInternal with R.layout.dialog_recommended_update_version, the bind
 * overloads in a lookup on an inflated root, and the forms without a component supply
 * DataBindingUtil's default one.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_recommended_update_version. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogRecommendedUpdateVersionBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonRemindLater;

  @NonNull
  public final Button buttonUpdateVersion;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewContent;

  @NonNull
  public final TextView textViewHavingTrouble;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Fields are assigned once here in parameter order; buttonRemindLater comes before
   * buttonUpdateVersion, so a subclass must pass the two Buttons in that order.
   */
  protected DialogRecommendedUpdateVersionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonRemindLater, Button buttonUpdateVersion, RelativeLayout relativeLayoutContent, TextView textViewContent, TextView textViewHavingTrouble, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonRemindLater = buttonRemindLater;
    this.buttonUpdateVersion = buttonUpdateVersion;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewContent = textViewContent;
    this.textViewHavingTrouble = textViewHavingTrouble;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogRecommendedUpdateVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component; the deprecated overload does the inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecommendedUpdateVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only applies root's layout
    // parameters.
    return ViewDataBinding.<DialogRecommendedUpdateVersionBinding>inflateInternal(inflater, R.layout.dialog_recommended_update_version, root, attachToRoot, component);
  }

  @NonNull
  public static DialogRecommendedUpdateVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecommendedUpdateVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and no attaching, so the root is returned detached.
    return ViewDataBinding.<DialogRecommendedUpdateVersionBinding>inflateInternal(inflater, R.layout.dialog_recommended_update_version, null, false, component);
  }

  @NonNull
  public static DialogRecommendedUpdateVersionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogRecommendedUpdateVersionBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root of this layout; the binding found for it is cast to this type.
    return (DialogRecommendedUpdateVersionBinding)bind(component, view, R.layout.dialog_recommended_update_version);
  }
}
