package com.vellerex.italk.gui.events;

import com.pelberen.sdk.models.OrganizationProfile;

/**
 * Carries the loaded organization profile in a public field; it may be null.
 */
public class UIOrganizationProfileLoadedEvent {

    public final OrganizationProfile organizationProfile;

    public UIOrganizationProfileLoadedEvent(OrganizationProfile organizationProfile) {
        this.organizationProfile = organizationProfile;
    }
}
