package com.vellerex.italk.gui.activities;

import android.app.Activity;
import android.content.Intent;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.PhoneCodesFragment;
import com.vellerex.italk.gui.fragments.PhoneCodesFragment_;

/**
 * Hosts a PhoneCodesFragment for the login's phone-number step. The chosen code goes back to the
 * caller as the COUNTRY_CODE extra of a RESULT_OK result; closing without a choice cancels.
 */
public class PhoneCodesActivity extends BaseActivity implements PhoneCodesFragment.OnPhoneCodesFragmentListener {

    public static final String COUNTRY_CODE_EXTRA = "COUNTRY_CODE";

    public void afterViews() {
        // Added once; a re-created activity keeps the fragment the system restored.
        if (getSupportFragmentManager().findFragmentById(R.id.phoneCodesFragmentHolder) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.phoneCodesFragmentHolder, PhoneCodesFragment_.builder().build())
                    .commit();
        }
    }

    @Override
    public void closeActivity() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void onPhoneCodesSelected(String phoneCountryCode) {
        Intent data = new Intent();
        data.putExtra(COUNTRY_CODE_EXTRA, phoneCountryCode);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
