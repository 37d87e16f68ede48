// Written by hand in the form of the view-binding generator: the binding of layout/fragment_otp_insert_number.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

/**
 * Objects are created only through bind, because the constructor is private. All six child views
 * must be found under the root or bind throws, and the root must itself be a LinearLayout for the
 * cast in bind to succeed.
 */
public final class FragmentOtpInsertNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText countryCodeEditText;

  @NonNull
  public final TextView countryNameText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageView nextIcon;

  @NonNull
  public final EditText phoneNumberEditText;

  @NonNull
  public final TextView termsText;

  private FragmentOtpInsertNumberBinding(@NonNull LinearLayout rootView, @NonNull EditText countryCodeEditText,
      @NonNull TextView countryNameText, @NonNull Button nextButton, @NonNull ImageView nextIcon,
      @NonNull EditText phoneNumberEditText, @NonNull TextView termsText) {
    this.rootView = rootView;
    this.countryCodeEditText = countryCodeEditText;
    this.countryNameText = countryNameText;
    this.nextButton = nextButton;
    this.nextIcon = nextIcon;
    this.phoneNumberEditText = phoneNumberEditText;
    this.termsText = termsText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /** The layout's variable: the next arrow and the terms' links take the theme's colour. */
  public void setThemeColors(@Nullable ThemeColorsHelper themeColors) {
    // A null helper leaves the arrow tint and the link colour as the layout set them; nothing is
    // reset.
    if (themeColors != null) {
      // One colour is resolved from the root's context and reused for both views, so the arrow and
      // the links always match.
      int color = themeColors.getThemeColor(rootView.getContext());
      nextIcon.setColorFilter(color);
      termsText.setLinkTextColor(color);
    }
  }

  @NonNull
  public static FragmentOtpInsertNumberBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // This inflates with attach false even when attaching, because LayoutInflater would otherwise
    // return the parent, and bind needs the layout's own root. When attachToParent is true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.fragment_otp_insert_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOtpInsertNumberBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first writes its id into id, so a break out of this block leaves the id of the
    // first missing view. The order of the lookups decides which view is reported when several are
    // absent.
    missingId: {
      id = R.id.countryCodeEditText;
      EditText countryCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeEditText == null) {
        break missingId;
      }

      id = R.id.countryNameText;
      TextView countryNameText = ViewBindings.findChildViewById(rootView, id);
      if (countryNameText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextIcon;
      ImageView nextIcon = ViewBindings.findChildViewById(rootView, id);
      if (nextIcon == null) {
        break missingId;
      }

      id = R.id.phoneNumberEditText;
      EditText phoneNumberEditText = ViewBindings.findChildViewById(rootView, id);
      if (phoneNumberEditText == null) {
        break missingId;
      }

      id = R.id.termsText;
      TextView termsText = ViewBindings.findChildViewById(rootView, id);
      if (termsText == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the bound view is not a LinearLayout.
      return new FragmentOtpInsertNumberBinding((LinearLayout) rootView, countryCodeEditText, countryNameText,
          nextButton, nextIcon, phoneNumberEditText, termsText);
    }
    // For example, if countryCodeEditText is found but countryNameText is not, the block breaks
    // with id set to R.id.countryNameText, and the message ends with that id's full resource name
    // in the package:type/entry form that getResourceName returns.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
