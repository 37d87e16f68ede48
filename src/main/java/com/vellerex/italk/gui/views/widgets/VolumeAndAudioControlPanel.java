/*
 * Hosts the call screen's volume slider and sound-output picker, inflated from a data-binding
 * layout, and forwards user input to a CallControlsListener. Volume is held as an offset from
 * minVolumeLevel: the seek bar runs from zero to max minus min, and the listener gets progress
 * plus min. setup, or initVolumeSettings, sets that offset, so it should run before setVolumeLevel
 * or the radio-button setters. Radio clicks reach the listener through click handlers, while the
 * checked setters only change state.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.pelberen.sdk.models.AudioSource;

public class VolumeAndAudioControlPanel extends RelativeLayout implements SeekBar.OnSeekBarChangeListener {

    private TextView textViewValue;
    private SeekBar seekBarVolume;
    private CallControlsListener callControlsListener; //listener for call controls events
    private RadioGroup radioGroupCallControls;
    private RadioButton radioButtonBluetooth, radioButtonHeadset, radioButtonEarpiece, radioButtonSpeaker;
    private ConstraintLayout constraintLayoutVolumeSeekBar;
    /**
     * Lowest volume the caller allows, subtracted before any value goes into the seek bar and
     * added back on the way out; it stays zero until initVolumeSettings runs.
     */
    private int minVolumeLevel = 0;


    /**
     * Receives the panel's user actions and the visibility of its two sub-panels.
     */
    public interface CallControlsListener {
        void volumeVisible(boolean isVisible);
        void soundOutputVisible(boolean isVisible);
        void onVolumeLevelChange(int volume);
        void onBluetoothButtonClick();
        void onHeadsetButtonClick();
        void onSpeakerButtonClick();
        void onEarpieceButtonClick();
    }

    public VolumeAndAudioControlPanel(Context context) {
        super(context);
        initViews();
    }

    public VolumeAndAudioControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VolumeAndAudioControlPanel(Context context, AttributeSet attrs, int i) {
        super(context, attrs, i);
        initViews();
    }

    /**
     * Sets the CallControlsListener
     * @param callControlsListener callControlsListener
     */
    public void setCallControlsListener(CallControlsListener callControlsListener) {
        this.callControlsListener = callControlsListener;
    }

    public void reset(){
        // Hides both sub-panels, then tells the listener that each is hidden.
        radioGroupCallControls.setVisibility(GONE);
        constraintLayoutVolumeSeekBar.setVisibility(GONE);
        if(callControlsListener != null) {
            callControlsListener.volumeVisible(false);
            callControlsListener.soundOutputVisible(false);
        }

    }

    /**
     * Bluetooth is never auto-selected here, because isAutoSelectBluetooth is passed as false.
     */
    public void setup(boolean isHeadphonesConnected, boolean isBluetoothConnected, int maxVolume, int minVolume, int volume, AudioSource audioSource, boolean isConnectedToBluetooth2){
        initVolumeSettings(volume, maxVolume, minVolume);
        setupSoundOutputRadioGroup(isHeadphonesConnected, isBluetoothConnected, isConnectedToBluetooth2, false);
        setCheckedSoundOutputRadioButton(audioSource);
    }

    /**
     * setChecked does not invoke the button's click listener, so the listener is not told; the
     * volume is re-synced through the min offset.
     */
    public void setRadioButtonHeadsetChecked(boolean isChecked, int volume){
        radioButtonHeadset.setChecked(isChecked);
        setVolumeLevel(volume);
    }

    public void setRadioButtonEarpieceChecked(boolean isChecked, int volume){
        radioButtonEarpiece.setChecked(isChecked);
        setVolumeLevel(volume);
    }

    public void setRadioButtonSpeakerChecked(boolean isChecked, int volume){
        radioButtonSpeaker.setChecked(isChecked);
        setVolumeLevel(volume);
    }

    public void setRadioButtonBluetoothChecked(boolean isChecked, int volume){
        radioButtonBluetooth.setChecked(isChecked);
        setVolumeLevel(volume);
    }


    public void setupSoundOutputRadioGroup(boolean isHeadphonesConnected, boolean isBluetoothAvailable, boolean isBluetoothPreviouslySelected, boolean isAutoSelectBluetooth){
        // Headset and earpiece are never shown together: plugged-in headphones replace the
        // earpiece option.
        if (isHeadphonesConnected) {
            radioButtonHeadset.setVisibility(View.VISIBLE);
            radioButtonEarpiece.setVisibility(View.GONE);
        }
        else {
            radioButtonEarpiece.setVisibility(View.VISIBLE);
            radioButtonHeadset.setVisibility(View.GONE);
        }
        if (isBluetoothAvailable){
            radioButtonBluetooth.setVisibility(View.VISIBLE);
            // performClick runs the Bluetooth click handler, so the listener's
            // onBluetoothButtonClick fires as if the user had tapped it.
            if (isBluetoothPreviouslySelected && isAutoSelectBluetooth){
                radioButtonBluetooth.performClick();
            }
        }
        else{
            radioButtonBluetooth.setVisibility(View.GONE);
        }
    }


    /**
     * A null audioSource makes the switch throw; a value without a case leaves the checked button
     * as it was.
     */
    private void setCheckedSoundOutputRadioButton(AudioSource audioSource){
        switch (audioSource){
            case SPEAKER:
                radioButtonSpeaker.setChecked(true);
                break;
            case EARPIECE:
                radioButtonEarpiece.setChecked(true);
                break;
            case HEADPHONES:
                radioButtonHeadset.setChecked(true);
                break;
            case BLUETOOTH:
                radioButtonBluetooth.setChecked(true);
                break;
        }
    }

    public boolean isSubControlsShown(){
        // isShown is true only when the view and all of its ancestors are visible, so a hidden
        // panel hides both sub-panels here.
        return constraintLayoutVolumeSeekBar.isShown() || radioGroupCallControls.isShown();
    }

    /**
     * For example, with a minimum of 1, a volume of 4 sets progress to 3.
     */
    public void setVolumeLevel(int volume) {
        if (seekBarVolume != null) {
            seekBarVolume.setProgress(volume - minVolumeLevel);
        }
    }

    private void initViews() {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.call_controls_layout, this, true);
        // With no binding, every view field stays null; setVolumeLevel and initVolumeSettings
        // check for that.
        if (binding == null) {
            return;
        }
        View view = binding.getRoot();
        constraintLayoutVolumeSeekBar = view.findViewById(R.id.relativeLayoutVolumeSeekBar);
        seekBarVolume = view.findViewById(R.id.SeekBarVolume);
        radioGroupCallControls = view.findViewById(R.id.radioGroupCallControls);
        radioButtonBluetooth = view.findViewById(R.id.radioButtonBluetooth);
        radioButtonHeadset = view.findViewById(R.id.radioButtonHeadset);
        radioButtonEarpiece = view.findViewById(R.id.radioButtonEarpiece);
        radioButtonSpeaker = view.findViewById(R.id.radioButtonSpeaker);
        textViewValue = (TextView) view.findViewById(R.id.textViewValue);

        if(radioButtonSpeaker != null) {
            radioButtonSpeaker.setOnClickListener(v -> {
                if (callControlsListener != null) {
                    callControlsListener.onSpeakerButtonClick();
                }
            });
        }

        if(radioButtonEarpiece != null) {
            radioButtonEarpiece.setOnClickListener(v -> {
                if (callControlsListener != null) {
                    callControlsListener.onEarpieceButtonClick();
                }
            });
        }
        if(radioButtonHeadset != null) {
            radioButtonHeadset.setOnClickListener(v -> {
                if (callControlsListener != null) {
                    callControlsListener.onHeadsetButtonClick();
                }
            });
        }
        if(radioButtonBluetooth != null) {
            radioButtonBluetooth.setOnClickListener(v -> {
                if (callControlsListener != null) {
                    callControlsListener.onBluetoothButtonClick();
                }
            });
        }

        // Posted so that the thumb bounds are read after the seek bar has had a chance to lay out;
        // earlier they may be empty and the label would sit at the left edge.
        seekBarVolume.post(() -> setProgressTextView());
    }


    public void initVolumeSettings(int volume, int maxVolume, int minVolume) {
        minVolumeLevel = minVolume;
        if (seekBarVolume != null) {
            seekBarVolume.setOnSeekBarChangeListener(this);
            // For example, min 1, max 7 and volume 4 give a range of 0 to 6 with progress 3; the
            // label then shows 3 + 1 = 4.
            seekBarVolume.setMax(maxVolume - minVolume);
            seekBarVolume.setProgress(volume - minVolume);
            setProgressTextView();
        }
    }


    private void setProgressTextView() {
        if (textViewValue != null && seekBarVolume != null) {
            // Adds the offset back so the label shows the real volume, not the seek bar position.
            textViewValue.setText(String.format("  %d", seekBarVolume.getProgress() + minVolumeLevel));
            Rect rect = seekBarVolume.getThumb().getBounds();
            // The label's x follows the thumb's left edge, so the number moves with the thumb.
            float water_level = rect.left;
            textViewValue.setX(water_level);

        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
        // b is the fromUser flag, so only user drags reach the listener; setVolumeLevel calls do
        // not echo back, but the label is updated in both cases.
        if (callControlsListener != null && b) {
            callControlsListener.onVolumeLevelChange(i + minVolumeLevel);
        }
        setProgressTextView();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
