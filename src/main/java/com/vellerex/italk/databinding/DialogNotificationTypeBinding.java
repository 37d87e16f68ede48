/*
 * Declares the views of the notification-type dialog (a radio group, four radio buttons and a
 * header text view inside a content layout) and the static factories for its binding.
 * Non-deprecated inflate and bind overloads pass DataBindingUtil's default component to deprecated
 * twins that inflate or bind R.layout.dialog_notification_type. A subclass constructor sets all
 * seven final fields once.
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
 * Holds the views of dialog_notification_type. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class DialogNotificationTypeBinding extends ViewDataBinding {
  @NonNull
  public final RadioButton radioButtonAllNotification;

  @NonNull
  public final RadioButton radioButtonInAppNotification;

  @NonNull
  public final RadioButton radioButtonNoNotification;

  @NonNull
  public final RadioButton radioButtonOsNotification;

  @NonNull
  public final RadioGroup radioGroupNotificationType;

  @NonNull
  public final RelativeLayout relativeLayoutContent;

  @NonNull
  public final TextView textViewHeader;

  /**
   * Parameters are in field-name order, so the four radio buttons must be passed in exactly that
   * order to land in the right fields.
   */
  protected DialogNotificationTypeBinding(Object _bindingComponent, View _root, int _localFieldCount, RadioButton radioButtonAllNotification, RadioButton radioButtonInAppNotification, RadioButton radioButtonNoNotification, RadioButton radioButtonOsNotification, RadioGroup radioGroupNotificationType, RelativeLayout relativeLayoutContent, TextView textViewHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.radioButtonAllNotification = radioButtonAllNotification;
    this.radioButtonInAppNotification = radioButtonInAppNotification;
    this.radioButtonNoNotification = radioButtonNoNotification;
    this.radioButtonOsNotification = radioButtonOsNotification;
    this.radioGroupNotificationType = radioGroupNotificationType;
    this.relativeLayoutContent = relativeLayoutContent;
    this.textViewHeader = textViewHeader;
  }

  @NonNull
  public static DialogNotificationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Shorthand that supplies DataBindingUtil's default component, which stays null unless one was
    // set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNotificationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout and returns its binding; with attachToRoot true the view is also added
    // to root.
    return ViewDataBinding.<DialogNotificationTypeBinding>inflateInternal(inflater, R.layout.dialog_notification_type, root, attachToRoot, component);
  }

  @NonNull
  public static DialogNotificationTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless form of the call above.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNotificationTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means no layout parameters come from a parent and the view is left
    // detached.
    return ViewDataBinding.<DialogNotificationTypeBinding>inflateInternal(inflater, R.layout.dialog_notification_type, null, false, component);
  }

  @NonNull
  public static DialogNotificationTypeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogNotificationTypeBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the view to be the root of dialog_notification_type, as the binding is looked up by
    // that layout id; the result is cast to this type.
    return (DialogNotificationTypeBinding)bind(component, view, R.layout.dialog_notification_type);
  }
}
