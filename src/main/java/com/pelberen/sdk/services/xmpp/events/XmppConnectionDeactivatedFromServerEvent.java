package com.pelberen.sdk.services.xmpp.events;

/**
 * The server deactivated this device's connection; the user is logged out.
 */
public class XmppConnectionDeactivatedFromServerEvent {
}
