/*
 * Settings page with rows that navigate to the provider policy and developer privacy screens, and
 * a third row that shows the device IMEI in a dialog. Click listeners exist only between onResume
 * and onPause, and any row whose view field is null is skipped. The subclass supplies the views
 * and the injected service connection manager and dialog helper.
 */
package com.vellerex.italk.gui.fragments.settings;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;

public class PrivacyPolicySettingsFragment extends BaseSettingsPageFragment{
    ServiceConnectionManager serviceConnectionManager;
    DialogHelper dialogHelper;
    ConstraintLayout constraintLayoutProvider;
    ConstraintLayout constraintLayoutDevelopers;
    ConstraintLayout constraintLayoutDeviceInfo;

    @Override
    public void onResume() {
        super.onResume();
        if (constraintLayoutProvider!=null)
            constraintLayoutProvider.setOnClickListener(v-> {
                navigate(R.id.nav_provider_policy);
            });
        if (constraintLayoutDevelopers!=null)
            constraintLayoutDevelopers.setOnClickListener(v-> {
                navigate(R.id.nav_develop_privacy);
            });
        if (constraintLayoutDeviceInfo!=null)
            constraintLayoutDeviceInfo.setOnClickListener(v-> {
                // The IMEI is read when the row is tapped, not when the page resumes.
                showDeviceImeiDialog();
            });
    }


    @Override
    public void onPause() {
        super.onPause();
        if (constraintLayoutProvider!=null)
            constraintLayoutProvider.setOnClickListener(null);
        if (constraintLayoutDevelopers!=null)
            constraintLayoutDevelopers.setOnClickListener(null);
        if (constraintLayoutDeviceInfo!=null)
            constraintLayoutDeviceInfo.setOnClickListener(null);
    }

    private void showDeviceImeiDialog() {
        // Each call in the chain is dereferenced directly, so a bound service with login metadata
        // must be present when the row is tapped.
        String imei = serviceConnectionManager.getBoundService().getLoginService().getLoginMetaData().getImei();
        dialogHelper.showDeviceImeiDialog(getActivity(), imei);
    }

    @Override
    protected int getTitle() {
        return R.string.privacy_policy;
    }
}
