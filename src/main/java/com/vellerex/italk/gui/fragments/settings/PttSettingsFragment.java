/*
 * Settings screen for push-to-talk options that keeps each preference's summary line showing its
 * current value. afterPreferences fills every summary once the preference fields are bound. After
 * that, prefStringChanged refreshes text entries and preferenceIntChanged refreshes list entries
 * as the user edits them. A list entry stores an index as a string, and its summary is the label
 * at that index in the matching string array. afterViews only styles the list, so it does not
 * depend on the preference work.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

public class PttSettingsFragment extends PreferenceFragmentCompat{

    /**
     * Paints the list background and a divider in the dark colour at 20% alpha, 1 pixel high. It
     * is skipped when the view or the activity is gone, because both are needed to resolve the
     * colours.
     */
    void afterViews()
    {
        if(getView()!=null && getActivity() != null)
        {
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));

            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));
            setDividerHeight(1);
        }

    }

    /**
     * These fields stay null until they are assigned by key lookup after the preference XML is
     * loaded; the summary code below reads them directly.
     */
    ListPreference  prefPttType;
    ListPreference  prefCallsMode;
    ListPreference  prefReplyMode;
    EditTextPreference  prefPttOn;
    EditTextPreference  prefPttOff;
    EditTextPreference  prefActiveSpeakerNotificationTimeout;
    EditTextPreference  prefReplyModeReturnToDefaultTimeout;
    EditTextPreference  prefPttKeepAliveInterval;
    EditTextPreference  prefPttTimeout;

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    /**
     * Expects each list value to be a decimal index: a stored "1" selects the second label of its
     * array. A non-numeric value makes parseInt throw, and an index past the end of the array
     * throws ArrayIndexOutOfBoundsException.
     */
    void afterPreferences(){
        setPreferenceValueToSummery(prefPttOn);
        setPreferenceValueToSummery(prefPttOff);

        prefPttType.setSummary(
                getResources().
                        getStringArray(R.array.listArrayPttType)
                        [Integer.parseInt(prefPttType.getValue())]);

        setPreferenceValueToSummery(prefActiveSpeakerNotificationTimeout);
        setPreferenceValueToSummery(prefReplyModeReturnToDefaultTimeout);
        setPreferenceValueToSummery(prefPttKeepAliveInterval);
        setPreferenceValueToSummery(prefPttTimeout);

        prefCallsMode.setSummary(getResources()
                .getStringArray(R.array.listArrayCallsMode)
                [Integer.parseInt(prefCallsMode.getValue())]);

        prefReplyMode.setSummary(getResources()
                .getStringArray(R.array.listArrayReplyMode)
                [Integer.parseInt(prefReplyMode.getValue())]);
    }

    /**
     * A non-empty new value becomes the summary. A null or empty value restores the default help
     * text for that key.
     */
    void prefStringChanged(String prefValue, Preference preference){
        if(prefValue!=null && !prefValue.isEmpty())
            preference.setSummary(prefValue);
        else
            setPreferenceDefaultSummary(preference);
    }

    /**
     * Only the four keys below have a default text; any other key leaves the summary as it was.
     */
    private void setPreferenceDefaultSummary(Preference preference) {
        if (preference == null) return;

        Resources res = getResources();
        String preferenceDefaultSummery = null;
        String preferenceKey = preference.getKey();

        if (preferenceKey.equals(
                res.getString(R.string.key_pref_ptt_on)))
            preferenceDefaultSummery = res.getString(R.string.pref_auto_ptt_on_summary);

        else if (preferenceKey.equals(
                res.getString(R.string.key_pref_ptt_off)))
            preferenceDefaultSummery = res.getString(R.string.pref_auto_ptt_off_summary);

        else if (preferenceKey.equals(
                res.getString(R.string.key_pref_active_speaker_notification_timeout)))
            preferenceDefaultSummery = res.getString(R.string.pref_active_speaker_notification_timeout_summary);

        else if (preferenceKey.equals(
                res.getString(R.string.key_pref_reply_mode_return_to_default_group_timeout)))
            preferenceDefaultSummery = res.getString(R.string.pref_reply_mode_return_to_default_group_timeout_summary);

        if (preferenceDefaultSummery != null)
            preference.setSummary(preferenceDefaultSummery);
    }

    /**
     * prefValue is the index of the chosen entry. The three checks are independent, so only the
     * list whose key matches gets a new summary label.
     */
    void preferenceIntChanged(Preference preference, int prefValue){

        if(preference.getKey().equals(getResources().getString(R.string.key_pref_ptt_type)))
            prefPttType.setSummary(
                    getResources().
                            getStringArray(R.array.listArrayPttType)
                            [prefValue]);

        if(preference.getKey().equals(getResources().getString(R.string.key_pref_calls_mode)))
            prefCallsMode.setSummary(getResources().getStringArray(R.array.listArrayCallsMode)[prefValue]);

        if(preference.getKey().equals(getResources().getString(R.string.key_pref_reply_mode)))
            prefReplyMode.setSummary(getResources().getStringArray(R.array.listArrayReplyMode)[prefValue]);
    }

    /**
     * Leaves the XML summary in place when the text is null or empty, so blank fields still show
     * their help text.
     */
    private void setPreferenceValueToSummery(EditTextPreference preference) {
        if(preference != null && preference.getText()!=null)
            if (preference.getText() != null && !preference.getText().isEmpty())
                preference.setSummary(preference.getText());
    }

}
