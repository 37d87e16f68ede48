/*
 * Technician settings screen that keeps each preference's summary in step with its current value:
 * an environment type list, two version-interval text fields, and calls-mode and reply-mode lists.
 * The preference fields are filled in by the subclass after the preference XML is inflated, and it
 * then calls afterPreferences once to set the starting summaries. Later edits arrive through
 * preferenceIntChanged for the lists or prefStringChanged for the text fields. Only an environment
 * change is passed beyond the screen, to settingsManager; afterViews styles the list once a view
 * exists.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;
import com.vellerex.italk.service.models.EnvironmentType;

public class GeneralTechnicianSettingsFragment extends PreferenceFragmentCompat {

    /***************************************
     * members
     ***************************************/
    SettingsManager settingsManager;
    /**
     * Preference fields stay null until the subclass binds them by key, so nothing here may use
     * them before that lookup has run.
     */
    ListPreference prefEnvironmentType;
    EditTextPreference prefApplicationVersionInterval, prefNotifyRecommendedVersionInterval;
    ListPreference prefCallsMode, prefReplyMode;

    /**
     * After the view is created, set the background and the divider
     */
    void afterViews() {
        // The view and activity are both null before onCreateView and after the fragment detaches,
        // so styling is skipped then. The divider is the dark color at 0.2 alpha, one pixel high.
        if (getView() != null && getActivity() != null) {
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));
            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));
            setDividerHeight(1);
        }
    }

    void afterPreferences() {
        // Relies on all list fields being bound already, so it must run after the key lookups. It
        // uses each list's stored value to choose the entry text shown as the summary.
        setListSummary(prefEnvironmentType , R.array.listArrayTechnicianEnvironmentType , prefEnvironmentType.getValue());
        setPreferenceValueToSummery(prefApplicationVersionInterval);
        setPreferenceValueToSummery(prefNotifyRecommendedVersionInterval);
        setListSummary(prefCallsMode , R.array.listArrayCallsMode , prefCallsMode.getValue());
        setListSummary(prefReplyMode , R.array.listArrayReplyMode , prefReplyMode.getValue());

    }


    /**
     * When preference value Int Changed
     *
     * @param preference The preference that was changed
     * @param value      The new value
     */
    void preferenceIntChanged(Preference preference, int value) {
        Resources resources = getResources();
        // The branch is chosen by comparing the preference key with the key string resources, so
        // each list shares this one handler.
        if (preference.getKey().equals(resources.getString(R.string.key_pref_environment_type))) {
            setListSummary((ListPreference) preference , R.array.listArrayTechnicianEnvironmentType , String.valueOf(value));
            // The new int is converted with EnvironmentType.fromValue before it is stored; the
            // null check keeps a summary-only update when no manager was supplied.
            if (settingsManager != null) settingsManager.setEnvironmentType(EnvironmentType.fromValue(value));
        }else if (preference.getKey().equals(getResources().getString(R.string.key_pref_calls_mode))) {
            // The new value is used directly as the position in the entries array, so value 1
            // shows the second entry, without going through findIndexOfValue.
            prefCallsMode.setSummary(getResources().getStringArray(R.array.listArrayCallsMode)[value]);
        }else if (preference.getKey().equals(getResources().getString(R.string.key_pref_reply_mode))) {
            prefReplyMode.setSummary(getResources().getStringArray(R.array.listArrayReplyMode)[value]);
        }
    }



    void prefStringChanged(String stringValue, Preference preference) {
        // An empty or null entry leaves the previous summary in place.
        if (stringValue != null && !stringValue.isEmpty()) {
            preference.setSummary(stringValue);
        }
    }


    /**
     * set the entry of the given array that matches the list value as summary
     */
    private void setListSummary(ListPreference preference,int arrayId, String strIndex) {
        // set the summary
        int index = preference.findIndexOfValue(String.valueOf(strIndex));
        // findIndexOfValue gives -1 when the value is not among the list's entry values. The array
        // access then throws, and the catch logs it and leaves the summary unchanged.
        try {
            preference.setSummary(getResources().getStringArray(arrayId)[index]);
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), "could not set summary for new value " + strIndex);
        }
    }

    /**
     * Shows the stored text as the summary only when it is non-empty; otherwise the summary from
     * the XML stays.
     */
    private void setPreferenceValueToSummery(EditTextPreference preference) {
        if (preference != null && preference.getText() != null && !preference.getText().isEmpty())
            preference.setSummary(preference.getText());
    }

    /**
     * Left empty because the preferences are loaded in onCreate by the subclass instead.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {}
}
