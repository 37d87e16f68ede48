/*
 * Relays every broadcast it receives to the GENERAL event bus as a new TimeFrameAlarmEvent.
 */
package com.pelberen.sdk.services.timeFrameService

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import timeframe.TimeFrameAlarmEvent

import com.pelberen.sdk.models.EventBusType

import eventbus.EventBus

class TimeFrameAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // The context and intent are ignored, so each delivery posts one event.
        EventBus.getInstance(EventBusType.GENERAL).post(TimeFrameAlarmEvent())
    }
}
