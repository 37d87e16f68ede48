/*
 * Relays every broadcast it receives to the GENERAL event bus as a new LocationAlarmEvent.
 */
package com.pelberen.sdk.services.Location

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.pelberen.sdk.models.EventBusType

import location.LocationAlarmEvent

import eventbus.EventBus

class LimitedLocationAlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // Neither context nor intent is read, so any delivered intent posts exactly one event.
        EventBus.getInstance(EventBusType.GENERAL).post(LocationAlarmEvent())
    }
}
