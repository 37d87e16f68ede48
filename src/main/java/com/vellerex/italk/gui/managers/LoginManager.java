/*
 * Wraps the login service of the bound iTalk service for the UI. Every query falls back to a
 * neutral value (None, null or false), and every action returns quietly when no service is bound,
 * so callers can ask at any time, including before binding completes. Its three collaborators are
 * assigned by LoginManager_.init_. Logout, exit and the server-deactivation event also clear the
 * settings and technician-settings flags kept in ApplicationDataManager.
 */
package com.vellerex.italk.gui.managers;

import com.vellerex.italk.gui.events.UIConnectionDeactivatedFromServerEvent;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.service.iTalkService;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.models.LoginMetaData;
import com.pelberen.sdk.models.LoginType;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LoginManager {

    private final String TAG = LoginManager.class.getSimpleName();

    /**
     * Assigned by LoginManager_.init_ right after construction; null before that.
     */
    ServiceConnectionManager serviceConnectionManager;
    ApplicationDataManager applicationDataManager;
    DisplayAppManager displayAppManager;

    public LoginManager() {
        // Registers on the default bus so onEvent below receives
        // UIConnectionDeactivatedFromServerEvent.
        EventBus.getDefault().register(this);
    }

    public LoginState getLoginState() {
        if (serviceConnectionManager.getBoundService() == null) {
            return LoginState.None;
        } else {
            return serviceConnectionManager.getBoundService().getLoginService().getLoginState();
        }
    }

    public LoginReason getLoginReason() {
        if (serviceConnectionManager.getBoundService() == null) {
            return LoginReason.None;
        } else {
            return serviceConnectionManager.getBoundService().getLoginService().getLoginReason();
        }
    }

    public LoginMetaData getLoginMetaData() {
        if (serviceConnectionManager.getBoundService() == null) {
            return null;
        } else {
            return serviceConnectionManager.getBoundService().getLoginService().getLoginMetaData();
        }
    }

    /**
     * Credentials go straight to the login service; with no bound service the attempt is dropped
     * without any signal to the caller.
     */
    public void login(String username, String password) {

        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }

        serviceConnectionManager.getBoundService().getLoginService().login(username, password);
    }

    public void login() {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }

        serviceConnectionManager.getBoundService().getLoginService().login();
    }

    /**
     * Local cleanup runs first and happens even when unbound: stored display preferences are
     * cleared and both settings flags hidden. Only then is the service asked to log out, with true
     * passed through unchanged.
     */
    public void logout() {
        displayAppManager.clearSharedPreferencesFile();
        applicationDataManager.setShowSettings(false);
        applicationDataManager.setShowTechnicianSettings(false);
        if(serviceConnectionManager == null){
            return;
        }
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().logout(true);
    }

    /**
     * Returns false when no service is bound, so the caller knows no exit was requested; the
     * settings flags are hidden either way.
     */
    public boolean exit() {
        applicationDataManager.setShowSettings(false);
        applicationDataManager.setShowTechnicianSettings(false);
        if (serviceConnectionManager.getBoundService() == null) {
            return false;
        } else {
            serviceConnectionManager.getBoundService().exit();
            return true;
        }
    }

    /**
     * The OAuth login page's go-between: the bound service, whose login service runs the OAuth
     * login. Null while unbound.
     */
    public iTalkService getRedirectionMediator() {
        return serviceConnectionManager.getBoundService();
    }

    public void requestOtp(String phoneNumber) {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getLoginService().requestOtp(phoneNumber);
    }

    /**
     * Null means unbound, not a particular login type.
     */
    public LoginType getLoginType() {
        if (serviceConnectionManager.getBoundService() == null) {
            return null;
        }
        return serviceConnectionManager.getBoundService().getLoginService().getLoginType();
    }

    public void setVerificationId(String verificationId) {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().getLoginService().setVerificationId(verificationId);
    }

    /**
     * Reads the login service's IMEI flag and reports false whenever no service is bound.
     */
    public boolean isImeiLogin() {
        if (serviceConnectionManager.getBoundService() == null) {
            return false;
        }
        return serviceConnectionManager.getBoundService().getLoginService().getIsImeiLogin();
    }

    /**
     * When the server deactivates this connection, both settings flags are hidden; nothing is sent
     * to the service.
     */
    @Subscribe
    public void onEvent(UIConnectionDeactivatedFromServerEvent event) {
        applicationDataManager.setShowSettings(false);
        applicationDataManager.setShowTechnicianSettings(false);
    }
}
