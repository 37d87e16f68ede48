package com.pelberen.sdk.services.generalService.events;

import com.pelberen.sdk.models.VersionStatus;

/**
 * The result of an application version check.
 */
public class NewApplicationVersionEvent {

    public final VersionStatus versionStatus;

    public NewApplicationVersionEvent(VersionStatus versionStatus) {
        this.versionStatus = versionStatus;
    }
}
