// Written by hand in the form of the view-binding generator: the binding of layout/fragment_more_details.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.chip.ChipGroup;
import com.vellerex.italk.R;

/**
 * Holds twenty-two child views plus the LinearLayout root, all of them required. Instances come
 * only from bind, directly or through an inflate overload, since the constructor is private.
 */
public final class FragmentMoreDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the Material Components ChipGroup, so callers can add or clear chips without casting.
   */
  @NonNull
  public final ChipGroup FMDChipGroup;

  /**
   * FMDContactId and FMDContactIdText are separate TextViews with distinct ids, and bind checks
   * each one on its own.
   */
  @NonNull
  public final TextView FMDContactId;

  @NonNull
  public final TextView FMDContactIdText;

  @NonNull
  public final TextView FMDContactInfoTitleTV;

  @NonNull
  public final TextView FMDDepartmentName;

  @NonNull
  public final LinearLayout FMDDetailsCL;

  /**
   * Found like any other child, so this ScrollView must lie below the root rather than be the root
   * itself.
   */
  @NonNull
  public final ScrollView FMDDetailsSW;

  @NonNull
  public final TextView FMDEmail;

  @NonNull
  public final TextView FMDInfo;

  @NonNull
  public final TextView FMDInitials;

  @NonNull
  public final TextView FMDName;

  @NonNull
  public final TextView FMDNameText;

  @NonNull
  public final TextView FMDNameUser;

  @NonNull
  public final TextView FMDPhoneNumber;

  @NonNull
  public final TextView FMDRoleName;

  @NonNull
  public final TextView FMDShortCodeNumber;

  /**
   * Kept as a plain View, so any view type carrying FMD_top_separator satisfies bind, and callers
   * get only View methods.
   */
  @NonNull
  public final View FMDTopSeparator;

  /**
   * Required like the rest: a layout without MDF_role makes bind throw even if every FMD_ view
   * exists.
   */
  @NonNull
  public final ImageView MDFRole;

  /**
   * Needs the AndroidX CardView class or a subclass; a view of another type with id card1 fails at
   * the assignment in bind.
   */
  @NonNull
  public final CardView card1;

  @NonNull
  public final TextView emailText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView shortCodeText;

  /**
   * Arguments are stored in declaration order with no checks; bind supplies them only after
   * confirming each one is non-null.
   */
  private FragmentMoreDetailsBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup FMDChipGroup, @NonNull TextView FMDContactId, @NonNull TextView FMDContactIdText, @NonNull TextView FMDContactInfoTitleTV, @NonNull TextView FMDDepartmentName, @NonNull LinearLayout FMDDetailsCL, @NonNull ScrollView FMDDetailsSW, @NonNull TextView FMDEmail, @NonNull TextView FMDInfo, @NonNull TextView FMDInitials, @NonNull TextView FMDName, @NonNull TextView FMDNameText, @NonNull TextView FMDNameUser, @NonNull TextView FMDPhoneNumber, @NonNull TextView FMDRoleName, @NonNull TextView FMDShortCodeNumber, @NonNull View FMDTopSeparator, @NonNull ImageView MDFRole, @NonNull CardView card1, @NonNull TextView emailText, @NonNull TextView infoText, @NonNull TextView shortCodeText) {
    this.rootView = rootView;
    this.FMDChipGroup = FMDChipGroup;
    this.FMDContactId = FMDContactId;
    this.FMDContactIdText = FMDContactIdText;
    this.FMDContactInfoTitleTV = FMDContactInfoTitleTV;
    this.FMDDepartmentName = FMDDepartmentName;
    this.FMDDetailsCL = FMDDetailsCL;
    this.FMDDetailsSW = FMDDetailsSW;
    this.FMDEmail = FMDEmail;
    this.FMDInfo = FMDInfo;
    this.FMDInitials = FMDInitials;
    this.FMDName = FMDName;
    this.FMDNameText = FMDNameText;
    this.FMDNameUser = FMDNameUser;
    this.FMDPhoneNumber = FMDPhoneNumber;
    this.FMDRoleName = FMDRoleName;
    this.FMDShortCodeNumber = FMDShortCodeNumber;
    this.FMDTopSeparator = FMDTopSeparator;
    this.MDFRole = MDFRole;
    this.card1 = card1;
    this.emailText = emailText;
    this.infoText = infoText;
    this.shortCodeText = shortCodeText;
  }

  /**
   * Returns the LinearLayout that bind received as rootView, not a copy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMoreDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached result: with no parent, the root gets no parent layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoreDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached so that bind receives the new root itself. When
    // attachToParent is true, the root is added afterwards, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_more_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMoreDetailsBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup break past the return to the throw. id is reassigned before
    // each lookup, so it names the first missing view. If every view but MDF_role is found, the
    // eighteenth lookup breaks and the message ends with id/MDF_role.
    missingId: {
      id = R.id.FMD_chip_group;
      // findChildViewById searches the views below rootView, not rootView itself, and returns null
      // on a miss instead of throwing.
      ChipGroup FMDChipGroup = ViewBindings.findChildViewById(rootView, id);
      if (FMDChipGroup == null) {
        break missingId;
      }

      id = R.id.FMD_contact_id;
      TextView FMDContactId = ViewBindings.findChildViewById(rootView, id);
      if (FMDContactId == null) {
        break missingId;
      }

      id = R.id.FMD_contact_id_text;
      TextView FMDContactIdText = ViewBindings.findChildViewById(rootView, id);
      if (FMDContactIdText == null) {
        break missingId;
      }

      id = R.id.FMD_contact_info_title_TV;
      TextView FMDContactInfoTitleTV = ViewBindings.findChildViewById(rootView, id);
      if (FMDContactInfoTitleTV == null) {
        break missingId;
      }

      id = R.id.FMD_department_name;
      TextView FMDDepartmentName = ViewBindings.findChildViewById(rootView, id);
      if (FMDDepartmentName == null) {
        break missingId;
      }

      id = R.id.FMD_details_CL;
      // The assignment to LinearLayout performs the cast, so a different view type with
      // FMD_details_CL throws ClassCastException here instead of breaking to the missing-view
      // message.
      LinearLayout FMDDetailsCL = ViewBindings.findChildViewById(rootView, id);
      if (FMDDetailsCL == null) {
        break missingId;
      }

      id = R.id.FMD_details_SW;
      ScrollView FMDDetailsSW = ViewBindings.findChildViewById(rootView, id);
      if (FMDDetailsSW == null) {
        break missingId;
      }

      id = R.id.FMD_email;
      TextView FMDEmail = ViewBindings.findChildViewById(rootView, id);
      if (FMDEmail == null) {
        break missingId;
      }

      id = R.id.FMD_info;
      TextView FMDInfo = ViewBindings.findChildViewById(rootView, id);
      if (FMDInfo == null) {
        break missingId;
      }

      id = R.id.FMD_initials;
      TextView FMDInitials = ViewBindings.findChildViewById(rootView, id);
      if (FMDInitials == null) {
        break missingId;
      }

      id = R.id.FMD_name;
      TextView FMDName = ViewBindings.findChildViewById(rootView, id);
      if (FMDName == null) {
        break missingId;
      }

      id = R.id.FMD_name_text;
      TextView FMDNameText = ViewBindings.findChildViewById(rootView, id);
      if (FMDNameText == null) {
        break missingId;
      }

      id = R.id.FMD_name_user;
      TextView FMDNameUser = ViewBindings.findChildViewById(rootView, id);
      if (FMDNameUser == null) {
        break missingId;
      }

      id = R.id.FMD_phone_number;
      TextView FMDPhoneNumber = ViewBindings.findChildViewById(rootView, id);
      if (FMDPhoneNumber == null) {
        break missingId;
      }

      id = R.id.FMD_role_name;
      TextView FMDRoleName = ViewBindings.findChildViewById(rootView, id);
      if (FMDRoleName == null) {
        break missingId;
      }

      id = R.id.FMD_short_code_number;
      TextView FMDShortCodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (FMDShortCodeNumber == null) {
        break missingId;
      }

      id = R.id.FMD_top_separator;
      View FMDTopSeparator = ViewBindings.findChildViewById(rootView, id);
      if (FMDTopSeparator == null) {
        break missingId;
      }

      id = R.id.MDF_role;
      ImageView MDFRole = ViewBindings.findChildViewById(rootView, id);
      if (MDFRole == null) {
        break missingId;
      }

      id = R.id.card1;
      CardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.email_text;
      TextView emailText = ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = R.id.info_text;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.short_code_text;
      TextView shortCodeText = ViewBindings.findChildViewById(rootView, id);
      if (shortCodeText == null) {
        break missingId;
      }

      // Reached only when all twenty-two lookups succeed; the root must be a LinearLayout for this
      // cast to succeed.
      return new FragmentMoreDetailsBinding((LinearLayout) rootView, FMDChipGroup, FMDContactId, FMDContactIdText, FMDContactInfoTitleTV, FMDDepartmentName, FMDDetailsCL, FMDDetailsSW, FMDEmail, FMDInfo, FMDInitials, FMDName, FMDNameText, FMDNameUser, FMDPhoneNumber, FMDRoleName, FMDShortCodeNumber, FMDTopSeparator, MDFRole, card1, emailText, infoText, shortCodeText);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
