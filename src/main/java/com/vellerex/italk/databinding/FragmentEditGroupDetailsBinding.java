// Written by hand in the form of the view-binding generator: the binding of layout/fragment_edit_group_details.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Besides the view fields, this binding carries one extra piece of state, the viewModel field,
 * which bind never sets.
 */
public final class FragmentEditGroupDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contactMembersLl;

  @NonNull
  public final TextView contactMembersTv;

  @NonNull
  public final View contactNameTransparentClickView;

  @NonNull
  public final TextView contactNameTv;

  @NonNull
  public final TextView contactShortCodeTv;

  @NonNull
  public final ImageView imageViewGroupIcon;

  @NonNull
  public final ImageView imageViewNameArrow;

  @NonNull
  public final TextView onlyManagersMessage;

  @NonNull
  public final SwitchCompat onlyicon;

  @NonNull
  public final TextView onlyicontext;

  /**
   * Private, so bind is the only way in; it passes the root and the ten views it found in the same
   * order as the fields.
   */
  private FragmentEditGroupDetailsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout contactMembersLl, @NonNull TextView contactMembersTv, @NonNull View contactNameTransparentClickView, @NonNull TextView contactNameTv, @NonNull TextView contactShortCodeTv, @NonNull ImageView imageViewGroupIcon, @NonNull ImageView imageViewNameArrow, @NonNull TextView onlyManagersMessage, @NonNull SwitchCompat onlyicon, @NonNull TextView onlyicontext) {
    this.rootView = rootView;
    this.contactMembersLl = contactMembersLl;
    this.contactMembersTv = contactMembersTv;
    this.contactNameTransparentClickView = contactNameTransparentClickView;
    this.contactNameTv = contactNameTv;
    this.contactShortCodeTv = contactShortCodeTv;
    this.imageViewGroupIcon = imageViewGroupIcon;
    this.imageViewNameArrow = imageViewNameArrow;
    this.onlyManagersMessage = onlyManagersMessage;
    this.onlyicon = onlyicon;
    this.onlyicontext = onlyicontext;
  }

  /**
   * Null until setViewModel is called; bind and inflate leave it unset, so contactMembersTv keeps
   * the layout's colour until then.
   */
  @Nullable
  private ThemeColorsHelper viewModel;

  /** The data-binding variable viewModel: the theme's colour on the members' row. */
  public void setViewModel(@Nullable ThemeColorsHelper viewModel) {
    // The colour is applied once, at call time, from the root's context, so a later change in what
    // the helper returns shows only after another call; passing null stores null but leaves the
    // last colour on contactMembersTv.
    this.viewModel = viewModel;
    if (viewModel != null) {
      contactMembersTv.setTextColor(viewModel.getThemeColor(rootView.getContext()));
    }
  }

  @Nullable
  public ThemeColorsHelper getViewModel() {
    // Returns the last value given to setViewModel, or null if it was never called.
    return viewModel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEditGroupDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form: no parent, so nothing is attached and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEditGroupDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach stays false so the inflated root, not the parent, is handed to bind; parent only
    // supplies layout params.
    View root = inflater.inflate(R.layout.fragment_edit_group_details, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEditGroupDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Ten lookups run in field order and the first missing one breaks out with id still set to it;
    // for example, if onlyicon is absent, the eight before it succeed and the error names
    // onlyicon.
    missingId: {
      id = R.id.contactMembersLl;
      LinearLayout contactMembersLl = ViewBindings.findChildViewById(rootView, id);
      if (contactMembersLl == null) {
        break missingId;
      }

      id = R.id.contactMembersTv;
      TextView contactMembersTv = ViewBindings.findChildViewById(rootView, id);
      if (contactMembersTv == null) {
        break missingId;
      }

      id = R.id.contactNameTransparentClickView;
      // Typed as plain View, so any view class under this id is accepted.
      View contactNameTransparentClickView = ViewBindings.findChildViewById(rootView, id);
      if (contactNameTransparentClickView == null) {
        break missingId;
      }

      id = R.id.contactNameTv;
      TextView contactNameTv = ViewBindings.findChildViewById(rootView, id);
      if (contactNameTv == null) {
        break missingId;
      }

      id = R.id.contactShortCodeTv;
      TextView contactShortCodeTv = ViewBindings.findChildViewById(rootView, id);
      if (contactShortCodeTv == null) {
        break missingId;
      }

      id = R.id.imageViewGroupIcon;
      ImageView imageViewGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGroupIcon == null) {
        break missingId;
      }

      id = R.id.imageViewNameArrow;
      ImageView imageViewNameArrow = ViewBindings.findChildViewById(rootView, id);
      if (imageViewNameArrow == null) {
        break missingId;
      }

      id = R.id.onlyManagersMessage;
      TextView onlyManagersMessage = ViewBindings.findChildViewById(rootView, id);
      if (onlyManagersMessage == null) {
        break missingId;
      }

      id = R.id.onlyicon;
      // A view of another class under onlyicon fails the SwitchCompat cast with ClassCastException
      // rather than the missing-view error.
      SwitchCompat onlyicon = ViewBindings.findChildViewById(rootView, id);
      if (onlyicon == null) {
        break missingId;
      }

      id = R.id.onlyicontext;
      TextView onlyicontext = ViewBindings.findChildViewById(rootView, id);
      if (onlyicontext == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a different root class throws ClassCastException.
      return new FragmentEditGroupDetailsBinding((LinearLayout) rootView, contactMembersLl, contactMembersTv, contactNameTransparentClickView, contactNameTv, contactShortCodeTv, imageViewGroupIcon, imageViewNameArrow, onlyManagersMessage, onlyicon, onlyicontext);
    }
    // Turns the numeric id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
