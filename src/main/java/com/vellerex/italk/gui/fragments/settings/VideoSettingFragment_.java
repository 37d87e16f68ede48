/*
 * Connects VideoSettingFragment to preferences_video. onCreate registers this fragment with its
 * own view-change notifier, lets the superclass create the preference manager, then loads the XML.
 * The addPreferencesFromResource override binds the video switch and the maximum-bandwidth list,
 * attaches their change listeners and sets summaries and enabled states. No views are looked up
 * here: onViewChanged, fired from onViewCreated, only calls afterViews. Preference setup therefore
 * finishes in onCreate before any view exists, and styling follows once the view is created.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.CheckBoxPreference;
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

/**
 * Binds the video preference fields, wires their change listeners and calls afterViews through
 * the AndroidAnnotations view-change notifier.
 */
public final class VideoSettingFragment_
    extends VideoSettingFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object> beans_ = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this fragment's notifier current while init_ registers the listener; the previous
        // notifier is restored at the end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        // The preference manager exists only after super.onCreate, so preferences are added after
        // it.
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences_video);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    @SuppressWarnings({
        "unchecked"
    })
    public <T extends View> T internalFindViewById(int id) {
        // No view exists before onCreateView or after onDestroyView; no field in this class is
        // bound through this method anyway.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout of its own: the list view comes from the preference framework's superclass.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Leads to onViewChanged and so to afterViews, after the superclass has set up the list
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static VideoSettingFragment_.FragmentBuilder_ builder() {
        return new VideoSettingFragment_.FragmentBuilder_();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Null for a class never stored; putBean with the same class replaces the earlier bean.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Only afterViews runs here; the preference fields were already bound in
        // addPreferencesFromResource during onCreate.
        afterViews();
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        super.addPreferencesFromResource(preferencesResId);
        // findPreference returns null when the key is not in the loaded XML, and that field's
        // listener below is then skipped.
        prefVideoEnabled = ((CheckBoxPreference) findPreference(getString(R.string.key_pref_use_video)));
        prefMaxBandWidth = ((ListPreference) findPreference(getString(R.string.key_pref_max_band_width)));
        if (prefVideoEnabled != null) {
            prefVideoEnabled.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A CheckBoxPreference hands over its new state as a Boolean; returning true
                    // lets the change be stored.
                    preferenceBooleanChanged(preference, ((Boolean) o));
                    return true;
                }
            });
        }
        if (prefMaxBandWidth != null) {
            prefMaxBandWidth.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object o) {
                    // A ListPreference hands over its value as a String, so the entry values must
                    // be numeric for Integer.valueOf.
                    preferenceIntChanged(preference, Integer.valueOf((String) o));
                    // Returning true lets the list store the new value after preferenceIntChanged
                    // has received it.
                    return true;
                }
            });
        }
        // Summary and enabled state are set last, after both fields are bound.
        afterPreferences();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<VideoSettingFragment_.FragmentBuilder_, VideoSettingFragment>
    {

        @Override
        public VideoSettingFragment build() {
            // Always returns this subclass, typed as VideoSettingFragment, with the builder's
            // arguments.
            VideoSettingFragment_ fragment_ = new VideoSettingFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
