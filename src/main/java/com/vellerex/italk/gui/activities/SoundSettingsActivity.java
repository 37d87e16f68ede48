/*
 * Shows sound settings by placing a SoundSettingsFragment, with the microphone level hidden, into
 * its holder once views exist, and makes Back close the whole screen.
 */
package com.vellerex.italk.gui.activities;

import androidx.fragment.app.FragmentTransaction;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.SoundSettingsFragment;
import com.vellerex.italk.gui.fragments.SoundSettingsFragment_;

public class SoundSettingsActivity extends BaseActivity {

    public void afterViews() {
        SoundSettingsFragment soundSettingsFragment = SoundSettingsFragment_.builder().showMicrophoneLevel(false).build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.soundSettingsFragmentHolder, soundSettingsFragment).addToBackStack(soundSettingsFragment.getClass().getName()).commit();
    }

    /**
     * Finishes at once instead of first popping the fragment transaction added in afterViews,
     * which would leave the holder empty.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
