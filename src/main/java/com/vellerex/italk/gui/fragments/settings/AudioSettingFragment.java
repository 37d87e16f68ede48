package com.vellerex.italk.gui.fragments.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

/**
 * Technician settings page for the audio settings. The preferences come from preferences_audio, added by AudioSettingFragment_; SettingsService
 * applies each stored change.
 */
public class AudioSettingFragment extends PreferenceFragmentCompat {

    /**
     * After the view is created, set the background and the divider
     */
    void afterViews() {
        if (getView() != null && getActivity() != null) {
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));
            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));
            // Must follow setDivider, which resets the height to the ColorDrawable's missing
            // intrinsic height.
            setDividerHeight(1);
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    }
}
