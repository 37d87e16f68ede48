/*
 * Keeps one volatile flag for Bluetooth headset audio. The constructor and start read it from the
 * adapter's HEADSET profile state; between start and stop, a receiver updates it from connection
 * broadcasts. Only a real change of the flag posts an event. start and stop are synchronized, and
 * repeated calls to either return early based on the receiver field.
 */
package com.pelberen.sdk.services.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.services.events.BluetoothConnectivityChange;

import eventbus.EventBus;

/**
 * Whether a Bluetooth headset is connected for audio. Read from the device at start and kept up
 * to date from the headset connection broadcasts; each change is posted as
 * BluetoothConnectivityChange.
 */
public class BluetoothManager {

    private static final String TAG = BluetoothManager.class.getSimpleName();

    private final Context context;
    private volatile boolean bluetoothAudioConnected;
    private BroadcastReceiver receiver;

    public BluetoothManager(Context context) {
        this.context = context;
        bluetoothAudioConnected = readHeadsetConnected();
    }

    public boolean isBluetoothAudioConnected() {
        return bluetoothAudioConnected;
    }

    public synchronized void start() {
        if (receiver != null) {
            return;
        }
        // Read again at start, since changes made while no receiver was registered went unseen.
        bluetoothAudioConnected = readHeadsetConnected();
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing extra counts as disconnected. The connecting and disconnecting states
                // are skipped, so the flag moves only on settled states.
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTING || state == BluetoothProfile.STATE_DISCONNECTING) {
                    return;
                }
                setConnected(state == BluetoothProfile.STATE_CONNECTED);
            }
        };
        ContextCompat.registerReceiver(context, receiver, new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED),
                ContextCompat.RECEIVER_EXPORTED);
    }

    public synchronized void stop() {
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private void setConnected(boolean connected) {
        // An unchanged state posts nothing, so repeated broadcasts stay silent.
        if (connected == bluetoothAudioConnected) {
            return;
        }
        bluetoothAudioConnected = connected;
        EventBus.getInstance(EventBusType.GENERAL).post(new BluetoothConnectivityChange(connected));
    }

    private boolean readHeadsetConnected() {
        try {
            // A missing Bluetooth service or adapter reads as not connected. The query can throw
            // SecurityException without Bluetooth permission, which also reads as not connected.
            android.bluetooth.BluetoothManager manager = context.getSystemService(android.bluetooth.BluetoothManager.class);
            BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
            return adapter != null && adapter.getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;
        } catch (SecurityException e) {
            Logger.warn(TAG, "no permission to read the Bluetooth headset state");
            return false;
        }
    }
}
