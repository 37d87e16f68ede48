/*
 * Concrete binding for map_filter_part with no variables; its only work is tinting the two icons
 * and the two switches with the theme's primary color. The constructor gathers eight views, five
 * by binding tag and three by android id through sViewsWithIds. It clears the tags of the tagged
 * ones and calls invalidateAll, which marks dirty bit 0x1 and requests a rebind. executeBindings
 * takes and clears the flags under the lock and reapplies the colors whenever 0x1 was set.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.binding.CustomBindingAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.google.android.material.tabs.TabLayout;

public class MapFilterPartBindingImpl extends MapFilterPartBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();

  static {
    // Views listed here are found by id rather than by tag; for example R.id.tabs lands in slot 7
    // and becomes the tabs field, while slots 0 to 4 come from tags.
    sViewsWithIds.put(R.id.relativeLayoutCamerasPart, 5);
    sViewsWithIds.put(R.id.relativeLayoutUsersPart, 6);
    sViewsWithIds.put(R.id.tabs, 7);
  }

  private long mDirtyFlags = -1L;

  public MapFilterPartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Eight slots: 0 to 4 are the tagged views and 5 to 7 the id-matched ones mapped above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private MapFilterPartBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      @Nullable Object[] bindings) {
    // Slots 5 to 7 are the id-matched views, which are never tinted, so the tag clearing below
    // skips them.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (ImageView) bindings[3]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[5]
        , (RelativeLayout) bindings[6]
        , (SwitchCompat) bindings[2]
        , (SwitchCompat) bindings[4]
        , (TabLayout) bindings[7]
        );
    this.imageViewCamera.setTag(null);
    this.imageViewUsers.setTag(null);
    this.mapFiltersContainer.setTag(null);
    this.switchFilterCameras.setTag(null);
    this.switchFilterUsers.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Taking and zeroing the flags together under the lock keeps a concurrent invalidateAll from
      // being swallowed by this pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        // setImageTintList needs API 21, so older builds show the icons untinted while the
        // switches below are still colored.
        if(getBuildSdkInt() >= 21) {

            this.imageViewCamera.setImageTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            this.imageViewUsers.setImageTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
        }
        // Each switch gets the wb_bg_menu_item color and the primary color, and
        // CustomBindingAdapter decides how the two are combined.
        CustomBindingAdapter.setSwitchCompatColor(this.switchFilterCameras, getColorFromResource(this.switchFilterCameras, R.color.wb_bg_menu_item), ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
        CustomBindingAdapter.setSwitchCompatColor(this.switchFilterUsers, getColorFromResource(this.switchFilterUsers, R.color.wb_bg_menu_item), ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
    }
  }
}
