/*
 * Declares the views of the list_row_incoming_chat_message_with_header row as 21 public final
 * fields, together with the static ways to get a binding for that layout. The inflate and bind
 * overloads without a component pass DataBindingUtil's default component to their deprecated
 * twins. The twins hand the layout id to ViewDataBinding.inflateInternal or ViewDataBinding.bind.
 * A subclass looks the views up and passes each one, already cast, to the protected constructor,
 * which stores each once.
 */
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.gui.views.widgets.AudioPlayerView;
import com.vellerex.italk.gui.views.widgets.ReplayChatView;

import com.vellerex.italk.R;

/**
 * Holds the views of list_row_incoming_chat_message_with_header. The fields are final and set once by the subclass
 * constructor.
 */
public abstract class ListRowIncomingChatMessageWithHeaderBinding extends ViewDataBinding {
  @NonNull
  public final TextView TextViewInfo;

  @NonNull
  public final TextView TextViewMessage;

  /**
   * This field is typed as the project widget AudioPlayerView, so the view at this id must be that
   * class or a subclass of it for the subclass's cast to succeed.
   */
  @NonNull
  public final AudioPlayerView audioPlayerView;

  @NonNull
  public final LinearLayout bubbleView;

  @NonNull
  public final FrameLayout dateHeaderContainer;

  @NonNull
  public final ImageView fileTypeIcon;

  @NonNull
  public final FrameLayout headerUnreadMessagesPart;

  @NonNull
  public final ImageView imageViewAttached;

  @NonNull
  public final ImageView imageViewVideoIcon;

  @NonNull
  public final ImageView incomingMessageContactImage;

  @NonNull
  public final LinearLayout messageRow;

  @NonNull
  public final ProgressBar progressBarReloadAttachment;

  @NonNull
  public final RelativeLayout relativeLayoutFileAttachment;

  @NonNull
  public final RelativeLayout relativeLayoutLocation;

  /**
   * This field is typed as the project widget ReplayChatView, and the same cast rule applies to
   * the view at this id.
   */
  @NonNull
  public final ReplayChatView replayChatView;

  @NonNull
  public final TextView textViewFileName;

  @NonNull
  public final TextView textViewFileSize;

  @NonNull
  public final TextView textViewFrom;

  @NonNull
  public final TextView textViewHeaderDate;

  @NonNull
  public final TextView textViewUnreadMessages;

  /**
   * This field is typed only as View, so the subclass's cast accepts any view at this id.
   */
  @NonNull
  public final View videoIconBackground;

  /**
   * Parameters and fields are in ASCII order of their names, with capitals first, and callers must
   * pass views in this order. For example, TextViewInfo and TextViewMessage come before
   * audioPlayerView because upper case sorts first, and videoIconBackground comes last.
   */
  protected ListRowIncomingChatMessageWithHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView TextViewInfo, TextView TextViewMessage, AudioPlayerView audioPlayerView, LinearLayout bubbleView, FrameLayout dateHeaderContainer, ImageView fileTypeIcon, FrameLayout headerUnreadMessagesPart, ImageView imageViewAttached, ImageView imageViewVideoIcon, ImageView incomingMessageContactImage, LinearLayout messageRow, ProgressBar progressBarReloadAttachment, RelativeLayout relativeLayoutFileAttachment, RelativeLayout relativeLayoutLocation, ReplayChatView replayChatView, TextView textViewFileName, TextView textViewFileSize, TextView textViewFrom, TextView textViewHeaderDate, TextView textViewUnreadMessages, View videoIconBackground) {
    // _localFieldCount tells the base class how many observed fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.TextViewInfo = TextViewInfo;
    this.TextViewMessage = TextViewMessage;
    this.audioPlayerView = audioPlayerView;
    this.bubbleView = bubbleView;
    this.dateHeaderContainer = dateHeaderContainer;
    this.fileTypeIcon = fileTypeIcon;
    this.headerUnreadMessagesPart = headerUnreadMessagesPart;
    this.imageViewAttached = imageViewAttached;
    this.imageViewVideoIcon = imageViewVideoIcon;
    this.incomingMessageContactImage = incomingMessageContactImage;
    this.messageRow = messageRow;
    this.progressBarReloadAttachment = progressBarReloadAttachment;
    this.relativeLayoutFileAttachment = relativeLayoutFileAttachment;
    this.relativeLayoutLocation = relativeLayoutLocation;
    this.replayChatView = replayChatView;
    this.textViewFileName = textViewFileName;
    this.textViewFileSize = textViewFileSize;
    this.textViewFrom = textViewFrom;
    this.textViewHeaderDate = textViewHeaderDate;
    this.textViewUnreadMessages = textViewUnreadMessages;
    this.videoIconBackground = videoIconBackground;
  }

  @NonNull
  public static ListRowIncomingChatMessageWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses whatever default component was set through DataBindingUtil, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowIncomingChatMessageWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // As with LayoutInflater.inflate, root supplies layout params, and it becomes the parent only
    // when attachToRoot is true.
    return ViewDataBinding.<ListRowIncomingChatMessageWithHeaderBinding>inflateInternal(inflater, R.layout.list_row_incoming_chat_message_with_header, root, attachToRoot, component);
  }

  @NonNull
  public static ListRowIncomingChatMessageWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowIncomingChatMessageWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the row's root layout params are not applied until it is added
    // to one.
    return ViewDataBinding.<ListRowIncomingChatMessageWithHeaderBinding>inflateInternal(inflater, R.layout.list_row_incoming_chat_message_with_header, null, false, component);
  }

  @NonNull
  public static ListRowIncomingChatMessageWithHeaderBinding bind(@NonNull View view) {
    // Binds a view that is already inflated from this layout, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListRowIncomingChatMessageWithHeaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding that ViewDataBinding.bind builds, and the result is cast
    // to this type.
    return (ListRowIncomingChatMessageWithHeaderBinding)bind(component, view, R.layout.list_row_incoming_chat_message_with_header);
  }
}
