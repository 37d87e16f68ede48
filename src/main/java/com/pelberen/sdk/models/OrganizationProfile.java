package com.pelberen.sdk.models;

/**
 * The branding of the user's organization: its primary colour (a colour code string) and the path
 * of its logo.
 */
public class OrganizationProfile {
    private final String color;
    private final String logoPath;

    public OrganizationProfile(String color, String logoPath) {
        this.color = color;
        this.logoPath = logoPath;
    }

    public String getColor() {
        return color;
    }

    public String getLogoPath() {
        return logoPath;
    }
}
