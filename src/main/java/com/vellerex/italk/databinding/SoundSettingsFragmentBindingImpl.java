/*
 * Ties the sound settings layout to its binding object and paints its controls in the theme's
 * primary color. The constructor has mapBindings fill 38 slots, 19 of them by view id, and passes
 * them to SoundSettingsFragmentBinding. It then clears the tags of the other 19 views and calls
 * invalidateAll. invalidateAll sets the single dirty bit and requests a rebind, and
 * executeBindings later consumes that bit to tint eight icons and two seek bars and to color the
 * reset text and seven switches. With no variables or observed fields, only invalidateAll starts a
 * new pass.
 */
package com.vellerex.italk.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;

public class SoundSettingsFragmentBindingImpl extends SoundSettingsFragmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Lists only the views looked up by id, in slots 19 to 37. Slots 0 to 18 hold the 19 views
        // whose tags the constructor clears, and mapBindings fills those without this map. A view
        // added here needs a free slot below 38 and a matching constructor argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.relativeLayoutPttVibrationOnIncoming, 19);
        sViewsWithIds.put(R.id.textViewPttVibrationOnIncoming, 20);
        sViewsWithIds.put(R.id.relativeLayoutAutoPlayOnBluetooth, 21);
        sViewsWithIds.put(R.id.textViewUseSpeaker, 22);
        sViewsWithIds.put(R.id.relativeLayoutPttDuringCellularCall, 23);
        sViewsWithIds.put(R.id.textViewPttDuringCellularCall, 24);
        sViewsWithIds.put(R.id.relativeLayoutPttBipOnIncoming, 25);
        sViewsWithIds.put(R.id.textViewPttBipOnIncoming, 26);
        sViewsWithIds.put(R.id.relativeLayoutPttBipOnOut, 27);
        sViewsWithIds.put(R.id.textViewPttBipOnOut, 28);
        sViewsWithIds.put(R.id.relativeLayoutEarphonesLock, 29);
        sViewsWithIds.put(R.id.textViewEarphonesLock, 30);
        sViewsWithIds.put(R.id.relativeLayoutSoundBoost, 31);
        sViewsWithIds.put(R.id.textViewSoundBoost, 32);
        sViewsWithIds.put(R.id.linearLayoutPjVolumeSettings, 33);
        sViewsWithIds.put(R.id.relativeLayoutGainVolumeSettingsPart, 34);
        sViewsWithIds.put(R.id.linearLayoutMicrophoneVolumeSettings, 35);
        sViewsWithIds.put(R.id.relativeLayoutMicrophoneVolumeSettingsPart, 36);
        sViewsWithIds.put(R.id.microphoneLevel, 37);
    }

    /**
     * Bit 0x1 is the only flag read here. -1L sets every bit, so the binding counts as pending
     * from the start, and the constructor's invalidateAll narrows it to 0x1.
     */
    private long mDirtyFlags = -1L;

    public SoundSettingsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 38 is the slot count: one past 37, the highest index used in the map.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 38, sIncludes, sViewsWithIds));
    }
    private SoundSettingsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed fields. The views follow the parent constructor's field
        // order, not slot order: slot 3 comes first and slot 0 appears twenty-fourth.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.LinearLayout) bindings[35]
            , (android.widget.LinearLayout) bindings[33]
            , (android.widget.TextView) bindings[37]
            , (android.widget.SeekBar) bindings[17]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[29]
            , (android.widget.RelativeLayout) bindings[34]
            , (android.widget.RelativeLayout) bindings[36]
            , (android.widget.RelativeLayout) bindings[25]
            , (android.widget.RelativeLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[23]
            , (android.widget.RelativeLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[31]
            , (android.widget.TextView) bindings[18]
            , (android.widget.SeekBar) bindings[15]
            , (android.widget.LinearLayout) bindings[0]
            , (androidx.appcompat.widget.SwitchCompat) bindings[4]
            , (androidx.appcompat.widget.SwitchCompat) bindings[12]
            , (androidx.appcompat.widget.SwitchCompat) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[10]
            , (androidx.appcompat.widget.SwitchCompat) bindings[6]
            , (androidx.appcompat.widget.SwitchCompat) bindings[2]
            , (androidx.appcompat.widget.SwitchCompat) bindings[14]
            , (android.widget.TextView) bindings[30]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[28]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[22]
            );
        // Clears the layout tags that located these 19 views once mapBindings has read them. The
        // id-mapped views are left as they are.
        this.imageViewAutoPlayOnBluetooth.setTag(null);
        this.imageViewEarphonesLock.setTag(null);
        this.imageViewMicrophoneVolume.setTag(null);
        this.imageViewPttBipOnIncoming.setTag(null);
        this.imageViewPttBipOnOut.setTag(null);
        this.imageViewPttDuringCellularCall.setTag(null);
        this.imageViewPttVibrationOnIncoming.setTag(null);
        this.imageViewSoundBoost.setTag(null);
        this.microphoneVolumeSeekBar.setTag(null);
        this.resetToDefaults.setTag(null);
        this.seekBarGainVolume.setTag(null);
        this.soundSettingsParameters.setTag(null);
        this.switchAutoPlayOnBluetooth.setTag(null);
        this.switchEarphonesLockPTT.setTag(null);
        this.switchPttBipOnIncoming.setTag(null);
        this.switchPttBipOnOut.setTag(null);
        this.switchPttDuringCellularCall.setTag(null);
        this.switchPttVibrationOnIncoming.setTag(null);
        this.switchSoundBoost.setTag(null);
        // Stores this binding on the root so it can be looked up from that view. invalidateAll
        // comes last because the pass it schedules reads the view fields assigned above.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The bit is set, not counted, so several calls before a pass still apply the colors only
        // once in that pass.
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads the flags under the same lock that invalidateAll and executeBindings use, so it
        // sees a pass as done once that pass has cleared them.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, and every id is reported as set.
        boolean variableSet = true;
        
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With zero observed fields there is nothing to react to, so every change is reported as
        // unhandled.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copies and clears the flags in one locked step, then works on the copy. An invalidateAll
        // arriving mid-pass therefore sets the bit again and earns another pass instead of being
        // lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // After invalidateAll, dirtyFlags is 0x1 and 0x1 & 0x1 = 1, so the block runs. A pass with
        // nothing pending sees 0 and skips both blocks.
        if ((dirtyFlags & 0x1L) != 0) {
            // tint lists are only available from API 21
            if (getBuildSdkInt() >= 21) {
                // Each setter turns the theme primary color, read from the root's context, into a
                // single-color state list. The color is read anew for each of the twelve setters.
                // Below API 21 this whole group is skipped, and the icons and seek bars keep their
                // drawable colors.
                this.imageViewAutoPlayOnBluetooth.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewEarphonesLock.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewMicrophoneVolume.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewPttBipOnIncoming.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewPttBipOnOut.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewPttDuringCellularCall.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewPttVibrationOnIncoming.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.imageViewSoundBoost.setImageTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                // Each seek bar gets the color on both its progress track and its thumb.
                this.microphoneVolumeSeekBar.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.microphoneVolumeSeekBar.setThumbTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.seekBarGainVolume.setProgressTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
                this.seekBarGainVolume.setThumbTintList(androidx.databinding.adapters.Converters.convertColorToColorStateList(com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext())));
            }
        }
        // Uses the same bit as the block above and runs on every API level; only the version check
        // separates the two blocks.
        if ((dirtyFlags & 0x1L) != 0) {
                // Passes the wb_bg_dark color, resolved through the button's own context, and the
                // theme primary color, with 0 as the third and fifth arguments. How each argument
                // is used is decided by CustomBindingAdapter.setTextColor.
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setTextColor(this.resetToDefaults, getColorFromResource(resetToDefaults, R.color.wb_bg_dark), 0, com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()), 0);
                // Each of the seven switches gets the same pair of colors: wb_bg_menu_item,
                // resolved through that switch's context, and the theme primary color.
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchAutoPlayOnBluetooth, getColorFromResource(switchAutoPlayOnBluetooth, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchEarphonesLockPTT, getColorFromResource(switchEarphonesLockPTT, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchPttBipOnIncoming, getColorFromResource(switchPttBipOnIncoming, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchPttBipOnOut, getColorFromResource(switchPttBipOnOut, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchPttDuringCellularCall, getColorFromResource(switchPttDuringCellularCall, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchPttVibrationOnIncoming, getColorFromResource(switchPttVibrationOnIncoming, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
                com.vellerex.italk.gui.binding.CustomBindingAdapter.setSwitchCompatColor(this.switchSoundBoost, getColorFromResource(switchSoundBoost, R.color.wb_bg_menu_item), com.vellerex.italk.gui.views.helpers.ThemeColorsHelper.getPrimaryColor(getRoot().getContext()));
        }
    }
}
