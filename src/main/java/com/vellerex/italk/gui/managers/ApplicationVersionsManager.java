package com.vellerex.italk.gui.managers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.pelberen.sdk.models.VersionStatus;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The installed version's status as the bound service reports it, the user's delay of a mandatory
 * update, and the two ways to get the new version: the Play store, or the download address in the
 * resources (none when it is empty).
 */
@EBean(scope = EBean.Scope.Singleton)
public class ApplicationVersionsManager {

    private static final String TAG = ApplicationVersionsManager.class.getSimpleName();

    @Bean
    ServiceConnectionManager serviceConnectionManager;

    @RootContext
    Context context;

    /** UP_TO_DATE while no service is bound. */
    private VersionStatus getVersionStatus() {
        if (serviceConnectionManager.getBoundService() == null
                || serviceConnectionManager.getBoundService().getApplicationVersionsService() == null) {
            return VersionStatus.UP_TO_DATE;
        }
        VersionStatus status = serviceConnectionManager.getBoundService().getApplicationVersionsService().getVersionStatus();
        return status != null ? status : VersionStatus.UP_TO_DATE;
    }

    public boolean isMandatoryUpdate() {
        return getVersionStatus() == VersionStatus.OUT_DATED;
    }

    public boolean isRecommendedUpdate() {
        return getVersionStatus() == VersionStatus.UPGRADE_AVAILABLE;
    }

    public boolean getUserDelayedMandatoryUpdate() {
        return serviceConnectionManager.getBoundService() != null
                && serviceConnectionManager.getBoundService().getUserDelayedMandatoryUpdate();
    }

    public boolean getUserCanDelayMandatoryUpdate() {
        return serviceConnectionManager.getBoundService() != null
                && serviceConnectionManager.getBoundService().getUserCanDelayMandatoryUpdate();
    }

    public void delayTheMandatoryUpdate() {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().delayTheMandatoryUpdate();
    }

    /**
     * The newest version's name. The service names no offered version, so it is known only while
     * the installed one is the newest; null otherwise.
     */
    public String getLastAvailableVersion() {
        if (getVersionStatus() != VersionStatus.UP_TO_DATE) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** Whether a store app answers this app's market page. */
    public boolean isGooglePlayAvailable() {
        return getMarketIntent().resolveActivity(context.getPackageManager()) != null;
    }

    public boolean isDownloadUrlAvailable() {
        return !TextUtils.isEmpty(getDownloadUrl());
    }

    public void openGooglePlayServiceToDownloadApp() {
        startActivity(getMarketIntent());
    }

    public void downloadAppNewVersionFromUrl() {
        String url = getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private String getDownloadUrl() {
        return context.getString(R.string.app_download_url).trim();
    }

    private Intent getMarketIntent() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    }

    private void startActivity(Intent intent) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "nothing opens " + intent.getData());
        }
    }
}
