/*
 * Concrete subclass, created through builder(), that runs the technician screen's lifecycle.
 * onCreate loads the technician preference XML, which triggers the addPreferencesFromResource
 * override. That override binds each field by key, installs change listeners and calls
 * afterPreferences. When the view is created, onViewCreated fires the notifier, which reaches
 * onViewChanged and then afterViews. The class also supplies the settings manager, keeps a
 * class-keyed bean map, and tracks the content view so view lookups return null outside the view's
 * lifetime.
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
import com.vellerex.italk.gui.managers.SettingsManager_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GeneralTechnicianSettingsFragment_
    extends GeneralTechnicianSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that holds the listeners registered during onCreate and is fired once
     * the view exists.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this instance's notifier the current one, so the registration in init_ lands on
        // it. The previous notifier is put back at the end of onCreate so other components keep
        // their own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so settingsManager is set before any preference listener can
        // fire.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Preferences are loaded here rather than in onCreatePreferences. The overridden
        // addPreferencesFromResource below then binds fields and listeners right after inflation.
        addPreferencesFromResource(R.xml.preferences_technician_general);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        if (contentView_ == null) {
            return null;
        }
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
        // Drops the reference so the destroyed view is not kept alive by the fragment.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Obtains the settings manager from SettingsManager_.getInstance_ with the hosting
        // activity, which is read by preferenceIntChanged.
        settingsManager = SettingsManager_.getInstance_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls back into onViewChanged and then afterViews, so styling happens only after the
        // view exists.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static GeneralTechnicianSettingsFragment_.FragmentBuilder_ builder() {
        return new GeneralTechnicianSettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored; putBean replaces any earlier bean of the same
        // class.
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
        // Each cast assumes the XML declares that preference type. A key missing from the XML
        // leaves the field null, and its listener is then skipped.
        prefEnvironmentType = ((ListPreference) findPreference(getString(R.string.key_pref_environment_type)));
        prefApplicationVersionInterval = ((EditTextPreference) findPreference(getString(R.string.key_pref_application_version_interval)));
        prefNotifyRecommendedVersionInterval = ((EditTextPreference) findPreference(getString(R.string.key_pref_notify_recommended_version_interval)));
        prefCallsMode = ((ListPreference) findPreference(getString(R.string.key_pref_calls_mode)));
        prefReplyMode = ((ListPreference) findPreference(getString(R.string.key_pref_reply_mode)));
        if (prefEnvironmentType!= null) {
            prefEnvironmentType.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A list's new value arrives as its entry-value string and is parsed to int; a
                    // non-numeric entry value would throw NumberFormatException. Returning true
                    // lets the preference store the new value.
                    preferenceIntChanged(preference, Integer.valueOf((String) o));
                    return true;
                }
            });
        }
        if (prefCallsMode!= null) {
            prefCallsMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Same path as the environment list; preferenceIntChanged tells the lists
                    // apart by key.
                    preferenceIntChanged(preference, Integer.valueOf((String) o));
                    return true;
                }
            });
        }
        if (prefReplyMode!= null) {
            prefReplyMode.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    preferenceIntChanged(preference, Integer.valueOf((String) o));
                    return true;
                }
            });
        }
        if (prefApplicationVersionInterval!= null) {
            prefApplicationVersionInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Text is passed on as typed, and returning true accepts even an empty value.
                    prefStringChanged(((String) o), preference);
                    return true;
                }
            });
        }
        if (prefNotifyRecommendedVersionInterval!= null) {
            prefNotifyRecommendedVersionInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    prefStringChanged(((String) o), preference);
                    return true;
                }
            });
        }
        // Runs last because it reads the fields bound above.
        afterPreferences();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<GeneralTechnicianSettingsFragment_.FragmentBuilder_, GeneralTechnicianSettingsFragment> {


        @Override
        public GeneralTechnicianSettingsFragment build() {
            // Builds this subclass so the lifecycle overrides take effect, and attaches the
            // builder's accumulated arguments bundle.
            GeneralTechnicianSettingsFragment_ fragment_ = new GeneralTechnicianSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
