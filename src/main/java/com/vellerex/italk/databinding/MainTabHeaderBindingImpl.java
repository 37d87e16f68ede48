/*
 * Concrete binding for main_tab_header that has no variables and whose only work is tinting its
 * views with theme colors. The constructor collects the four tagged views, clears their tags and
 * calls invalidateAll. invalidateAll sets dirty bit 0x1 and requests a rebind. executeBindings
 * then takes and clears the flags under the lock and applies the tints when 0x1 was set. Only
 * invalidateAll sets that bit, so the tints are applied once per invalidation.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.binding.CustomBindingAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

public class MainTabHeaderBindingImpl extends MainTabHeaderBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds = null;

  /**
   * All bits stay set until the constructor's invalidateAll narrows the value to 0x1.
   */
  private long mDirtyFlags = -1L;

  public MainTabHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }

  private MainTabHeaderBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      @Nullable Object[] bindings) {
    // Slot order filled by mapBindings: 0 is the container, 1 the icon, 2 the badge counter and 3
    // the indicator.
    super(bindingComponent, root, 0
        , (ImageView) bindings[1]
        , (RelativeLayout) bindings[0]
        , (RelativeLayout) bindings[2]
        , (View) bindings[3]
        );
    this.imageViewIcon.setTag(null);
    this.mainTabHeaderItemContainer.setTag(null);
    this.relativeLayoutBadgeCounter.setTag(null);
    this.viewIndicator.setTag(null);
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
      // Copying and then clearing under the lock means an invalidation that arrives during this
      // pass sets a fresh bit for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    if ((dirtyFlags & 0x1L) != 0) {

        CustomBindingAdapter.setBackgroundTint(this.imageViewIcon, getColorFromResource(this.imageViewIcon, R.color.wb_bg_dark), ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
        CustomBindingAdapter.setBackgroundTint(this.viewIndicator, getColorFromResource(this.viewIndicator, R.color.wb_bg_medium), 0, ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), Float.valueOf(0.5f), 0, 0);
        // setBackgroundTintList exists only from API 21, so on older builds the badge counter
        // keeps its untinted background.
        if(getBuildSdkInt() >= 21) {

            this.relativeLayoutBadgeCounter.setBackgroundTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
        }
    }
  }
}
