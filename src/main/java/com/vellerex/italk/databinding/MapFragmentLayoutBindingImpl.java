/*
 * Concrete binding for map_fragment_layout that locates its 24 slots, nests the map_filter_part
 * binding found in slot 7 and tints several controls with the theme's primary color. Two dirty
 * bits are kept: 0x2 for a full invalidation and 0x1, which onChangeMapFiltersContainer sets.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each pass through to
 * the nested binding so that both stay in step. executeBindings takes and clears the flags under
 * the lock and applies the tints only when 0x2 was set. It then always runs the nested binding's
 * pending work.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.Converters;
import androidx.lifecycle.LifecycleOwner;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.binding.CustomBindingAdapter;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.gui.views.widgets.FloatingToggleButton;
import com.vellerex.italk.gui.views.widgets.PttButton;
import com.vellerex.italk.gui.views.widgets.floorSelectionView.FloorSelectionButton;
import com.vellerex.italk.gui.views.widgets.slidePanel.SlidePanelLayout;

public class MapFragmentLayoutBindingImpl extends MapFragmentLayoutBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    // Sized to the 24 binding slots; the view at index 1, mapFragmentControlsContainer, holds an
    // include of map_filter_part whose binding is stored in slot 7.
    sIncludes = new ViewDataBinding.IncludedLayouts(24);
    sIncludes.setIncludes(1, 
      new String[] {"map_filter_part"},
      new int[] {7},
      new int[] {R.layout.map_filter_part});
    sViewsWithIds = new SparseIntArray();
    // Slots 8 to 23 are matched by android id, for example R.id.pttButton to slot 23, which
    // becomes pttButton, while slots 0 to 6 come from binding tags.
    sViewsWithIds.put(R.id.slideUpPanelLayout, 8);
    sViewsWithIds.put(R.id.relativeLayoutMapPlaceholder, 9);
    sViewsWithIds.put(R.id.TopHeader, 10);
    sViewsWithIds.put(R.id.dummyFocusedItemInMap, 11);
    sViewsWithIds.put(R.id.imageViewArrowBack, 12);
    sViewsWithIds.put(R.id.imageViewSearch, 13);
    sViewsWithIds.put(R.id.relativeLayoutLocationPickingMode, 14);
    sViewsWithIds.put(R.id.centerMapButton, 15);
    sViewsWithIds.put(R.id.satelliteButton, 16);
    sViewsWithIds.put(R.id.floorSelectionButton, 17);
    sViewsWithIds.put(R.id.relativeLayoutTopView, 18);
    sViewsWithIds.put(R.id.slidingPanelHandler, 19);
    sViewsWithIds.put(R.id.LinearLayoutPanelHeader, 20);
    sViewsWithIds.put(R.id.textViewResultsCount, 21);
    sViewsWithIds.put(R.id.fragmentPlaceHolder, 22);
    sViewsWithIds.put(R.id.pttButton, 23);
  }
  // views
  @NonNull
  private final ImageView mboundView2;
  /**
   * Like mboundView2, this is an image view found by tag, in slot 3, with no public field; it is
   * kept only so executeBindings can tint it.
   */
  @NonNull
  private final ImageView mboundView3;

  private long mDirtyFlags = -1L;

  public MapFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
  }

  private MapFragmentLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root,
      @Nullable Object[] bindings) {
    // The 1 is the number of observable slots, and slot 0 of those is the nested filter binding.
    // The tagged slots 5, 6 and 4 become buttonDroppedLocation, textViewShowList and the toggle
    // button.
    super(bindingComponent, root, 1
        , (LinearLayout) bindings[20]
        , (RelativeLayout) bindings[10]
        , (Button) bindings[5]
        , (FrameLayout) bindings[15]
        , (View) bindings[11]
        , (FloorSelectionButton) bindings[17]
        , (RelativeLayout) bindings[22]
        , (ImageView) bindings[12]
        , (ImageView) bindings[13]
        , (MapFilterPartBinding) bindings[7]
        , (CoordinatorLayout) bindings[0]
        , (RelativeLayout) bindings[1]
        , (PttButton) bindings[23]
        , (RelativeLayout) bindings[14]
        , (RelativeLayout) bindings[9]
        , (RelativeLayout) bindings[18]
        , (FrameLayout) bindings[16]
        , (SlidePanelLayout) bindings[8]
        , (FrameLayout) bindings[19]
        , (TextView) bindings[21]
        , (TextView) bindings[6]
        , (FloatingToggleButton) bindings[4]
        );
    this.buttonDroppedLocation.setTag(null);
    // Registers the nested filter binding as contained in this one so that its rebinds are routed
    // through this binding.
    setContainedBinding(this.mapFiltersContainer);
    this.mapFragmentContainer.setTag(null);
    this.mapFragmentControlsContainer.setTag(null);
    this.mboundView2 = (ImageView) bindings[2];
    this.mboundView2.setTag(null);
    this.mboundView3 = (ImageView) bindings[3];
    this.mboundView3.setTag(null);
    this.textViewShowList.setTag(null);
    this.toggleButtonLocationPickingMode.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Uses 0x2 because 0x1 is the bit onChangeMapFiltersContainer sets; the nested binding is
        // invalidated too so its icon and switch colors are reapplied.
        mDirtyFlags = 0x2L;
    }
    mapFiltersContainer.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    // Pending work in the nested binding counts as pending here even when this binding's own flags
    // are zero.
    if (mapFiltersContainer.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    // Forwarded so that the nested binding observes with the same lifecycle owner.
    mapFiltersContainer.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
        case 0 :
            // Slot 0 is the nested filter binding, which is the only observable slot.
            return onChangeMapFiltersContainer((MapFilterPartBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeMapFiltersContainer(MapFilterPartBinding MapFiltersContainer, int fieldId) {
    // field id 0 stands for a change of the whole included binding
    if (fieldId == 0) {
      synchronized(this) {
          // The tint block in executeBindings tests only 0x2, not this bit; returning true still
          // reports that a rebind is needed.
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    // After construction the flags are 0x2, so the tints apply; if only 0x1 was set, this block is
    // skipped and just the nested binding runs below.
    if ((dirtyFlags & 0x2L) != 0) {

        // The three background tint lists need API 21, so older builds skip them but still color
        // the text and the toggle.
        if(getBuildSdkInt() >= 21) {

            this.buttonDroppedLocation.setBackgroundTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            this.mboundView2.setBackgroundTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            this.mboundView3.setBackgroundTintList(Converters.convertColorToColorStateList(ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
        }
        CustomBindingAdapter.setTextColor(this.textViewShowList, ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0, 0, 0);
        CustomBindingAdapter.setFloatingToggleButtonColor(this.toggleButtonLocationPickingMode, ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
    }
    // Runs on every pass regardless of the flags, after this binding's own work.
    executeBindingsOn(mapFiltersContainer);
  }
}
