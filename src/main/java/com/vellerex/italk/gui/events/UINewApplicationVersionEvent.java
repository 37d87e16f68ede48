package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.VersionStatus;

/**
 * Carries the application version status, whether the user may still delay a mandatory update,
 * and whether this notice comes after such a delay ran out.
 */
public class UINewApplicationVersionEvent {

    private final VersionStatus versionStatus;
    private final boolean isUserCanDelay;
    private final boolean isAfterDelay;

    public UINewApplicationVersionEvent(VersionStatus versionStatus, boolean isUserCanDelay, boolean isAfterDelay) {
        this.versionStatus = versionStatus;
        this.isUserCanDelay = isUserCanDelay;
        this.isAfterDelay = isAfterDelay;
    }

    public VersionStatus getVersionStatus() {
        return versionStatus;
    }

    public boolean isUserCanDelay() {
        return isUserCanDelay;
    }

    public boolean isAfterDelay() {
        return isAfterDelay;
    }
}
