/*
 * Hosts the technician settings screens as fragments in one placeholder. afterViews clears the
 * back stack and adds the general settings fragment as its first entry. Back and the toolbar's up
 * button both go through handleBackButton, which reports a settings change and finishes at the
 * root. Otherwise it pops the top fragment, recreating the activity when languageType differs from
 * the display language after a sub-screen closes.
 */
package com.vellerex.italk.gui.activities;

import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.settings.GeneralTechnicianSettingsFragment;
import com.vellerex.italk.gui.fragments.settings.GeneralTechnicianSettingsFragment_;

public class TechnicianSettingsActivity extends BaseActivity {

    Toolbar toolbar;

    TextView textViewDevelopedBy;

    protected void afterViews() {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Popping any earlier entries keeps the general fragment as the single root, which
        // handleBackButton relies on when it finishes at a count of one.
        cleanFragmentBackStack();
        GeneralTechnicianSettingsFragment italkSettingsFragment = GeneralTechnicianSettingsFragment_.builder().build();
        getSupportFragmentManager().beginTransaction().replace(R.id.placeholderMainSettings, italkSettingsFragment)
                .addToBackStack(GeneralTechnicianSettingsFragment_.class.getName()).commit();
        setTitle(R.string.title_activity_technician_settings);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                handleBackButton();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackButton();
    }

    private String getTopFragmentName() {
        // Index of the newest entry; an empty stack gives -1 and returns null.
        int entryIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;
        if (entryIndex >= 0 && getSupportFragmentManager().getBackStackEntryCount() > entryIndex) {
            return getSupportFragmentManager().getBackStackEntryAt(entryIndex).getName();
        }
        return null;
    }

    private void cleanFragmentBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack is asynchronous, so the count stays fixed during the loop and one pop is
        // queued per existing entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++)
            fragmentManager.popBackStack();
    }

    private void handleBackButton() {
        // Runs on every back or up press, before deciding whether to leave.
        settingsManager.settingsChange();
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            finish();
        } else {
            String fragmentNameForClose = getTopFragmentName();
            getSupportFragmentManager().popBackStack();
            // Example: with entries [general, other] and languageType differing from the display
            // language, back pops other, clears the stack and recreates the activity; closing the
            // general fragment itself never recreates.
            if (fragmentNameForClose != null && !fragmentNameForClose.equals(GeneralTechnicianSettingsFragment_.class.getName())) {
                if (languageType != languageManager.getDisplayLanguage()) {
                    cleanFragmentBackStack();
                    recreate();
                }
            }
        }
    }
}
