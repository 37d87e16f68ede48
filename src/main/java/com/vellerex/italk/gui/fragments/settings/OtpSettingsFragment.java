/*
 * Holds five URL edit-text preferences and keeps each preference's summary showing its current
 * text. OtpSettingsFragment_ fills the fields in its onCreate and then calls afterPreferences;
 * prefStringChanged handles later edits; afterViews styles the list once the view exists.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

public class OtpSettingsFragment extends PreferenceFragmentCompat {
    EditTextPreference prefSendOtpUrl;
    EditTextPreference prefReqeustUserTokenUrl;
    EditTextPreference prefReqeustAccessTokenUrl;
    EditTextPreference prefRequestWbAuthUrl;
    EditTextPreference prefRequestHttpOtpUrl;




    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    void afterViews() {
        // Called from the view-change notification, so it returns early when the view or activity
        // is gone.
        if (getView() != null && getActivity() != null) {
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));
            // The divider uses the dark background colour at 20% alpha.
            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));

            setDividerHeight(1);
        }
    }

    void afterPreferences() {
        setPreferenceValueToSummery(prefSendOtpUrl);
        setPreferenceValueToSummery(prefReqeustUserTokenUrl);
        setPreferenceValueToSummery(prefReqeustAccessTokenUrl);
        setPreferenceValueToSummery(prefRequestWbAuthUrl);
        setPreferenceValueToSummery(prefRequestHttpOtpUrl);
    }



    void prefStringChanged(String value,  Preference preference) {
        // A null or empty edit leaves the previous summary in place instead of blanking it.
        if (value != null && !value.isEmpty()) {
            preference.setSummary(value);
        }
    }

    private void setPreferenceValueToSummery(EditTextPreference editTextPreference) {
        // Null preferences and empty text are skipped, so a missing key or an unset URL keeps the
        // summary from the XML.
        if (editTextPreference != null && editTextPreference.getText() != null && !editTextPreference.getText().isEmpty()) {
            editTextPreference.setSummary(editTextPreference.getText());
        }
    }
}
