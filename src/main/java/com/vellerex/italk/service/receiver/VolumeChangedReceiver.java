/*
 * Turns system volume-change broadcasts into DeviceVolumeChangeEvent posts on the service event
 * bus. Action matching happens in VolumeChangedReceiver_, and the base onReceive does nothing.
 */
package com.vellerex.italk.service.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vellerex.italk.service.receiver.events.DeviceVolumeChangeEvent;
import com.vellerex.italk.service.utils.ServiceEventBusProvider;
import com.pelberen.sdk.common.SoundManager;

public class VolumeChangedReceiver extends BroadcastReceiver {

    public static final String ACTION = "android.media.VOLUME_CHANGED_ACTION";

    SoundManager soundManager;

    @Override
    public void onReceive(Context context, Intent intent) {

    }

    /**
     * A null intent or one without extras posts nothing; a missing key reads as 0 through
     * Bundle.getInt.
     */
    void volumeChanged(Context context, Intent intent) {

        if (intent == null)
            return;

        Bundle bundle = intent.getExtras();

        if (bundle == null)
            return;

        int streamType = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_TYPE");
        int currentVolumeChangeState = bundle.getInt("android.media.EXTRA_VOLUME_STREAM_VALUE");
        int currentExtraVolChange = bundle.getInt("android.media.EXTRA_PREV_VOLUME_STREAM_VALUE");

        // Arguments are the stream type, the new volume, and the previous volume read from
        // EXTRA_PREV_VOLUME_STREAM_VALUE.
        ServiceEventBusProvider.get().post(new DeviceVolumeChangeEvent(streamType, currentVolumeChangeState, currentExtraVolChange));
    }

}
