/*
 * Settings screen for video. The maximum-bandwidth list is enabled only while the video checkbox
 * is checked, and its summary names the bandwidth for the stored value. afterPreferences sets the
 * initial state, and the two change handlers keep it current.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.pelberen.sdk.models.sip.VideoMaxBandWidth;

public class VideoSettingFragment extends PreferenceFragmentCompat {


    void afterViews() {
        if (getView() != null && getActivity() != null) {
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));

            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));
            setDividerHeight(1);
        }

    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    /**
     * Enables the bandwidth list from the new checkbox value, whichever preference reported the
     * change.
     */
    void preferenceBooleanChanged(Preference preference, Boolean value) {
        prefMaxBandWidth.setEnabled(value);
    }

    void preferenceIntChanged(Preference preference, int prefValue) {
        if (preference.getKey().equals(getResources().getString(R.string.key_pref_max_band_width))) {
            setMaxBandWidthSummery(prefValue);
        }
    }

    /**
     * A value with no matching VideoMaxBandWidth leaves the summary unchanged.
     */
    private void setMaxBandWidthSummery(int prefValue) {
        VideoMaxBandWidth videoMaxBandWidth = VideoMaxBandWidth.fromValue(prefValue);
        if (videoMaxBandWidth != null)
            prefMaxBandWidth.setSummary(videoMaxBandWidth.toString());
    }

    CheckBoxPreference prefVideoEnabled;
    ListPreference prefMaxBandWidth;

    /**
     * A missing or empty stored value skips the summary but still syncs the enabled state with the
     * checkbox.
     */
    void afterPreferences() {
        if (prefMaxBandWidth.getValue() != null && !prefMaxBandWidth.getValue().isEmpty()) {
            setMaxBandWidthSummery(Integer.parseInt(prefMaxBandWidth.getValue()));
        }
        prefMaxBandWidth.setEnabled(prefVideoEnabled.isChecked());
    }

}
