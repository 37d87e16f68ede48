package com.pelberen.sdk.models;

/**
 * The installed application version compared with the versions the server offers.
 */
public enum VersionStatus {
    UP_TO_DATE,
    UPGRADE_AVAILABLE,
    OUT_DATED
}
