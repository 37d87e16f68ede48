/*
 * Holds app-level user settings on top of the SDK's SettingsModel: notification registration,
 * language, server environment, external push-to-talk use, screen wake on a PTT session, how an
 * incoming PTT is indicated and display mode. The no-argument constructor sets the defaults. The
 * copy constructor copies the SDK fields through super and then each field declared here.
 * Everything else is plain getters and setters.
 */
package com.vellerex.italk.service.models;

import com.pelberen.sdk.models.SettingsModel;
import com.pelberen.sdk.models.location.UserLocationMethod;

public class AppSettings extends SettingsModel {
    private boolean regNotifications;
    private LanguageType language;
    private EnvironmentType environmentType;
    /**
     * Boxed, unlike regNotifications, so the setter accepts null and the getter can return it;
     * unboxing that into a boolean throws.
     */
    private Boolean usingExternalPtt;
    private Boolean lightUpScreenOnPttSessionStart;
    private IncomingPttIndicationType incomingPttIndicationType;
    private DisplayMode displayMode;

    /**
     * Defaults are: no notification registration, default language, AWS environment, no external
     * PTT, no screen wake, open the app on incoming PTT, and the system display mode.
     */
    public AppSettings(){
        regNotifications = false;
        language = LanguageType.Default;
        environmentType = EnvironmentType.AWS;
        usingExternalPtt = false;
        lightUpScreenOnPttSessionStart = false;
        incomingPttIndicationType = IncomingPttIndicationType.open_app;
        displayMode = DisplayMode.System_default;
        // Stored with putInt, so no preference XML can give its default.
        setUserLocationMethod(UserLocationMethod.GPS);
    }

    /**
     * Copies field references, but every field here is an enum or an immutable Boolean, so later
     * setter calls on either object don't affect the other.
     */
    public AppSettings(AppSettings _setting){
        super(_setting);
        this.regNotifications = _setting.regNotifications;
        this.language = _setting.language;
        this.environmentType = _setting.environmentType;
        this.usingExternalPtt = _setting.usingExternalPtt;
        this.lightUpScreenOnPttSessionStart = _setting.lightUpScreenOnPttSessionStart;
        this.incomingPttIndicationType = _setting.incomingPttIndicationType;
        this.displayMode = _setting.displayMode;
    }

    public boolean isRegNotifications() {
        return regNotifications;
    }

    public void setRegNotifications(boolean regNotifications) {
        this.regNotifications = regNotifications;
    }

    public LanguageType getLanguage() {
        return language;
    }

    public void setLanguage(LanguageType language) {
        this.language = language;
    }

    public DisplayMode getDisplayMode() { return displayMode;}

    public void setDisplayMode(DisplayMode displayMode) {this.displayMode = displayMode;}

    public EnvironmentType getEnvironmentType() {
        return environmentType;
    }

    public void setEnvironmentType(EnvironmentType environmentType) {
        this.environmentType = environmentType;
    }

    public Boolean getUsingExternalPtt() { return usingExternalPtt; }

    public void setUsingExternalPtt(Boolean usingExternalPtt) { this.usingExternalPtt = usingExternalPtt; }

    public Boolean getLightUpScreenOnPttSessionStart() {
        return lightUpScreenOnPttSessionStart;
    }

    public IncomingPttIndicationType getIncomingPttIndicationType() {
        return incomingPttIndicationType;
    }

    public void setIncomingPttIndicationType(IncomingPttIndicationType incomingPttIndicationType) { this.incomingPttIndicationType = incomingPttIndicationType; }

    public void setLightUpScreenOnPttSessionStart(Boolean lightUpScreenOnPttSessionStart) { this.lightUpScreenOnPttSessionStart = lightUpScreenOnPttSessionStart; }
}
