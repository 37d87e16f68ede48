/*
 * Declares the views of the mandatory-upgrade-version dialog (two buttons and four text views
 * inside a content layout) and the static factories for its binding. Non-deprecated inflate and
 * bind overloads pass DataBindingUtil's default component to deprecated twins that inflate or bind
 * R.layout.dialog_mandatory_upgrade_version. A subclass constructor fills the seven final fields
 * once.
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
 * Holds the views of dialog_mandatory_upgrade_version. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogMandatoryUpgradeVersionBinding extends ViewDataBinding {
  /**
   * Filled from slot 6, mapped from R.id.buttonGiveMeFiveMinutes.
   */
  @NonNull
  public final Button buttonGiveMeFiveMinutes;

  /**
   * Filled from slot 5, mapped from R.id.buttonUpdateVersion.
   */
  @NonNull
  public final Button buttonUpdateVersion;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewHavingTrouble;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final TextView textViewUpdateExplain;

  @NonNull
  public final TextView textViewWhyGetIt;

  /**
   * Takes views in field-name order, so two views of one type, such as the two buttons, can swap
   * silently if the subclass passes slots in the wrong order.
   */
  protected DialogMandatoryUpgradeVersionBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonGiveMeFiveMinutes, Button buttonUpdateVersion, RelativeLayout relativeLayoutContent, TextView textViewHavingTrouble, TextView textViewHeader, TextView textViewUpdateExplain, TextView textViewWhyGetIt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonGiveMeFiveMinutes = buttonGiveMeFiveMinutes;
    this.buttonUpdateVersion = buttonUpdateVersion;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewHavingTrouble = textViewHavingTrouble;
    this.textViewHeader = textViewHeader;
    this.textViewUpdateExplain = textViewUpdateExplain;
    this.textViewWhyGetIt = textViewWhyGetIt;
  }

  @NonNull
  public static DialogMandatoryUpgradeVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shorthand that supplies DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMandatoryUpgradeVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Returns a new binding for a fresh copy of the layout; with attachToRoot true, the inflated
    // view is also added to root.
    return ViewDataBinding.<DialogMandatoryUpgradeVersionBinding>inflateInternal(inflater, R.layout.dialog_mandatory_upgrade_version, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMandatoryUpgradeVersionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMandatoryUpgradeVersionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with no parent, so the caller must attach the returned root view itself.
    return ViewDataBinding.<DialogMandatoryUpgradeVersionBinding>inflateInternal(inflater, R.layout.dialog_mandatory_upgrade_version, null, false, component);
  }

  @NonNull
  public static DialogMandatoryUpgradeVersionBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMandatoryUpgradeVersionBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of this layout; the general binding result is cast to this type.
    return (DialogMandatoryUpgradeVersionBinding)bind(component, view, R.layout.dialog_mandatory_upgrade_version);
  }
}
