/*
 * Both references are final, so a subscriber can compare the old and new settings field by field
 * and react only to what differs.
 */
package com.vellerex.italk.service.generalService.events;

import com.vellerex.italk.service.models.AppSettings;

/**
 * Carries the settings before and after a change.
 */
public class AppSettingsChangedEvent {

    public final AppSettings OldSettingsModel;
    public final AppSettings NewSettingsModel;

    public AppSettingsChangedEvent(AppSettings oldSettingsModel, AppSettings newSettingsModel) {
        this.OldSettingsModel = oldSettingsModel;
        this.NewSettingsModel = newSettingsModel;
    }
}
