/*
 * Location settings screen in which a checkbox turns location use on or off. Four numeric fields
 * are enabled only while it is checked: location interval, location threshold, hot-spot scan
 * interval and hot-spot validity default time. After the subclass binds the fields,
 * afterPreferences shows each field's value as its summary and matches the enabled state to the
 * checkbox. Later toggles go to preferenceBooleanChanged and text edits to prefStringChanged;
 * afterViews styles the list once a view exists.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.gui.views.widgets.ValidatedNumericEditTextPreference;

public class LocationSettingsFragment extends PreferenceFragmentCompat {

    /***************************************
     * members
     ***************************************/
    ValidatedNumericEditTextPreference prefLocationInterval,prefLocationThreshold,prefHotSpotScanInterval;
    /**
     * All five fields stay null until the subclass binds them by key.
     */
    ValidatedNumericEditTextPreference prefHotSpotValidityDefaultTime;
    CheckBoxPreference prefLocationEnabled;

    /**
     * After the view is created, set the background and the divider
     */
    void afterViews() {
        if (getView() != null && getActivity() != null) {
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));
            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));
            setDividerHeight(1);
        }
    }

    void afterPreferences() {
        setPreferenceValueToSummery(prefLocationInterval);
        setPreferenceValueToSummery(prefLocationThreshold);
        setPreferenceValueToSummery(prefHotSpotScanInterval);
        setPreferenceValueToSummery(prefHotSpotValidityDefaultTime);

        // Dereferences every field, so it assumes all five preferences exist in the XML. Unchecked
        // location greys out the four numeric fields from the start.
        prefLocationInterval.setEnabled(prefLocationEnabled.isChecked());
        prefLocationThreshold.setEnabled(prefLocationEnabled.isChecked());
        prefHotSpotScanInterval.setEnabled(prefLocationEnabled.isChecked());
        prefHotSpotValidityDefaultTime.setEnabled(prefLocationEnabled.isChecked());
    }

    /**
     * When location use preference value has changed
     *
     */
    void preferenceBooleanChanged(Preference pref, Boolean isChecked) {
        // Uses the argument because the listener runs before the checkbox stores its new state, so
        // isChecked would still give the old value.
        prefLocationInterval.setEnabled(isChecked);
        prefLocationThreshold.setEnabled(isChecked);
        prefHotSpotScanInterval.setEnabled(isChecked);
        prefHotSpotValidityDefaultTime.setEnabled(isChecked);
    }

    private void setPreferenceValueToSummery(EditTextPreference preference) {
        if (preference != null && preference.getText() != null && !preference.getText().isEmpty())
            preference.setSummary(preference.getText());
    }

    void prefStringChanged(String stringValue, Preference preference) {
        // A non-empty value becomes the summary; an empty or null value falls back to the default
        // summary.
        if (stringValue != null && !stringValue.isEmpty()) {
            preference.setSummary(stringValue);
        }else {
            setPreferenceDefaultSummary(preference);
        }
    }


    private void setPreferenceDefaultSummary(Preference preference) {
        if (preference == null) {
            return;
        }
        Resources resources = getResources();
        String defaultSummary = null;
        // Only the location interval key has a default summary here, so an empty value for the
        // other fields keeps whatever summary was shown before.
        if (preference.getKey().equals(resources.getString(R.string.key_pref_location_interval))) {
            defaultSummary = resources.getString(R.string.pref_location_interval_summary);
        }
        if (defaultSummary != null) {
            preference.setSummary(defaultSummary);
        }
    }

    /**
     * Left empty because the preferences are loaded in onCreate by the subclass.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {}
}
