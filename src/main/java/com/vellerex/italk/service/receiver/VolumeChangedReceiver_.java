/*
 * Fills soundManager on every broadcast and then forwards only android.media.VOLUME_CHANGED_ACTION
 * to volumeChanged.
 */
package com.vellerex.italk.service.receiver;

import android.content.Context;
import android.content.Intent;

import com.pelberen.sdk.common.SoundManager_;

public final class VolumeChangedReceiver_
    extends VolumeChangedReceiver
{

    private void init_(Context context) {
        // Runs before the parent onReceive and before dispatch, so soundManager is set whenever
        // volumeChanged runs.
        soundManager = SoundManager_.getInstance_(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        init_(context);
        super.onReceive(context, intent);
        String action = intent.getAction();
        if (ACTIONS_VOLUME_CHANGED.equals(action)) {
            volumeChanged(context, intent);
        }
    }

    public final static String ACTIONS_VOLUME_CHANGED = "android.media.VOLUME_CHANGED_ACTION";
}
