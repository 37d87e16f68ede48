/*
 * Declares the views of the mandatory-upgrade-after-five-minutes dialog (a button and four text
 * views inside a content layout) and the static factories for its binding. Non-deprecated inflate
 * and bind overloads pass DataBindingUtil's default component to deprecated twins, which work on
 * R.layout.dialog_mandatory_upgrade_after_five_minutes. A subclass constructor sets all six final
 * fields once.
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
 * Holds the views of dialog_mandatory_upgrade_after_five_minutes. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogMandatoryUpgradeAfterFiveMinutesBinding extends ViewDataBinding {
  /**
   * Filled from slot 5, mapped from R.id.buttonUpdateVersion.
   */
  @NonNull
  public final Button buttonUpdateVersion;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewContent;

  /**
   * Slot 6, the last id in the subclass's map.
   */
  @NonNull
  public final TextView textViewHavingTrouble;

  @NonNull
  public final TextView textViewHeader;

  @NonNull
  public final TextView textViewWhyGetIt;

  /**
   * Parameters are in field-name order; the subclass reorders its slots to match, so a mismatch
   * here would put the wrong view in a field.
   */
  protected DialogMandatoryUpgradeAfterFiveMinutesBinding(Object _bindingComponent, View _root, int _localFieldCount, Button buttonUpdateVersion, RelativeLayout relativeLayoutContent, TextView textViewContent, TextView textViewHavingTrouble, TextView textViewHeader, TextView textViewWhyGetIt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonUpdateVersion = buttonUpdateVersion;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewContent = textViewContent;
    this.textViewHavingTrouble = textViewHavingTrouble;
    this.textViewHeader = textViewHeader;
    this.textViewWhyGetIt = textViewWhyGetIt;
  }

  @NonNull
  public static DialogMandatoryUpgradeAfterFiveMinutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMandatoryUpgradeAfterFiveMinutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When root is given but attachToRoot is false, root only supplies layout parameters and the
    // view stays detached.
    return ViewDataBinding.<DialogMandatoryUpgradeAfterFiveMinutesBinding>inflateInternal(inflater, R.layout.dialog_mandatory_upgrade_after_five_minutes, root, attachToRoot, component);
  }

  @NonNull
  public static DialogMandatoryUpgradeAfterFiveMinutesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMandatoryUpgradeAfterFiveMinutesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent at all, so layout parameters from the layout's root element are not applied.
    return ViewDataBinding.<DialogMandatoryUpgradeAfterFiveMinutesBinding>inflateInternal(inflater, R.layout.dialog_mandatory_upgrade_after_five_minutes, null, false, component);
  }

  @NonNull
  public static DialogMandatoryUpgradeAfterFiveMinutesBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogMandatoryUpgradeAfterFiveMinutesBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the view to be the root of this layout; the cast narrows the general binding result.
    return (DialogMandatoryUpgradeAfterFiveMinutesBinding)bind(component, view, R.layout.dialog_mandatory_upgrade_after_five_minutes);
  }
}
