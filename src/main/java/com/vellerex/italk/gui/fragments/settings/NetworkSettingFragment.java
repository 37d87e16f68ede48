package com.vellerex.italk.gui.fragments.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

/**
 * Technician network settings: the RTCP time-out and the net keeper with its intervals. Each
 * switch enables the fields that depend on it, and each text field shows its value as summary.
 * NetworkSettingFragment_ binds the fields and wires the listeners.
 */
public class NetworkSettingFragment extends PreferenceFragmentCompat {

    CheckBoxPreference prefEnabledRtcpTimeOut;
    EditTextPreference prefRtcpTimeOut;
    CheckBoxPreference prefEnableNetKeeper;
    EditTextPreference prefNetKeeperInterval;
    EditTextPreference prefNetSwitchInterval;
    EditTextPreference prefNetSwitchSleepTime;
    EditTextPreference prefNetKeeperStartDelay;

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

    /**
     * Summaries and enabled states from the stored values, once every field is bound.
     */
    void afterPreferences() {
        setPreferenceValueToSummary(prefRtcpTimeOut);
        setPreferenceValueToSummary(prefNetKeeperInterval);
        setPreferenceValueToSummary(prefNetSwitchInterval);
        setPreferenceValueToSummary(prefNetSwitchSleepTime);
        setPreferenceValueToSummary(prefNetKeeperStartDelay);
        if (prefEnabledRtcpTimeOut != null) {
            setRtcpFieldsEnabled(prefEnabledRtcpTimeOut.isChecked());
        }
        if (prefEnableNetKeeper != null) {
            setNetKeeperFieldsEnabled(prefEnableNetKeeper.isChecked());
        }
    }

    /**
     * The RTCP switch; isChecked is the new state, before it is stored.
     */
    void preferenceBooleanChanged(Preference preference, Boolean isChecked) {
        setRtcpFieldsEnabled(isChecked);
    }

    void preferenceNetKeeperBooleanChanged(Preference preference, Boolean isChecked) {
        setNetKeeperFieldsEnabled(isChecked);
    }

    /**
     * Non-empty input becomes the summary; empty input clears it.
     */
    void prefStringChanged(String stringValue, Preference preference) {
        preference.setSummary(stringValue != null && !stringValue.isEmpty() ? stringValue : null);
    }

    private void setRtcpFieldsEnabled(boolean enabled) {
        if (prefRtcpTimeOut != null) prefRtcpTimeOut.setEnabled(enabled);
    }

    private void setNetKeeperFieldsEnabled(boolean enabled) {
        if (prefNetKeeperInterval != null) prefNetKeeperInterval.setEnabled(enabled);
        if (prefNetSwitchInterval != null) prefNetSwitchInterval.setEnabled(enabled);
        if (prefNetSwitchSleepTime != null) prefNetSwitchSleepTime.setEnabled(enabled);
        if (prefNetKeeperStartDelay != null) prefNetKeeperStartDelay.setEnabled(enabled);
    }

    private void setPreferenceValueToSummary(EditTextPreference preference) {
        if (preference != null && preference.getText() != null && !preference.getText().isEmpty()) {
            preference.setSummary(preference.getText());
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {
    }
}
