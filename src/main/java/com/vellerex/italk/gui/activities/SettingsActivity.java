/*
 * Hosts the settings screens as a fragment back stack rooted at the main settings fragment.
 * afterViews empties the stack and pushes the main fragment. The toolbar up arrow and the system
 * back both route to handleBackButton. That method pops a sub-screen, recreates the activity when
 * the display language changed, or finishes when the root screen is showing.
 */
package com.vellerex.italk.gui.activities;

import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.settings.MainSettingFragment;
import com.vellerex.italk.gui.fragments.settings.MainSettingFragment_;

public class SettingsActivity extends BaseActivity {

    Toolbar toolbar;

    protected void afterViews() {

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Emptying the stack first leaves the main fragment as its only entry, and
        // handleBackButton treats that single entry as the root.
        cleanFragmentBackStack();
        MainSettingFragment mainSettingFragment = MainSettingFragment_.builder().build();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.placeholderMainSettings, mainSettingFragment)
                .addToBackStack(MainSettingFragment_.class.getName())
                .commit();

        setTitle(R.string.title_activity_setting);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBackButton();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        handleBackButton();
    }

    private String getTopFragmentName() {
        // The index is clamped to 0; on an empty stack the lookup throws and an empty name is
        // returned instead.
        int currentStackIndex = getSupportFragmentManager().getBackStackEntryCount() - 1;

        if (currentStackIndex < 0) {
            currentStackIndex = 0;
        }

        try {
            return getSupportFragmentManager().getBackStackEntryAt(currentStackIndex).getName();
        } catch (Exception e) {
            return "";
        }
    }

    private void cleanFragmentBackStack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // popBackStack only enqueues its pop, so the count holds steady during the loop and one
        // pop is queued per entry.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
            fragmentManager.popBackStack();
        }
    }

    private void handleBackButton() {
        settingsManager.settingsChange();
        String currentTopFragmentTag = getTopFragmentName();
        // For example, with the stack [main, language] the count is 2, so the top entry is popped;
        // a count of 1 means the main screen is showing and the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() != 1 && currentTopFragmentTag != null) {
            getSupportFragmentManager().popBackStack();
            if (!TextUtils.isEmpty(currentTopFragmentTag) && !currentTopFragmentTag.equals(MainSettingFragment_.class.getName())) {
                // Leaving a sub-screen while the display language differs from languageType clears
                // the stack and recreates the activity, so it redraws in that language.
                if (languageType != languageManager.getDisplayLanguage()) {
                    cleanFragmentBackStack();
                    recreate();
                }
            }
        } else {
            finish();
        }
    }
}
