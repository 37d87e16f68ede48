package com.vellerex.italk.gui.events;

import com.vellerex.italk.service.models.AppSettings;

/**
 * Carries the settings before and after a change, so subscribers can compare fields.
 */
public class UISettingsChangedEvent {

    private final AppSettings oldSettingsModel;
    private final AppSettings newSettingsModel;

    public UISettingsChangedEvent(AppSettings oldSettingsModel, AppSettings newSettingsModel) {
        this.oldSettingsModel = oldSettingsModel;
        this.newSettingsModel = newSettingsModel;
    }

    public AppSettings getOldSettingsModel() {
        return oldSettingsModel;
    }

    public AppSettings getNewSettingsModel() {
        return newSettingsModel;
    }
}
