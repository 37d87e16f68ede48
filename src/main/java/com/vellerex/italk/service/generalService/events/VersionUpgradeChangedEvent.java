package com.vellerex.italk.service.generalService.events;

/**
 * Posted when the stored settings were written by an older application version.
 */
public class VersionUpgradeChangedEvent {

    public final int previousVersion;
    public final int currentVersion;

    public VersionUpgradeChangedEvent(int previousVersion, int currentVersion) {
        this.previousVersion = previousVersion;
        this.currentVersion = currentVersion;
    }
}
