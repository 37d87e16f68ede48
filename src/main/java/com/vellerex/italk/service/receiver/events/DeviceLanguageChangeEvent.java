package com.vellerex.italk.service.receiver.events;

/**
 * The device locale changed; nothing is carried.
 */
public class DeviceLanguageChangeEvent {
}
