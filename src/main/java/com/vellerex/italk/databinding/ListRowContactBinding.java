/*
 * Declares the views of the list_row_contact row as 30 public final fields, together with the
 * static ways to get a binding for that layout. The inflate and bind overloads without a component
 * pass DataBindingUtil's default component to their deprecated twins. The twins hand
 * R.layout.list_row_contact to ViewDataBinding.inflateInternal or ViewDataBinding.bind. A subclass
 * looks the views up and passes each one, already cast, to the protected constructor, which stores
 * each once.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.CircleImageView;
import com.vellerex.italk.gui.views.widgets.UserPresenceButton;

import com.vellerex.italk.R;

/**
 * Holds the views of list_row_contact. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class ListRowContactBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ImageViewMuteContact;

  @NonNull
  public final ImageView ImageViewPinnedContact;

  @NonNull
  public final View ListEndSeparator;

  @NonNull
  public final TextView TextViewHeader;

  @NonNull
  public final TextView TextViewInfo;

  @NonNull
  public final TextView TextViewInfoOutgoing;

  @NonNull
  public final TextView TextViewName;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final FrameLayout frameLayoutContactImage;

  @NonNull
  public final ImageView imageViewActionType;

  @NonNull
  public final ImageView imageViewActionTypeOutgoing;

  @NonNull
  public final ImageView imageViewActiveSpeakerRoleColor;

  @NonNull
  public final ImageView imageViewContact;

  /**
   * This field is typed as the project widget CircleImageView, so the subclass's cast only
   * succeeds if the view at this id is that class or a subclass of it.
   */
  @NonNull
  public final CircleImageView imageViewContactBackground;

  @NonNull
  public final ImageView imageViewContactRoleColor;

  @NonNull
  public final ImageView imageViewDirection;

  @NonNull
  public final ImageView imageViewDirectionOutgoing;

  @NonNull
  public final ImageView imageViewEmergency;

  @NonNull
  public final LinearLayout linearLayoutIncoming;

  @NonNull
  public final LinearLayout linearLayoutOutgoing;

  @NonNull
  public final LinearLayout linearLayoutStatus;

  @NonNull
  public final LinearLayout linearLayoutTexts;

  @NonNull
  public final RelativeLayout relativeLayoutChatCounter;

  @NonNull
  public final LinearLayout relativeLayoutHeaderPart;

  @NonNull
  public final TextView textViewAcronyms;

  @NonNull
  public final TextView textViewChatCounter;

  @NonNull
  public final TextView textViewSearchResult;

  @NonNull
  public final RelativeLayout userDetailsPart;

  /**
   * This field is typed as the project widget UserPresenceButton, so the view at this id must be
   * that class or a subclass of it for the subclass's cast to succeed.
   */
  @NonNull
  public final UserPresenceButton userPresenceButton;

  @NonNull
  public final View viewMuteContact;

  /**
   * Parameters and fields are in ASCII order of their names, with capitals first, and callers must
   * pass views in this order, not layout order. For example, ImageViewMuteContact comes first and
   * viewMuteContact last, and TextViewName comes before checkBox because upper case sorts before
   * lower case.
   */
  protected ListRowContactBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView ImageViewMuteContact, ImageView ImageViewPinnedContact, View ListEndSeparator, TextView TextViewHeader, TextView TextViewInfo, TextView TextViewInfoOutgoing, TextView TextViewName, CheckBox checkBox, FrameLayout frameLayoutContactImage, ImageView imageViewActionType, ImageView imageViewActionTypeOutgoing, ImageView imageViewActiveSpeakerRoleColor, ImageView imageViewContact, CircleImageView imageViewContactBackground, ImageView imageViewContactRoleColor, ImageView imageViewDirection, ImageView imageViewDirectionOutgoing, ImageView imageViewEmergency, LinearLayout linearLayoutIncoming, LinearLayout linearLayoutOutgoing, LinearLayout linearLayoutStatus, LinearLayout linearLayoutTexts, RelativeLayout relativeLayoutChatCounter, LinearLayout relativeLayoutHeaderPart, TextView textViewAcronyms, TextView textViewChatCounter, TextView textViewSearchResult, RelativeLayout userDetailsPart, UserPresenceButton userPresenceButton, View viewMuteContact) {
    // _localFieldCount tells the base class how many observed fields to track;
    // ListRowContactBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageViewMuteContact = ImageViewMuteContact;
    this.ImageViewPinnedContact = ImageViewPinnedContact;
    this.ListEndSeparator = ListEndSeparator;
    this.TextViewHeader = TextViewHeader;
    this.TextViewInfo = TextViewInfo;
    this.TextViewInfoOutgoing = TextViewInfoOutgoing;
    this.TextViewName = TextViewName;
    this.checkBox = checkBox;
    this.frameLayoutContactImage = frameLayoutContactImage;
    this.imageViewActionType = imageViewActionType;
    this.imageViewActionTypeOutgoing = imageViewActionTypeOutgoing;
    this.imageViewActiveSpeakerRoleColor = imageViewActiveSpeakerRoleColor;
    this.imageViewContact = imageViewContact;
    this.imageViewContactBackground = imageViewContactBackground;
    this.imageViewContactRoleColor = imageViewContactRoleColor;
    this.imageViewDirection = imageViewDirection;
    this.imageViewDirectionOutgoing = imageViewDirectionOutgoing;
    this.imageViewEmergency = imageViewEmergency;
    this.linearLayoutIncoming = linearLayoutIncoming;
    this.linearLayoutOutgoing = linearLayoutOutgoing;
    this.linearLayoutStatus = linearLayoutStatus;
    this.linearLayoutTexts = linearLayoutTexts;
    this.relativeLayoutChatCounter = relativeLayoutChatCounter;
    this.relativeLayoutHeaderPart = relativeLayoutHeaderPart;
    this.textViewAcronyms = textViewAcronyms;
    this.textViewChatCounter = textViewChatCounter;
    this.textViewSearchResult = textViewSearchResult;
    this.userDetailsPart = userDetailsPart;
    this.userPresenceButton = userPresenceButton;
    this.viewMuteContact = viewMuteContact;
  }

  @NonNull
  public static ListRowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component was set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater.inflate, root supplies layout params, and it becomes the parent only
    // when attachToRoot is true.
    return ViewDataBinding.<ListRowContactBinding>inflateInternal(inflater, R.layout.list_row_contact, root, attachToRoot, component);
  }

  @NonNull
  public static ListRowContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row's root layout params are not applied until it is added
    // to one.
    return ViewDataBinding.<ListRowContactBinding>inflateInternal(inflater, R.layout.list_row_contact, null, false, component);
  }

  @NonNull
  public static ListRowContactBinding bind(@NonNull View view) {
    // Binds a view that is already inflated from list_row_contact, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowContactBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding that ViewDataBinding.bind builds, and the result is cast
    // to this type.
    return (ListRowContactBinding)bind(component, view, R.layout.list_row_contact);
  }
}
