/*
 * Exposes typed references to the views of the contact_status_indication layout, plus static entry
 * points that either inflate that layout or attach to a view already inflated from it. Each
 * overload without a component argument forwards to its component-taking counterpart, passing
 * DataBindingUtil's default component. Those counterparts hand the layout id to ViewDataBinding,
 * which builds the concrete subclass. That subclass finds the views and passes them to the
 * protected constructor, which stores them in final fields, so they never change after
 * construction.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public abstract class ContactStatusIndicationBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ImageViewMuteContact;

  @NonNull
  public final ImageView ImageViewPinnedContact;

  @NonNull
  public final TextView TextViewDate;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final ConstraintLayout constraintLayoutDatePart;

  @NonNull
  public final RelativeLayout relativeLayoutChatCounter;

  @NonNull
  public final TextView textViewChatCounter;

  /**
   * Receives views the subclass has already located; _localFieldCount is how many observable
   * fields the binding tracks, and the implementation passes 0.
   */
  protected ContactStatusIndicationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ImageViewMuteContact, ImageView ImageViewPinnedContact, TextView TextViewDate,
      CheckBox checkBox, ConstraintLayout constraintLayoutDatePart,
      RelativeLayout relativeLayoutChatCounter, TextView textViewChatCounter) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageViewMuteContact = ImageViewMuteContact;
    this.ImageViewPinnedContact = ImageViewPinnedContact;
    this.TextViewDate = TextViewDate;
    this.checkBox = checkBox;
    this.constraintLayoutDatePart = constraintLayoutDatePart;
    this.relativeLayoutChatCounter = relativeLayoutChatCounter;
    this.textViewChatCounter = textViewChatCounter;
  }

  @NonNull
  public static ContactStatusIndicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Follows LayoutInflater rules: a non-null root with attachToRoot false supplies layout params
    // without adding the view, while true also adds it to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactStatusIndicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument lets inflateInternal return this binding type directly; the
    // layout id alone decides which XML is inflated.
    return ViewDataBinding.<ContactStatusIndicationBinding>inflateInternal(inflater, R.layout.contact_status_indication, root, attachToRoot, component);
  }

  @NonNull
  public static ContactStatusIndicationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must add the returned root view to a container
    // itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContactStatusIndicationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root means layout params declared on the XML's top-level element are not applied
    // until the view is added somewhere.
    return ViewDataBinding.<ContactStatusIndicationBinding>inflateInternal(inflater, R.layout.contact_status_indication, null, false, component);
  }

  public static ContactStatusIndicationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContactStatusIndicationBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from contact_status_indication, because the layout id passed here selects
    // which binding class is built for it.
    return (ContactStatusIndicationBinding)bind(component, view, R.layout.contact_status_indication);
  }
}
