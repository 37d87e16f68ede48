package com.pelberen.sdk.services.generalService;

import com.pelberen.sdk.models.VersionStatus;

/**
 * The installed version compared with what the server offers. The operator's server publishes no
 * versions, so the installed one is the latest.
 */
public class ApplicationVersionsService {

    private final VersionStatus versionStatus = VersionStatus.UP_TO_DATE;

    public VersionStatus getVersionStatus() {
        return versionStatus;
    }
}
