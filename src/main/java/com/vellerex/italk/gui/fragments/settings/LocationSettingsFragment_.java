/*
 * Concrete subclass, created through builder(), that runs the location screen's lifecycle.
 * onCreate loads the location preference XML, and the addPreferencesFromResource override binds
 * the checkbox and the four numeric fields by key. It then attaches listeners that route to
 * preferenceBooleanChanged or prefStringChanged and calls afterPreferences. onViewCreated fires
 * the notifier, which reaches onViewChanged and afterViews. The bean map and tracked content view
 * work as in the other settings screens.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.views.widgets.ValidatedNumericEditTextPreference;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LocationSettingsFragment_
    extends LocationSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Holds this fragment as its listener once onCreate registers it, and is fired from
     * onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Non-null only between onCreateView and onDestroyView.
     */
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this notifier current so the registration in init_ attaches to it; the previous
        // notifier is restored after loading the preferences.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Triggers the override below, which binds fields and listeners right after the XML is
        // inflated.
        addPreferencesFromResource(R.xml.preferences_location);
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
        // Drops the destroyed view so it is not retained.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registers only for view notification; this screen needs no manager.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged and afterViews, so styling waits for the view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static LocationSettingsFragment_.FragmentBuilder_ builder() {
        return new LocationSettingsFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null for a class never stored, and a later putBean for the same class replaces
        // the earlier bean.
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
        // Each cast assumes the XML type; a missing key leaves the field null and skips its
        // listener.
        prefLocationEnabled = ((CheckBoxPreference) findPreference(getString(R.string.key_pref_use_location)));
        prefLocationInterval = ((ValidatedNumericEditTextPreference) findPreference(getString(R.string.key_pref_location_interval)));
        prefLocationThreshold = ((ValidatedNumericEditTextPreference) findPreference(getString(R.string.key_pref_location_threshold)));
        prefHotSpotScanInterval = ((ValidatedNumericEditTextPreference) findPreference(getString(R.string.key_pref_hot_spot_scan_interval)));
        prefHotSpotValidityDefaultTime = ((ValidatedNumericEditTextPreference) findPreference(getString(R.string.key_pref_hot_spot_validity_default_time)));
        if (prefLocationEnabled!= null) {
            prefLocationEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A checkbox's new value arrives as a Boolean. Returning true lets it be
                    // stored after the dependent fields are toggled.
                    preferenceBooleanChanged(preference, ((Boolean) o));
                    return true;
                }
            });
        }
        if (prefLocationInterval!= null) {
            prefLocationInterval.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // Returning true stores the typed text, including an empty value.
                    prefStringChanged(((String) o), preference);
                    return true;
                }
            });
        }
        if (prefLocationThreshold!= null) {
            prefLocationThreshold.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    prefStringChanged(((String) o), preference);
                    return true;
                }
            });
        }
        // Looks up the hot-spot scan interval by key again; this is the same preference already
        // held in prefHotSpotScanInterval.
        Preference preference = findPreference(getString(R.string.key_pref_hot_spot_scan_interval));
        if (preference!= null) {
            preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    prefStringChanged(((String) o), preference);
                    return true;
                }
            });
        }
        if (prefHotSpotValidityDefaultTime!= null) {
            prefHotSpotValidityDefaultTime.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {


                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    prefStringChanged(((String) o), preference);
                    return true;
                }
            });
        }
        // Called last because it reads all the fields bound above.
        afterPreferences();
    }

    public static class FragmentBuilder_
            extends FragmentBuilder<LocationSettingsFragment_.FragmentBuilder_, LocationSettingsFragment> {


        @Override
        public LocationSettingsFragment build() {
            // Builds this subclass so its lifecycle overrides apply, with the builder's arguments
            // bundle attached.
            LocationSettingsFragment_ fragment_ = new LocationSettingsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
