package com.vellerex.italk.gui.fragments.settings;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;

public class PrivacyAndTermsSettingsFragment extends BaseSettingsPageFragment{

    ServiceConnectionManager serviceConnectionManager;
    ConstraintLayout constraintLayoutTermsAndConditions;
    ConstraintLayout constraintLayoutPrivacyPolicy;
    ConstraintLayout constraintLayoutLicense;
    ConstraintLayout constraintCopyright;

    DialogHelper dialogHelper;


    @Override
    public void onResume() {
        super.onResume();
        // The null checks cover a row view that has not been looked up yet or was cleared when the
        // view was destroyed.
        if (constraintLayoutTermsAndConditions!=null)
            constraintLayoutTermsAndConditions.setOnClickListener(v-> {
                navigate(R.id.nav_terms);
            });
        if (constraintLayoutPrivacyPolicy!=null)
            constraintLayoutPrivacyPolicy.setOnClickListener(v-> {
                navigate(R.id.nav_privacy_policy);
            });
        if (constraintLayoutLicense!=null)
            constraintLayoutLicense.setOnClickListener(v-> {
                navigate(R.id.nav_license);
            });
        if (constraintCopyright!=null)
            constraintCopyright.setOnClickListener(v-> {
                navigate(R.id.nav_copyright);
            });
    }

    @Override
    public void onPause() {
        // Removing the listeners drops the lambdas, which hold this fragment, while the page is
        // paused.
        super.onPause();
        if (constraintLayoutTermsAndConditions!=null)
            constraintLayoutTermsAndConditions.setOnClickListener(null);
        if (constraintLayoutPrivacyPolicy!=null)
            constraintLayoutPrivacyPolicy.setOnClickListener(null);
        if (constraintLayoutLicense!=null)
            constraintLayoutLicense.setOnClickListener(null);
        if (constraintCopyright!=null)
            constraintCopyright.setOnClickListener(null);
    }

    private void openImeiDialog() {
        // Reads the IMEI through the bound service's login metadata. Each step of the chain is
        // dereferenced without a check, so the manager must be injected and a service bound.
        String imei = serviceConnectionManager.getBoundService().getLoginService().getLoginMetaData().getImei();
        dialogHelper.showDeviceImeiDialog(getActivity(), imei);
    }

    @Override
    protected int getTitle() {
        return R.string.privacy_and_terms;
    }
}
