package com.vellerex.italk.gui.managers;

import com.pelberen.sdk.models.presence.PresenceMode;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Turns the users' presence feed on and off and asks for one user's presence; the answers arrive
 * as UIUsersPelbeRenPresencesChangedEvent. Nothing happens while no service is bound.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PelbeRenPresenceManager {

    @Bean
    ServiceConnectionManager serviceConnectionManager;

    public void setEnableUsersPresence(boolean enable) {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().setEnableUsersPresence(enable);
    }

    /** Away (true) from available, or available again (false) from away; other modes stay. */
    public void setAwayStatus(boolean away) {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        PresenceMode mode = serviceConnectionManager.getBoundService().getLastPresence().getPresenceMode();
        if (mode == (away ? PresenceMode.available : PresenceMode.away)) {
            serviceConnectionManager.getBoundService().setPresenceMode(away ? PresenceMode.away : PresenceMode.available);
        }
    }

    public void requestPelbeRenPresence(String userId) {
        if (serviceConnectionManager.getBoundService() == null) {
            return;
        }
        serviceConnectionManager.getBoundService().requestPelbeRenPresence(userId);
    }
}
