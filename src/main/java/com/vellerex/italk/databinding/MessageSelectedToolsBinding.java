// Written by hand in the form of the view-binding generator: the binding of layout/message_selected_tools.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;

/**
 * Holds message_selected_tools's LinearLayout root, the CFBackIV ImageView, the titleTV TextView
 * and six tool ImageViews: first to fourth, sixth and seventh. Every instance comes from bind,
 * which fails unless all eight child views are present.
 */
public final class MessageSelectedToolsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView CFBackIV;

  @NonNull
  public final ImageView firstToolIV;

  @NonNull
  public final ImageView fourthToolIV;

  @NonNull
  public final ImageView secondToolIV;

  @NonNull
  public final ImageView seventhToolIV;

  @NonNull
  public final ImageView sixthToolIV;

  @NonNull
  public final ImageView thirdToolIV;

  @NonNull
  public final TextView titleTV;

  private MessageSelectedToolsBinding(@NonNull LinearLayout rootView, @NonNull ImageView CFBackIV, @NonNull ImageView firstToolIV, @NonNull ImageView fourthToolIV, @NonNull ImageView secondToolIV, @NonNull ImageView seventhToolIV, @NonNull ImageView sixthToolIV, @NonNull ImageView thirdToolIV, @NonNull TextView titleTV) {
    this.rootView = rootView;
    this.CFBackIV = CFBackIV;
    this.firstToolIV = firstToolIV;
    this.fourthToolIV = fourthToolIV;
    this.secondToolIV = secondToolIV;
    this.seventhToolIV = seventhToolIV;
    this.sixthToolIV = sixthToolIV;
    this.thirdToolIV = thirdToolIV;
    this.titleTV = titleTV;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageSelectedToolsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so that bind receives this layout's own root. The view is added
    // to parent only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.message_selected_tools, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageSelectedToolsBinding bind(@NonNull View rootView) {
    // The lookups run in alphabetical order of field name, not screen order. If both
    // second_tool_IV and third_tool_IV are missing, the exception names second_tool_IV, because it
    // is tried first.
    int id;
    missingId: {
      // The resource ids use underscores, such as CF_back_IV, while the fields are camel-cased.
      // Renaming an id in the layout requires the matching R.id here.
      id = R.id.CF_back_IV;
      ImageView CFBackIV = ViewBindings.findChildViewById(rootView, id);
      if (CFBackIV == null) {
        break missingId;
      }

      id = R.id.first_tool_IV;
      ImageView firstToolIV = ViewBindings.findChildViewById(rootView, id);
      if (firstToolIV == null) {
        break missingId;
      }

      id = R.id.fourth_tool_IV;
      ImageView fourthToolIV = ViewBindings.findChildViewById(rootView, id);
      if (fourthToolIV == null) {
        break missingId;
      }

      id = R.id.second_tool_IV;
      ImageView secondToolIV = ViewBindings.findChildViewById(rootView, id);
      if (secondToolIV == null) {
        break missingId;
      }

      id = R.id.seventh_tool_IV;
      ImageView seventhToolIV = ViewBindings.findChildViewById(rootView, id);
      if (seventhToolIV == null) {
        break missingId;
      }

      id = R.id.sixth_tool_IV;
      ImageView sixthToolIV = ViewBindings.findChildViewById(rootView, id);
      if (sixthToolIV == null) {
        break missingId;
      }

      id = R.id.third_tool_IV;
      ImageView thirdToolIV = ViewBindings.findChildViewById(rootView, id);
      if (thirdToolIV == null) {
        break missingId;
      }

      id = R.id.title_TV;
      TextView titleTV = ViewBindings.findChildViewById(rootView, id);
      if (titleTV == null) {
        break missingId;
      }

      // Seven of these arguments are ImageViews in the constructor's order. Swapping two still
      // compiles but wires the wrong views to the fields.
      return new MessageSelectedToolsBinding((LinearLayout) rootView, CFBackIV, firstToolIV, fourthToolIV, secondToolIV, seventhToolIV, sixthToolIV, thirdToolIV, titleTV);
    }
    // Reached only through a break, with id holding the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
