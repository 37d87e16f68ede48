/*
 * An empty event type: an instance carries nothing beyond its class.
 */
package com.vellerex.italk.service.generalService;

public class DeviceLiftDetectedEvent {
}
