package com.pelberen.sdk.services.callLogsService.events;

/**
 * The stored call logs changed; subscribers reload them.
 */
public class CallLogsChangedEvent {
}
