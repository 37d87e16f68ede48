// Written by hand in the form of the view-binding generator: the binding of layout/chat_reply.xml,
// built by ReplyChatLayout from the views it looks up.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.imageview.ShapeableImageView;
import com.vellerex.italk.R;

/**
 * Holds the six views of the reply preview. It has no inflate or bind method, so whoever builds it
 * must look up every view first.
 */
public final class ChatReplyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView CRIconIV;

  @NonNull
  public final TextView CRNameReplyTV;

  @NonNull
  public final ConstraintLayout CRReplyCL;

  @NonNull
  public final ShapeableImageView CRReplyImage;

  @NonNull
  public final ConstraintLayout CRReplyRoot;

  @NonNull
  public final TextView CRReplyTextMessage;

  /**
   * Public, so callers can build it from views they have already found. Each argument is stored as
   * given, with no null check. rootView and CRReplyRoot are taken as separate parameters.
   */
  public ChatReplyBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView CRIconIV, @NonNull TextView CRNameReplyTV, @NonNull ConstraintLayout CRReplyCL, @NonNull ShapeableImageView CRReplyImage, @NonNull ConstraintLayout CRReplyRoot, @NonNull TextView CRReplyTextMessage) {
    this.rootView = rootView;
    this.CRIconIV = CRIconIV;
    this.CRNameReplyTV = CRNameReplyTV;
    this.CRReplyCL = CRReplyCL;
    this.CRReplyImage = CRReplyImage;
    this.CRReplyRoot = CRReplyRoot;
    this.CRReplyTextMessage = CRReplyTextMessage;
  }

  /**
   * Returns the rootView passed to the constructor.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
