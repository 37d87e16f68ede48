/*
 * Declares the views of the incoming-PTT indication dialog (a radio group, three radio buttons and
 * three text views inside a content layout) and the static factories that produce its binding.
 * Non-deprecated inflate and bind overloads pass DataBindingUtil's default component to their
 * deprecated twins, which inflate or bind R.layout.dialog_incoming_ptt_indication_type. The eight
 * final fields are filled once by a subclass constructor and stay fixed for the binding's life.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

/**
 * Holds the views of dialog_incoming_ptt_indication_type. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogIncomingPttIndicationTypeBinding extends ViewDataBinding {
  /**
   * The constructor takes views in field-name order; the subclass passes slot 8 here, matching
   * radioButton_do_nothing.
   */
  @NonNull
  public final RadioButton radioButtonDoNothing;

  @NonNull
  public final RadioButton radioButtonLightUpScreen;

  @NonNull
  public final RadioButton radioButtonOpenApp;

  /**
   * Slot 3 of the mapped array, from radioGroup_incoming_ptt_indication_type.
   */
  @NonNull
  public final RadioGroup radioGroupIncomingPttIndicationType;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewEnableNotification;

  @NonNull
  public final TextView textViewEnableOpenApp;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Takes the views already found and cast by the subclass; _localFieldCount is zero there, as no
   * fields are observed.
   */
  protected DialogIncomingPttIndicationTypeBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton radioButtonDoNothing, RadioButton radioButtonLightUpScreen, RadioButton radioButtonOpenApp, RadioGroup radioGroupIncomingPttIndicationType, RelativeLayout relativeLayoutContent, TextView textViewEnableNotification, TextView textViewEnableOpenApp, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButtonDoNothing = radioButtonDoNothing;
    this.radioButtonLightUpScreen = radioButtonLightUpScreen;
    this.radioButtonOpenApp = radioButtonOpenApp;
    this.radioGroupIncomingPttIndicationType = radioGroupIncomingPttIndicationType;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewEnableNotification = textViewEnableNotification;
    this.textViewEnableOpenApp = textViewEnableOpenApp;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogIncomingPttIndicationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogIncomingPttIndicationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns the binding created for it; passing attachToRoot true adds
    // the view to root.
    return ViewDataBinding.<DialogIncomingPttIndicationTypeBinding>inflateInternal(inflater, R.layout.dialog_incoming_ptt_indication_type, root, attachToRoot, component);
  }

  @NonNull
  public static DialogIncomingPttIndicationTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogIncomingPttIndicationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, leaving the caller to add the view.
    return ViewDataBinding.<DialogIncomingPttIndicationTypeBinding>inflateInternal(inflater, R.layout.dialog_incoming_ptt_indication_type, null, false, component);
  }

  @NonNull
  public static DialogIncomingPttIndicationTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogIncomingPttIndicationTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // Works only on a view that is the root of this layout, looked up by its layout id, and casts
    // the result.
    return (DialogIncomingPttIndicationTypeBinding)bind(component, view, R.layout.dialog_incoming_ptt_indication_type);
  }
}
