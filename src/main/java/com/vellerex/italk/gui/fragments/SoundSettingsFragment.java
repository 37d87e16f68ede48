/*
 * Reads the stored AppSettings once in afterViews and shows them on seven switches and two seek
 * bars, then writes every user change back. Each switch goes through setupSwitch, which maps it to
 * one SettingsManager setter. The gain is stored only when the user lets go of its bar. The
 * microphone bar updates its label live while dragging and, on release, stores the level in
 * SettingsManager and also passes it to VoiceManager. The view fields, switchRows and the two show
 * flags are filled by SoundSettingsFragment_ before it calls afterViews; each view may be null and
 * is checked before use.
 */
package com.vellerex.italk.gui.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.fragments.settings.BaseSettingsPageFragment;

import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.managers.VoiceManager;
import com.vellerex.italk.service.models.AppSettings;

import java.util.Locale;

/**
 * The user's sound settings: the PTT sound and vibration switches, the gain of the received voice
 * and, when showMicrophoneLevel is set, the microphone level. showSwitchControls hides the
 * switches where a host shows only the levels. Every change goes straight to SettingsManager.
 */
public class SoundSettingsFragment extends BaseSettingsPageFragment {

    /**
     * Seek bar steps per unit of microphone level: progress 15 means level 1.5, and level 1.25
     * becomes progress 13 after rounding.
     */
    private static final int MICROPHONE_STEPS_PER_UNIT = 10;
    /**
     * With 10 steps per unit, 20 steps let the microphone level run from 0.0 to 2.0.
     */
    private static final int MICROPHONE_MAX_PROGRESS = 20;
    /**
     * The gain is stored as the raw progress, so it ranges from 0 to 20.
     */
    private static final int GAIN_MAX_PROGRESS = 20;
    /**
     * Level 1.0 sits at progress 10, halfway along the microphone bar.
     */
    private static final float DEFAULT_MICROPHONE_LEVEL = 1.0f;
    private static final int DEFAULT_GAIN_VOLUME = 0;

    /**
     * Set from the fragment arguments by SoundSettingsFragment_ before afterViews runs; without an
     * argument it stays true.
     */
    boolean showMicrophoneLevel = true;
    boolean showSwitchControls = true;

    SettingsManager settingsManager;
    VoiceManager voiceManager;

    SwitchCompat switchPttVibrationOnIncoming;
    SwitchCompat switchAutoPlayOnBluetooth;
    SwitchCompat switchEarphonesLockPTT;
    SwitchCompat switchPttBipOnIncoming;
    SwitchCompat switchPttBipOnOut;
    SwitchCompat switchPttDuringCellularCall;
    SwitchCompat switchSoundBoost;
    SeekBar seekBarGainVolume;
    SeekBar microphoneVolumeSeekBar;
    TextView microphoneLevel;
    TextView resetToDefaults;
    LinearLayout linearLayoutMicrophoneVolumeSettings;
    /**
     * Empty until SoundSettingsFragment_ binds the rows, so the loop in afterViews does nothing
     * before then.
     */
    View[] switchRows = new View[0];

    @Override
    protected int getTitle() {
        return R.string.frg_pref_main_sound;
    }

    @Override
    public void afterViews() {
        super.afterViews();
        // The views show this snapshot; a change made elsewhere afterwards does not reach them
        // until afterViews runs again.
        AppSettings settings = settingsManager.getSettingsModel();

        setupSwitch(switchPttVibrationOnIncoming, settings.isEnablePttVibrationIndicationOnIncoming(),
                checked -> settingsManager.setVibrationIndicationPTT_In(checked));
        setupSwitch(switchAutoPlayOnBluetooth, settings.isAutoPlayOnBluetooth(),
                checked -> settingsManager.setAutoPlayOnBluetooth(checked));
        setupSwitch(switchEarphonesLockPTT, settings.isPttEarphonesLockButton(),
                checked -> settingsManager.setEarphonesLockPTT(checked));
        setupSwitch(switchPttBipOnIncoming, settings.isEnablePttSoundIndicationOnIncoming(),
                checked -> settingsManager.setIndicationPTT_In(checked));
        setupSwitch(switchPttBipOnOut, settings.isEnablePttSoundIndicationOnOut(),
                checked -> settingsManager.setIndicationPTT_Out(checked));
        setupSwitch(switchPttDuringCellularCall, settings.isPttDuringCellularCall(),
                checked -> settingsManager.setPttDuringCellularCall(checked));
        setupSwitch(switchSoundBoost, settings.isSoundBoost(),
                checked -> settingsManager.setSoundBoost(checked));
        // A row whose id is missing from the layout is a null entry and is skipped.
        for (View row : switchRows) {
            if (row != null) {
                row.setVisibility(showSwitchControls ? View.VISIBLE : View.GONE);
            }
        }

        if (seekBarGainVolume != null) {
            seekBarGainVolume.setMax(GAIN_MAX_PROGRESS);
            // The stored gain goes in as the progress unchanged; the seek bar keeps it within 0 to
            // GAIN_MAX_PROGRESS.
            seekBarGainVolume.setProgress(settings.getGainVolume());
            // Nothing is stored while dragging; only the final position is stored when the finger
            // is lifted.
            seekBarGainVolume.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    settingsManager.setGainVolume(seekBar.getProgress());
                }
            });
        }

        if (linearLayoutMicrophoneVolumeSettings != null) {
            linearLayoutMicrophoneVolumeSettings.setVisibility(showMicrophoneLevel ? View.VISIBLE : View.GONE);
        }
        if (microphoneVolumeSeekBar != null) {
            microphoneVolumeSeekBar.setMax(MICROPHONE_MAX_PROGRESS);
            // Converts the stored level to steps, e.g. 1.25 × 10 = 12.5, which rounds to 13; a
            // level above 2.0 ends at the bar's maximum.
            microphoneVolumeSeekBar.setProgress(Math.round(settings.getMicrophoneLevel() * MICROPHONE_STEPS_PER_UNIT));
            microphoneVolumeSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // This also fires when setProgress is called in code, so resetLevelsToDefaults
                    // updates the label through this listener.
                    showMicrophoneLevel(toMicrophoneLevel(progress));
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The level goes to both managers so that the running voice path uses it
                    // without reading the settings again.
                    float level = toMicrophoneLevel(seekBar.getProgress());
                    settingsManager.setMicrophoneLevel(level);
                    voiceManager.setMicrophoneLevel(level);
                }
            });
        }
        // Shows the stored level rather than the rounded progress, and does so even when the
        // microphone bar is absent.
        showMicrophoneLevel(settings.getMicrophoneLevel());

        if (resetToDefaults != null) {
            resetToDefaults.setOnClickListener(v -> resetLevelsToDefaults());
        }
    }

    /**
     * Puts both levels back to their defaults: microphone 1.0, gain 0.
     */
    private void resetLevelsToDefaults() {
        // The stored values change first. setProgress on the bars then fires only
        // onProgressChanged and not onStopTrackingTouch, so the reset stores nothing twice.
        settingsManager.setGainVolume(DEFAULT_GAIN_VOLUME);
        settingsManager.setMicrophoneLevel(DEFAULT_MICROPHONE_LEVEL);
        voiceManager.setMicrophoneLevel(DEFAULT_MICROPHONE_LEVEL);
        if (seekBarGainVolume != null) {
            seekBarGainVolume.setProgress(DEFAULT_GAIN_VOLUME);
        }
        if (microphoneVolumeSeekBar != null) {
            microphoneVolumeSeekBar.setProgress(Math.round(DEFAULT_MICROPHONE_LEVEL * MICROPHONE_STEPS_PER_UNIT));
        }
        showMicrophoneLevel(DEFAULT_MICROPHONE_LEVEL);
    }

    private void showMicrophoneLevel(float level) {
        if (microphoneLevel != null) {
            // Locale.US keeps a dot as the decimal separator on every device, with one decimal,
            // e.g. "0.7".
            microphoneLevel.setText(String.format(Locale.US, "%.1f", level));
        }
    }

    private static float toMicrophoneLevel(int progress) {
        // Float division gives tenths: progress 7 becomes 0.7 and progress 20 becomes 2.0.
        return progress / (float) MICROPHONE_STEPS_PER_UNIT;
    }

    private static void setupSwitch(SwitchCompat switchCompat, boolean checked, CheckedListener listener) {
        if (switchCompat == null) {
            return;
        }
        // The listener is set after the state, so showing the stored state stores nothing.
        switchCompat.setOnCheckedChangeListener(null);
        switchCompat.setChecked(checked);
        // Each later toggle by the user passes the new state to the setter that was supplied for
        // this switch.
        switchCompat.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onChecked(isChecked));
    }

    /**
     * One callback per switch, so each switch reaches a single SettingsManager setter.
     */
    private interface CheckedListener {
        void onChecked(boolean checked);
    }

    /**
     * Empty defaults let each bar override only what it needs; onStopTrackingTouch is left to the
     * subclass.
     */
    private abstract static class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
    }
}
