/*
 * Root settings screen that styles its list and opens one sub-screen per settings category. Each
 * click handler builds the category's fragment through that fragment's builder and passes it to
 * showFragment. showFragment adds it into the placeholder container and records a back-stack
 * entry, so pressing back pops it and shows this screen again.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.SoundSettingsFragment_;
import com.vellerex.italk.gui.views.helpers.ColorTransparentHelper;

public class MainSettingFragment extends PreferenceFragmentCompat{


    View textViewDevelopedBy;



    /**
     * After the view is created, set the divider and the background
     */
    void afterViews() {
        // Styling needs both a view and an activity, so it is skipped while either is null.
        if (getView() != null && getActivity() != null) {
            //to remove the divider move null to divider
            setDivider(new ColorDrawable(ColorTransparentHelper.getColorWithAlpha(ContextCompat.getColor(getContext(), R.color.wb_bg_dark), 0.2f)));
            setDividerHeight(1);
            getView().setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.wb_bg_white));
        }
    }


    /**
     * Opens the general settings screen
     */
    void clickOnPrefGeneral() {
        showFragment(GeneralSettingsFragment_.builder().build());
    }

    void clickOnPrefSip() {
        showFragment(SipSettingsFragment_.builder().build());
    }

    void clickOnPrefVideo() {
        showFragment(VideoSettingFragment_.builder().build());
    }

    void clickOnPrefAudio() {
        showFragment(AudioSettingFragment_.builder().build());
    }

    void clickOnPrefNetwork() {
        showFragment(NetworkSettingFragment_.builder().build());
    }

    void clickOnPrefSoundSettings() {
        // The sound screen is opened with the microphone level shown and the switch controls
        // hidden.
        showFragment(SoundSettingsFragment_.builder().showMicrophoneLevel(true).showSwitchControls(false).build());
    }

    private void showFragment(Fragment fragment) {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() == null) return;
        // Uses add rather than replace, so this screen stays underneath. The back-stack entry is
        // named after the opened fragment's class.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.placeholder, fragment)
                .addToBackStack(fragment.getClass().getName())
                .commit();
    }

    /**
     * Left empty; this screen's preferences are not loaded here.
     */
    @Override
    public void onCreatePreferences(Bundle bundle, String s) {}
}
