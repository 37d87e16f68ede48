// Written by hand in the form of the view-binding generator: the binding of layout/fragment_ptt.xml.
package com.vellerex.italk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.vellerex.italk.R;
import com.vellerex.italk.controls.pttButton.PttButtonControl;
import n9.UserViewModel;

/**
 * Objects are created only through bind. Six child views are required, four are optional and may
 * be null, and the root itself fills FPTTParentLayoutCL, so that field and rootView are the same
 * object.
 */
public final class FragmentPttBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PttButtonControl FPTTButtonPttPB;

  @NonNull
  public final ImageView FPTTContactBtn;

  /**
   * Null when the bound tree has no view with this id; callers must check before use.
   */
  @Nullable
  public final View FPTTControlsBottomView;

  @NonNull
  public final LinearLayout FPTTControlsLayout;

  /**
   * May be null, like the bottom view; bind does not fail when it is absent.
   */
  @Nullable
  public final View FPTTControlsTopView;

  /**
   * Optional as well; a missing expand button leaves this null.
   */
  @Nullable
  public final ImageView FPTTExpandBtn;

  @NonNull
  public final ConstraintLayout FPTTParentLayoutCL;

  /**
   * Optional; null when the tree has no permission button.
   */
  @Nullable
  public final ImageView FPTTPermissionBtn;

  @NonNull
  public final RecyclerView FPTTPinnedContactsRV;

  @NonNull
  public final RecyclerView FPTTRecentContactsRV;

  @NonNull
  public final ImageView FPTTVideoBtn;

  /**
   * Set by setViewModel and null until then.
   */
  @Nullable
  private UserViewModel viewModel;

  private FragmentPttBinding(@NonNull ConstraintLayout rootView, @NonNull PttButtonControl FPTTButtonPttPB,
      @NonNull ImageView FPTTContactBtn, @Nullable View FPTTControlsBottomView,
      @NonNull LinearLayout FPTTControlsLayout, @Nullable View FPTTControlsTopView,
      @Nullable ImageView FPTTExpandBtn, @NonNull ConstraintLayout FPTTParentLayoutCL,
      @Nullable ImageView FPTTPermissionBtn, @NonNull RecyclerView FPTTPinnedContactsRV,
      @NonNull RecyclerView FPTTRecentContactsRV, @NonNull ImageView FPTTVideoBtn) {
    this.rootView = rootView;
    this.FPTTButtonPttPB = FPTTButtonPttPB;
    this.FPTTContactBtn = FPTTContactBtn;
    this.FPTTControlsBottomView = FPTTControlsBottomView;
    this.FPTTControlsLayout = FPTTControlsLayout;
    this.FPTTControlsTopView = FPTTControlsTopView;
    this.FPTTExpandBtn = FPTTExpandBtn;
    this.FPTTParentLayoutCL = FPTTParentLayoutCL;
    this.FPTTPermissionBtn = FPTTPermissionBtn;
    this.FPTTPinnedContactsRV = FPTTPinnedContactsRV;
    this.FPTTRecentContactsRV = FPTTRecentContactsRV;
    this.FPTTVideoBtn = FPTTVideoBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** The layout's variable: the user's emergency (no view of this layout reads it). */
  public void setViewModel(@Nullable UserViewModel viewModel) {
    // Only stores the value; no view is changed here.
    this.viewModel = viewModel;
  }

  @NonNull
  public static FragmentPttBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Attach is always false, so inflate returns this layout's root rather than the parent; when
    // attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_ptt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPttBinding bind(@NonNull View rootView) {
    int id;
    // Only required lookups write id before searching, so after a break it names the first
    // required view that is missing.
    missingId: {
      id = R.id.FPTT_button_ptt_PB;
      PttButtonControl FPTTButtonPttPB = ViewBindings.findChildViewById(rootView, id);
      if (FPTTButtonPttPB == null) {
        break missingId;
      }

      id = R.id.FPTT_contact_btn;
      ImageView FPTTContactBtn = ViewBindings.findChildViewById(rootView, id);
      if (FPTTContactBtn == null) {
        break missingId;
      }

      // Optional lookups leave id alone, so a missing optional view never becomes the reported id
      // and never stops the binding.
      View FPTTControlsBottomView = ViewBindings.findChildViewById(rootView, R.id.FPTT_controls_bottom_view);

      id = R.id.FPTT_controls_layout;
      LinearLayout FPTTControlsLayout = ViewBindings.findChildViewById(rootView, id);
      if (FPTTControlsLayout == null) {
        break missingId;
      }

      View FPTTControlsTopView = ViewBindings.findChildViewById(rootView, R.id.FPTT_controls_top_view);

      ImageView FPTTExpandBtn = ViewBindings.findChildViewById(rootView, R.id.FPTT_expand_btn);

      // The root doubles as the parent layout. This cast throws ClassCastException if the bound
      // view is not a ConstraintLayout, and it runs before the remaining lookups.
      ConstraintLayout FPTTParentLayoutCL = (ConstraintLayout) rootView;

      ImageView FPTTPermissionBtn = ViewBindings.findChildViewById(rootView, R.id.FPTT_permission_btn);

      // Reassigning id here matters: without it, a missing pinned list would be reported under
      // FPTT_controls_layout's id, the last value written at the controls-layout lookup.
      id = R.id.FPTT_pinned_contacts_RV;
      RecyclerView FPTTPinnedContactsRV = ViewBindings.findChildViewById(rootView, id);
      if (FPTTPinnedContactsRV == null) {
        break missingId;
      }

      id = R.id.FPTT_recent_contacts_RV;
      RecyclerView FPTTRecentContactsRV = ViewBindings.findChildViewById(rootView, id);
      if (FPTTRecentContactsRV == null) {
        break missingId;
      }

      id = R.id.FPTT_video_btn;
      ImageView FPTTVideoBtn = ViewBindings.findChildViewById(rootView, id);
      if (FPTTVideoBtn == null) {
        break missingId;
      }

      return new FragmentPttBinding((ConstraintLayout) rootView, FPTTButtonPttPB, FPTTContactBtn,
          FPTTControlsBottomView, FPTTControlsLayout, FPTTControlsTopView, FPTTExpandBtn, FPTTParentLayoutCL,
          FPTTPermissionBtn, FPTTPinnedContactsRV, FPTTRecentContactsRV, FPTTVideoBtn);
    }
    // For example, if only FPTT_video_btn is absent, id holds R.id.FPTT_video_btn, and the message
    // ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
