/*
 * Concrete binding that locates the layout's views, hands them to
 * FragmentRegisterUserDetailsBinding, and tints the update button and eleven image views with the
 * theme's primary colour. The public constructor has ViewDataBinding.mapBindings fill a 72-slot
 * array, then passes each slot, cast, to the superclass; afterwards it clears marker tags,
 * registers the root and calls invalidateAll. executeBindings later snapshots and clears
 * mDirtyFlags under the object's lock and, if the single bit was set, applies the tints. No
 * variables or observed fields can start a pass, so only another invalidateAll reapplies them.
 */
package com.vellerex.italk.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class FragmentRegisterUserDetailsBindingImpl extends FragmentRegisterUserDetailsBinding  {

  /**
   * Null, so mapBindings creates no nested bindings for included layouts.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  /**
   * Maps a view id to its slot in the bindings array; mapBindings looks up each id it meets here,
   * so a view whose id is absent gets no slot unless its tag names one. Slots start at 13 because
   * 0 to 12 are the root and the twelve views that get setTag(null) in the constructor.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Example: the view with id RelativeLayoutRegisterUserDetails lands in bindings[13], which the
    // constructor passes as the first view argument, so it becomes the
    // RelativeLayoutRegisterUserDetails field.
    sViewsWithIds.put(R.id.RelativeLayoutRegisterUserDetails, 13);
    sViewsWithIds.put(R.id.dummyFocusedItem, 14);
    sViewsWithIds.put(R.id.imageViewBackButton, 15);
    sViewsWithIds.put(R.id.imageViewContactPart, 16);
    sViewsWithIds.put(R.id.imageViewContactBackground, 17);
    sViewsWithIds.put(R.id.imageViewContact, 18);
    sViewsWithIds.put(R.id.userPresenceButton, 19);
    sViewsWithIds.put(R.id.textViewContactDisplayName, 20);
    sViewsWithIds.put(R.id.relativeLayoutDepartmentRolePart, 21);
    sViewsWithIds.put(R.id.imageViewContactRoleColor, 22);
    sViewsWithIds.put(R.id.textViewContactRole, 23);
    sViewsWithIds.put(R.id.textViewContactDepartment, 24);
    sViewsWithIds.put(R.id.imageViewMoreInfo, 25);
    sViewsWithIds.put(R.id.relativeLayoutPresencePart, 26);
    sViewsWithIds.put(R.id.relativeLayoutPresenceToggle, 27);
    sViewsWithIds.put(R.id.imageViewPresence, 28);
    sViewsWithIds.put(R.id.textViewUserPresence, 29);
    sViewsWithIds.put(R.id.imageViewPresenceArrow, 30);
    sViewsWithIds.put(R.id.relativeLayoutSettingsPart, 31);
    sViewsWithIds.put(R.id.scrollView, 32);
    sViewsWithIds.put(R.id.relativeLayoutDarkLightPart, 33);
    sViewsWithIds.put(R.id.textViewDarkLight, 34);
    sViewsWithIds.put(R.id.relativeLayoutSoundPart, 35);
    sViewsWithIds.put(R.id.textViewSound, 36);
    sViewsWithIds.put(R.id.relativeLayoutPreferencesPart, 37);
    sViewsWithIds.put(R.id.textViewPreferences, 38);
    sViewsWithIds.put(R.id.relativeLayoutNotificationsPart, 39);
    sViewsWithIds.put(R.id.textViewNotifications, 40);
    sViewsWithIds.put(R.id.notificationsValue, 41);
    sViewsWithIds.put(R.id.relativeLayoutHelpPart, 42);
    sViewsWithIds.put(R.id.textViewHelp, 43);
    sViewsWithIds.put(R.id.relativeLayoutPrivacyPart, 44);
    sViewsWithIds.put(R.id.textViewPrivacy, 45);
    sViewsWithIds.put(R.id.relativeLayoutTechnicianSettingsPart, 46);
    sViewsWithIds.put(R.id.textViewTechnicianSettings, 47);
    sViewsWithIds.put(R.id.relativeLayoutAppSettingsPart, 48);
    sViewsWithIds.put(R.id.textViewSettings, 49);
    sViewsWithIds.put(R.id.textViewDevelopedByHorizontal, 50);
    sViewsWithIds.put(R.id.textViewDevelopedBy, 51);
    sViewsWithIds.put(R.id.relativeLayoutUpdateVersionPart, 52);
    sViewsWithIds.put(R.id.textViewUpdateVersionNumber, 53);
    sViewsWithIds.put(R.id.textViewDevelopedByUpdatePanel, 54);
    sViewsWithIds.put(R.id.relativeLayoutLoginPart, 55);
    sViewsWithIds.put(R.id.relativeLayoutOnline, 56);
    sViewsWithIds.put(R.id.imageViewOnline, 57);
    sViewsWithIds.put(R.id.textViewOnline, 58);
    sViewsWithIds.put(R.id.relativeLayoutDND, 59);
    sViewsWithIds.put(R.id.imageViewDND, 60);
    sViewsWithIds.put(R.id.textViewDND, 61);
    sViewsWithIds.put(R.id.relativeLayoutStandby, 62);
    sViewsWithIds.put(R.id.imageViewStandby, 63);
    sViewsWithIds.put(R.id.textViewStandby, 64);
    sViewsWithIds.put(R.id.relativeLayoutEmergency, 65);
    sViewsWithIds.put(R.id.imageViewEmergency, 66);
    sViewsWithIds.put(R.id.textViewEmergency, 67);
    sViewsWithIds.put(R.id.relativeLayoutExit, 68);
    sViewsWithIds.put(R.id.textViewExit, 69);
    sViewsWithIds.put(R.id.relativeLayoutLogOut, 70);
    // 71 is the highest slot, which is why the array size passed to mapBindings is 72.
    sViewsWithIds.put(R.id.textViewLogOut, 71);
  }

  /**
   * mapBindings walks the tree under root once and returns an Object array of 72 entries, indexed
   * by slot.
   */
  public FragmentRegisterUserDetailsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 72, sIncludes, sViewsWithIds));
  }
  /**
   * Each cast below must match the element's class in the layout, or construction fails with
   * ClassCastException; the order mirrors the superclass parameters, for example bindings[10]
   * becomes buttonUpdateVersion and bindings[1] imageViewDarkLight.
   */
  private FragmentRegisterUserDetailsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 0 means the base class keeps no field observers, which matches
    // onFieldChange always returning false.
    super(bindingComponent, root, 0
      , (android.widget.RelativeLayout) bindings[13]
      , (android.widget.Button) bindings[10]
      , (android.view.View) bindings[14]
      , (android.widget.ImageView) bindings[15]
      , (android.widget.ImageView) bindings[18]
      , (android.widget.ImageView) bindings[17]
      , (android.widget.RelativeLayout) bindings[16]
      , (android.widget.ImageView) bindings[22]
      , (android.widget.ImageView) bindings[60]
      , (android.widget.ImageView) bindings[1]
      , (android.widget.ImageView) bindings[66]
      , (android.widget.ImageView) bindings[11]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[12]
      , (android.widget.ImageView) bindings[25]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.ImageView) bindings[57]
      , (android.widget.ImageView) bindings[3]
      , (android.widget.ImageView) bindings[28]
      , (android.widget.ImageView) bindings[30]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.ImageView) bindings[9]
      , (android.widget.ImageView) bindings[8]
      , (android.widget.ImageView) bindings[2]
      , (android.widget.ImageView) bindings[63]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.TextView) bindings[41]
      , (android.widget.RelativeLayout) bindings[48]
      , (android.widget.RelativeLayout) bindings[59]
      , (android.widget.RelativeLayout) bindings[33]
      , (android.widget.RelativeLayout) bindings[21]
      , (android.widget.RelativeLayout) bindings[65]
      , (android.widget.RelativeLayout) bindings[68]
      , (android.widget.RelativeLayout) bindings[42]
      , (android.widget.RelativeLayout) bindings[70]
      , (android.widget.RelativeLayout) bindings[55]
      , (android.widget.RelativeLayout) bindings[39]
      , (android.widget.RelativeLayout) bindings[56]
      , (android.widget.RelativeLayout) bindings[37]
      , (android.widget.RelativeLayout) bindings[26]
      , (android.widget.RelativeLayout) bindings[27]
      , (android.widget.RelativeLayout) bindings[44]
      , (android.widget.RelativeLayout) bindings[31]
      , (android.widget.RelativeLayout) bindings[35]
      , (android.widget.RelativeLayout) bindings[62]
      , (android.widget.RelativeLayout) bindings[46]
      , (android.widget.RelativeLayout) bindings[52]
      , (android.widget.RelativeLayout) bindings[0]
      , (android.widget.ScrollView) bindings[32]
      , (android.widget.TextView) bindings[24]
      , (android.widget.TextView) bindings[20]
      , (android.widget.TextView) bindings[23]
      , (android.widget.TextView) bindings[61]
      , (android.widget.TextView) bindings[34]
      , (android.widget.TextView) bindings[51]
      , (android.widget.TextView) bindings[50]
      , (android.widget.TextView) bindings[54]
      , (android.widget.TextView) bindings[67]
      , (android.widget.TextView) bindings[69]
      , (android.widget.TextView) bindings[43]
      , (android.widget.TextView) bindings[71]
      , (android.widget.TextView) bindings[40]
      , (android.widget.TextView) bindings[58]
      , (android.widget.TextView) bindings[38]
      , (android.widget.TextView) bindings[45]
      , (android.widget.TextView) bindings[49]
      , (android.widget.TextView) bindings[36]
      , (android.widget.TextView) bindings[64]
      , (android.widget.TextView) bindings[47]
      , (android.widget.TextView) bindings[53]
      , (android.widget.TextView) bindings[29]
      , (com.vellerex.italk.gui.views.widgets.UserPresenceButton) bindings[19]
      );
    // Clears the tags mapBindings used to find slots 0 to 12, freeing each view's tag for other
    // code.
    this.buttonUpdateVersion.setTag(null);
    this.imageViewDarkLight.setTag(null);
    this.imageViewExit.setTag(null);
    this.imageViewHelp.setTag(null);
    this.imageViewLogOut.setTag(null);
    this.imageViewNotifications.setTag(null);
    this.imageViewPreferences.setTag(null);
    this.imageViewPrivacy.setTag(null);
    this.imageViewSettingBackground.setTag(null);
    this.imageViewSettings.setTag(null);
    this.imageViewSound.setTag(null);
    this.imageViewTechnicianSettings.setTag(null);
    this.rootView.setTag(null);
    // Stores this binding on the root view so it can be looked up from that view later.
    setRootTag(root);
    // Ensures the tints are applied without the caller having to request a rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Writing under the same lock that executeBindings reads under keeps a concurrent
    // snapshot-and-clear from losing this request.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // requestRebind defers the work; executePendingBindings() forces it at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // True from construction or invalidation until executeBindings zeroes the flags.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for every variableId and keeps nothing, so no call can change what
    // executeBindings produces.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields there is never a change to report, and false tells the base class
    // not to rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    // Copying then zeroing inside the lock means an invalidateAll arriving while the views update
    // sets the flag afresh and triggers another pass instead of being wiped.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // 0x1 is the only bit tested, so the tints are applied once per invalidation and reflect
    // whatever getPrimaryColor returns at that moment.
    if ((dirtyFlags & 0x1L) != 0) {
            // setBackgroundTintList exists on View only from API 21; below that the update button
            // keeps its layout background.
            if (getBuildSdkInt() >= 21) {
                // convertColorToColorStateList wraps the single colour int in a ColorStateList, so
                // the same tint applies in every view state.
                this.buttonUpdateVersion.setBackgroundTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext())));
            }
            // The other eleven views go through CustomBindingAdapter.setBackgroundTint with the
            // same primary colour and a second argument of 0; each call re-reads the colour from
            // the root view's Context.
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewDarkLight, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewExit, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewHelp, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewLogOut, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewNotifications, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewPreferences, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewPrivacy, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewSettingBackground, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewSettings, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewSound, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
            com.vellerex.italk.gui.binding.CustomBindingAdapter.setBackgroundTint(this.imageViewTechnicianSettings, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(this.getRoot().getContext()), 0);
    }
  }
  /**
   * Starts with every bit set; the initializer runs right after the superclass constructor
   * returns, before invalidateAll narrows it to 0x1, and every later read and write happens inside
   * synchronized(this).
   */
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
