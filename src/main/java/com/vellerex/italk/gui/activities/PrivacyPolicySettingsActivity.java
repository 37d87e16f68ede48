/*
 * Declares an activity with no members of its own, so everything it does comes from BaseActivity.
 */
package com.vellerex.italk.gui.activities;

public class PrivacyPolicySettingsActivity extends BaseActivity {
}
