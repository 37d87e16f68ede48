/*
 * Extends NetworkSettingFragment and connects it to the fragment lifecycle and to the
 * AndroidAnnotations view-change notifier. onCreate loads the network preference XML, and the
 * overridden addPreferencesFromResource then looks up seven preferences, attaches change handlers
 * and runs afterPreferences. Later, onViewCreated fires the notifier, which calls back into
 * onViewChanged and from there into afterViews. contentView_ holds the root view only between
 * onCreateView and onDestroyView, and internalFindViewById searches it. FragmentBuilder_ creates
 * instances of this subclass with the accumulated arguments.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import com.vellerex.italk.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkSettingFragment_
    extends NetworkSettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // While this instance's notifier is swapped in as the current one, registrations land on
        // it, so init_ must run after the swap. The previous notifier is restored once preferences
        // are loaded so that other components are not affected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Preferences are inflated here in onCreate, before any view exists, so afterPreferences
        // always runs before afterViews.
        addPreferencesFromResource(R.xml.preferences_network);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no root view, so lookups return null
        // instead of throwing.
        if (contentView_ == null) {
            return null;
        }
        // The cast is unchecked; if the caller asks for the wrong view type, the failure shows up
        // at the call site as a ClassCastException.
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps internalFindViewById from searching a view hierarchy that
        // has already been torn down.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so afterViews is repeated whenever the fragment's view
        // is recreated.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Beans are stored one per class key, so this returns null if nothing was put, and a
        // second putBean for the same class replaces the first.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        super.addPreferencesFromResource(preferencesResId);
        // findPreference yields null for a key that is not in the inflated XML, which is why each
        // listener below is guarded. A preference of a different type would fail this cast
        // instead.
        prefEnabledRtcpTimeOut = (CheckBoxPreference) findPreference(getString(R.string.key_pref_enable_rtcp_time_out));
        prefRtcpTimeOut = (EditTextPreference) findPreference(getString(R.string.key_pref_rtcp_time_out));
        prefEnableNetKeeper = (CheckBoxPreference) findPreference(getString(R.string.key_pref_enable_net_keeper));
        prefNetKeeperInterval = (EditTextPreference) findPreference(getString(R.string.key_pref_net_keeper_interval));
        prefNetSwitchInterval = (EditTextPreference) findPreference(getString(R.string.key_pref_net_switch_interval));
        prefNetSwitchSleepTime = (EditTextPreference) findPreference(getString(R.string.key_pref_net_switch_sleep_time));
        prefNetKeeperStartDelay = (EditTextPreference) findPreference(getString(R.string.key_pref_net_keeper_start_delay_interval));
        if (prefRtcpTimeOut!= null) {
            // Each handler returns true, which lets the preference library accept and store the
            // new value after the fragment has reacted to it.
            prefRtcpTimeOut.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The String cast relies on the edit-text preference delivering its value as
                    // text.
                    NetworkSettingFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefNetKeeperInterval!= null) {
            prefNetKeeperInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    NetworkSettingFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefNetSwitchInterval!= null) {
            prefNetSwitchInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    NetworkSettingFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefNetSwitchSleepTime!= null) {
            prefNetSwitchSleepTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    NetworkSettingFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        if (prefNetKeeperStartDelay!= null) {
            prefNetKeeperStartDelay.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    NetworkSettingFragment_.this.prefStringChanged(((String) newValue), preference);
                    return true;
                }

            }
            );
        }
        // Checkbox preferences deliver a Boolean, so the toggles go to the boolean handlers rather
        // than prefStringChanged.
        if (prefEnabledRtcpTimeOut!= null) {
            prefEnabledRtcpTimeOut.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    NetworkSettingFragment_.this.preferenceBooleanChanged(preference, ((Boolean) newValue));
                    return true;
                }

            }
            );
        }
        if (prefEnableNetKeeper!= null) {
            prefEnableNetKeeper.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // The net-keeper toggle has its own handler, separate from the RTCP timeout
                    // toggle.
                    NetworkSettingFragment_.this.preferenceNetKeeperBooleanChanged(preference, ((Boolean) newValue));
                    return true;
                }

            }
            );
        }
        // Called last, so afterPreferences sees every field assigned, or null where a key was
        // missing, and every listener already attached.
        afterPreferences();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, NetworkSettingFragment>
    {


        @Override
        public NetworkSettingFragment build() {
            NetworkSettingFragment_ fragment_ = new NetworkSettingFragment_();
            // args is the bundle built up by the FragmentBuilder base class; it becomes the
            // fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
