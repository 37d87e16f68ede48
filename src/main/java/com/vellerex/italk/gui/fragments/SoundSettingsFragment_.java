/*
 * Wires SoundSettingsFragment into the fragment lifecycle. onCreate swaps in this fragment's
 * notifier, and init_ registers it, reads the two visibility arguments and fetches the managers
 * before super.onCreate. onCreateView inflates sound_settings_fragment through data binding.
 * onViewCreated then fires onViewChanged, which finds every view and the switch rows and only
 * after that calls afterViews, so afterViews sees all fields filled. onDestroyView unbinds and
 * drops each view reference.
 */
package com.vellerex.italk.gui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.managers.SettingsManager_;
import com.vellerex.italk.gui.managers.VoiceManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the managers and the two visibility arguments, binds the views of
 * sound_settings_fragment and calls afterViews. Create instances through builder().
 */
public final class SoundSettingsFragment_
        extends SoundSettingsFragment
        implements BeanHolder, HasViews, OnViewChangedListener {

    /**
     * Argument keys written by FragmentBuilder_ and read in injectFragmentArguments_; they match
     * the names of the fields they fill.
     */
    public static final String SHOW_MICROPHONE_LEVEL_ARG = "showMicrophoneLevel";
    public static final String SHOW_SWITCH_CONTROLS_ARG = "showSwitchControls";
    /**
     * Each instance has its own notifier, so a notifyViewChanged here reaches only the listeners
     * registered during this fragment's onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    /**
     * Set only when this class inflates the layout itself; it is unbound and cleared in
     * onDestroyView.
     */
    private ViewDataBinding viewDataBinding_;
    /**
     * Filled only through putBean; getBean returns null for a class that was never put.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While init_ runs, registrations go to this fragment's notifier. The previous notifier
        // comes back after super.onCreate, so other fragments keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return (this.contentView_ == null) ? null : (T) this.contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the data-binding layout only when the superclass supplies no view.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // attachToRoot is false: the container supplies layout parameters only, and the
            // fragment manager adds the root view.
            viewDataBinding_ = DataBindingUtil.inflate(LayoutInflater.from(getActivity()), R.layout.sound_settings_fragment, container, false);
            contentView_ = viewDataBinding_.getRoot();
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The base class tears down first; the references are dropped afterwards so that nothing
        // here keeps the old view tree reachable.
        super.onDestroyView();
        contentView_ = null;
        if (viewDataBinding_ != null) {
            viewDataBinding_.unbind();
            viewDataBinding_ = null;
        }
        switchPttVibrationOnIncoming = null;
        switchAutoPlayOnBluetooth = null;
        switchEarphonesLockPTT = null;
        switchPttBipOnIncoming = null;
        switchPttBipOnOut = null;
        switchPttDuringCellularCall = null;
        switchSoundBoost = null;
        seekBarGainVolume = null;
        microphoneVolumeSeekBar = null;
        microphoneLevel = null;
        resetToDefaults = null;
        linearLayoutMicrophoneVolumeSettings = null;
        // An empty array rather than null, so the row loop in afterViews never meets a null array
        // if afterViews runs again.
        switchRows = new View[0];
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read before super.onCreate, so showMicrophoneLevel and showSwitchControls
        // hold their final values long before afterViews.
        injectFragmentArguments_();
        // Both managers come from their getInstance_ factories with the hosting activity.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        voiceManager = VoiceManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers onViewChanged, which binds the fields and then calls afterViews.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SoundSettingsFragment_.FragmentBuilder_ builder() {
        return new SoundSettingsFragment_.FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Unchecked cast of whatever was put under that class; null if nothing was put.
        return (T) beans_.get(beanClass);
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is null if its id is missing from the inflated layout.
        imageViewArrowBack = (android.widget.ImageView) hasViews.internalFindViewById(R.id.imageViewArrowBack);
        textViewHeader = (TextView) hasViews.internalFindViewById(R.id.textViewHeader);
        switchPttVibrationOnIncoming = (SwitchCompat) hasViews.internalFindViewById(R.id.switchPttVibrationOnIncoming);
        switchAutoPlayOnBluetooth = (SwitchCompat) hasViews.internalFindViewById(R.id.switchAutoPlayOnBluetooth);
        switchEarphonesLockPTT = (SwitchCompat) hasViews.internalFindViewById(R.id.switchEarphonesLockPTT);
        switchPttBipOnIncoming = (SwitchCompat) hasViews.internalFindViewById(R.id.switchPttBipOnIncoming);
        switchPttBipOnOut = (SwitchCompat) hasViews.internalFindViewById(R.id.switchPttBipOnOut);
        switchPttDuringCellularCall = (SwitchCompat) hasViews.internalFindViewById(R.id.switchPttDuringCellularCall);
        switchSoundBoost = (SwitchCompat) hasViews.internalFindViewById(R.id.switchSoundBoost);
        seekBarGainVolume = (SeekBar) hasViews.internalFindViewById(R.id.seekBarGainVolume);
        microphoneVolumeSeekBar = (SeekBar) hasViews.internalFindViewById(R.id.microphoneVolumeSeekBar);
        microphoneLevel = (TextView) hasViews.internalFindViewById(R.id.microphoneLevel);
        resetToDefaults = (TextView) hasViews.internalFindViewById(R.id.resetToDefaults);
        linearLayoutMicrophoneVolumeSettings = (LinearLayout) hasViews.internalFindViewById(R.id.linearLayoutMicrophoneVolumeSettings);
        // The rows that showSwitchControls hides or shows together.
        switchRows = new View[] {
                hasViews.internalFindViewById(R.id.relativeLayoutPttVibrationOnIncoming),
                hasViews.internalFindViewById(R.id.relativeLayoutAutoPlayOnBluetooth),
                hasViews.internalFindViewById(R.id.relativeLayoutEarphonesLock),
                hasViews.internalFindViewById(R.id.relativeLayoutPttBipOnIncoming),
                hasViews.internalFindViewById(R.id.relativeLayoutPttBipOnOut),
                hasViews.internalFindViewById(R.id.relativeLayoutPttDuringCellularCall),
                hasViews.internalFindViewById(R.id.relativeLayoutSoundBoost)
        };
        // Runs last, once every field and switchRows are bound.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // With no argument bundle, both flags keep their default of true.
        if (args_ != null) {
            // An absent key keeps the field's default, true.
            if (args_.containsKey(SHOW_MICROPHONE_LEVEL_ARG)) {
                // Only a key that is present overrides the default; false here hides the
                // microphone section in afterViews.
                showMicrophoneLevel = args_.getBoolean(SHOW_MICROPHONE_LEVEL_ARG);
            }
            if (args_.containsKey(SHOW_SWITCH_CONTROLS_ARG)) {
                showSwitchControls = args_.getBoolean(SHOW_SWITCH_CONTROLS_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<SoundSettingsFragment_.FragmentBuilder_, SoundSettingsFragment> {

        @Override
        public SoundSettingsFragment build() {
            // Always this subclass, so init_ and onViewChanged run for the built fragment.
            SoundSettingsFragment_ fragment_ = new SoundSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * E.g. builder().showMicrophoneLevel(false).build() puts false under the key; init_ copies
         * it into the field, and afterViews hides linearLayoutMicrophoneVolumeSettings.
         */
        public SoundSettingsFragment_.FragmentBuilder_ showMicrophoneLevel(boolean showMicrophoneLevel) {
            args.putBoolean(SHOW_MICROPHONE_LEVEL_ARG, showMicrophoneLevel);
            return this;
        }

        /**
         * False makes afterViews hide every switch row, so only the levels and the reset stay
         * visible.
         */
        public SoundSettingsFragment_.FragmentBuilder_ showSwitchControls(boolean showSwitchControls) {
            args.putBoolean(SHOW_SWITCH_CONTROLS_ARG, showSwitchControls);
            return this;
        }
    }
}
