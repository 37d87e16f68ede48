package com.pelberen.sdk.common;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

/**
 * The voice-call volume, the app's notification sounds and keeping music apps quiet.
 */
public class SoundManager {

    private static final String TAG = SoundManager.class.getSimpleName();

    protected Context context;
    protected AudioManager audioManager;

    private boolean musicMuted;
    private final AudioManager.OnAudioFocusChangeListener focusListener = focusChange -> {
    };

    /** Media is a device: the notification sound is not played. */
    public void doSoundNotification() {
        Logger.debug(TAG, "notification sound");
    }

    /** Media is a device: the emergency sound is not played. */
    public void playEmergencyModeSound() {
        Logger.debug(TAG, "emergency mode sound");
    }

    public int getMaxVoiceVolume() {
        return audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
    }

    public int getMinVoiceVolume() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return audioManager.getStreamMinVolume(AudioManager.STREAM_VOICE_CALL);
        }
        return 1;
    }

    public void setVolume(int volume) {
        try {
            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, volume, 0);
        } catch (SecurityException e) {
            Logger.warn(TAG, "volume not changed: " + e.getMessage());
        }
    }

    /** Takes the audio focus from music apps while muted and gives it back after. */
    @SuppressWarnings("deprecation")
    public synchronized void muteMusicApplications(boolean isMuted) {
        if (isMuted == musicMuted) {
            return;
        }
        musicMuted = isMuted;
        if (isMuted) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        } else {
            audioManager.abandonAudioFocus(focusListener);
        }
    }
}
