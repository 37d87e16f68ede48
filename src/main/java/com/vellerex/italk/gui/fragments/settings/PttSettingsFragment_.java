/*
 * Subclass that drives the push-to-talk settings fragment through its lifecycle and wires up its
 * preferences. onCreate loads the preference XML. The addPreferencesFromResource override then
 * looks up each preference by key into the parent's fields, attaches change listeners that forward
 * to prefStringChanged or preferenceIntChanged, and fills the initial summaries. Once the view
 * exists, onViewCreated notifies onViewChanged, which runs afterViews for styling. The content
 * view is held only between onCreateView and onDestroyView, for internalFindViewById.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PttSettingsFragment_
    extends PttSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that collects the view-change listeners registered while this fragment
     * is being created.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    /**
     * The static notifier is swapped to this instance's notifier so that the registration in init_
     * lands here, then restored so other fragments being created are unaffected. Preferences are
     * added after super.onCreate because the preference manager they need is set up there.
     * onCreatePreferences is empty, so this is the only place the XML is loaded.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_ptt);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Returns null outside the onCreateView to onDestroyView window, when no content view is held.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // Dropping the reference lets the destroyed view hierarchy be released while the fragment
        // itself stays alive.
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * Fires onViewChanged, so afterViews runs only after super.onViewCreated has finished setting
     * up the list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    /**
     * Per-instance registry keyed by class; getBean returns null for any class that was never
     * stored.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> T getBean(Class<T> clazz) {
        return ((T) beans_.get(clazz));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Object> void putBean(Class<T> clazz, T bean) {
        beans_.put(clazz, bean);
    }

    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    /**
     * Each lookup yields null if its key is absent from the loaded XML, and that preference then
     * gets no listener. afterPreferences runs last, after every field has been assigned.
     */
    @Override
    public void addPreferencesFromResource(int resId) {
        super.addPreferencesFromResource(resId);
        prefPttOn = ((EditTextPreference) findPreference(getString(R.string.key_pref_ptt_on)));
        prefPttOff = ((EditTextPreference) findPreference(getString(R.string.key_pref_ptt_off)));
        prefPttType = ((ListPreference) findPreference(getString(R.string.key_pref_ptt_type)));
        prefPttKeepAliveInterval = ((EditTextPreference) findPreference(getString(R.string.key_pref_ptt_keep_alive_interval)));
        prefPttTimeout = ((EditTextPreference) findPreference(getString(R.string.key_pref_ptt_timeout)));
        prefActiveSpeakerNotificationTimeout = ((EditTextPreference) findPreference(getString(R.string.key_pref_active_speaker_notification_timeout)));
        prefReplyModeReturnToDefaultTimeout = ((EditTextPreference) findPreference(getString(R.string.key_pref_reply_mode_return_to_default_group_timeout)));
        prefCallsMode = ((ListPreference) findPreference(getString(R.string.key_pref_calls_mode)));
        prefReplyMode = ((ListPreference) findPreference(getString(R.string.key_pref_reply_mode)));
        if (prefPttOn!= null) {
            prefPttOn.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                // Returning true accepts the change so the new text is saved. The summary is taken
                // from newValue because the stored text has not changed yet when this listener
                // runs.
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PttSettingsFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefPttOff!= null) {
            prefPttOff.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PttSettingsFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefActiveSpeakerNotificationTimeout!= null) {
            prefActiveSpeakerNotificationTimeout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PttSettingsFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefReplyModeReturnToDefaultTimeout!= null) {
            prefReplyModeReturnToDefaultTimeout.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PttSettingsFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefPttType!= null) {
            prefPttType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // List values arrive as strings: Integer.valueOf turns "2" into index 2. A
                    // non-numeric value throws NumberFormatException before any summary changes.
                    PttSettingsFragment_.this.preferenceIntChanged(preference, Integer.valueOf(((String) newValue)));
                    return true;
                }

            }
            );
        }
        if (prefCallsMode!= null) {
            prefCallsMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PttSettingsFragment_.this.preferenceIntChanged(preference, Integer.valueOf(((String) newValue)));
                    return true;
                }

            }
            );
        }
        if (prefReplyMode!= null) {
            prefReplyMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    PttSettingsFragment_.this.preferenceIntChanged(preference, Integer.valueOf(((String) newValue)));
                    return true;
                }

            }
            );
        }
        afterPreferences();
    }

    /**
     * build() returns this subclass carrying the collected arguments, so the wiring above is in
     * place for every fragment it creates.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, PttSettingsFragment>
    {


        @Override
        public PttSettingsFragment build() {
            PttSettingsFragment_ fragment_ = new PttSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
