/*
 * Forwards the emergency timer commands and the remaining-seconds query to the bound service. When
 * no service is bound, each command is ignored and getEmergencyLeftSeconds reports 0.
 */
package com.vellerex.italk.gui.managers;

import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;

public class EmergencyManager {
    ServiceConnectionManager serviceConnectionManager;

    public void resumeEmergencyTimer(){
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().resumeEmergencyTimer();
    }

    public void pauseEmergencyTimer() {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().pauseEmergencyTimer();
    }

    public void stopEmergencyTimer() {
        if (serviceConnectionManager.getBoundService() == null)
            return;
        serviceConnectionManager.getBoundService().stopEmergencyTimer();
    }

    /**
     * A result of 0 means either that no service is bound or that the service reports no time
     * left.
     */
    public int getEmergencyLeftSeconds(){
        if (serviceConnectionManager.getBoundService() == null)
            return 0;

        return serviceConnectionManager.getBoundService().getEmergencyLeftSeconds();
    }

    public void startEmergencyTimer(){
        if (serviceConnectionManager.getBoundService() == null)
            return;

        serviceConnectionManager.getBoundService().startEmergencyTimer();
    }
}
