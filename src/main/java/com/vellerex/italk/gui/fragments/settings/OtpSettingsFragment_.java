/*
 * Extends OtpSettingsFragment and connects it to the fragment lifecycle and to the
 * AndroidAnnotations view-change notifier. onCreate inflates the OTP preference XML; the
 * overridden addPreferencesFromResource then looks up five URL preferences, routes every edit to
 * prefStringChanged so each summary tracks its value, and finishes with afterPreferences.
 * onViewCreated triggers the notifier, which reaches afterViews through onViewChanged. The root
 * view is kept in contentView_ from onCreateView until onDestroyView for internalFindViewById.
 * FragmentBuilder_ creates this subclass and passes it the collected arguments.
 */
package com.vellerex.italk.gui.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class OtpSettingsFragment_
    extends OtpSettingsFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object> ();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration in init_ targets whichever notifier is current, so this instance's notifier
        // is installed first and the previous one is put back at the end of onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Loading happens here, before the view exists, so summaries are set by afterPreferences
        // before afterViews applies the background and divider.
        addPreferencesFromResource(R.xml.preferences_otp);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null outside the window between view creation and destruction.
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
        // Clearing the reference keeps lookups away from a destroyed view.
        contentView_ = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeated on each view creation, so the styling in afterViews is reapplied to every new
        // view.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public <T> T getBean(Class<T> beanClass) {
        // Returns null when no bean of that class was stored; one bean is kept per class.
        return ((T) beans_.get(beanClass));
    }

    @Override
    public <T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // This is the only route from the notifier to afterViews.
        afterViews();
    }

    @Override
    public void addPreferencesFromResource(int preferencesResId) {
        super.addPreferencesFromResource(preferencesResId);
        // Each lookup is null if its key is not in the XML, and the matching listener is then
        // skipped. A different preference type in the XML would make the cast throw.
        prefSendOtpUrl = (EditTextPreference) findPreference(getString(R.string.key_pref_request_otp_url));
        prefReqeustUserTokenUrl = (EditTextPreference) findPreference(getString(R.string.key_pref_request_user_token_url));
        prefReqeustAccessTokenUrl = (EditTextPreference) findPreference(getString(R.string.key_pref_request_access_token_url));
        prefRequestHttpOtpUrl = (EditTextPreference) findPreference(getString(R.string.key_pref_request_http_otp_url));
        prefRequestWbAuthUrl = (EditTextPreference) findPreference(getString(R.string.key_pref_request_wb_auth_url));

        if (prefSendOtpUrl != null) {
            // Returning true accepts and stores the edit; prefStringChanged only updates the
            // summary, and only for non-empty text.
            prefSendOtpUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    OtpSettingsFragment_.this.prefStringChanged((String) newValue, preference);
                    return true;
                }
            });
        }

        if (prefReqeustUserTokenUrl != null) {
            prefReqeustUserTokenUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    OtpSettingsFragment_.this.prefStringChanged((String) newValue, preference);
                    return true;
                }
            });
        }

        if (prefReqeustAccessTokenUrl != null) {
            prefReqeustAccessTokenUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    OtpSettingsFragment_.this.prefStringChanged((String) newValue, preference);
                    return true;
                }
            });
        }

        // The lookup order above differs from this listener order, but each field is handled
        // independently, so order does not matter.
        if (prefRequestHttpOtpUrl != null) {
            prefRequestHttpOtpUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    OtpSettingsFragment_.this.prefStringChanged((String) newValue, preference);
                    return true;
                }
            });
        }

        if (prefRequestWbAuthUrl != null) {
            prefRequestWbAuthUrl.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    OtpSettingsFragment_.this.prefStringChanged((String) newValue, preference);
                    return true;
                }
            });
        }
        // Runs after all five fields are set, so afterPreferences can copy each stored URL into
        // its summary.
        afterPreferences();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, OtpSettingsFragment>
    {


        @Override
        public OtpSettingsFragment build() {
            OtpSettingsFragment_ fragment_ = new OtpSettingsFragment_();
            // args comes from the FragmentBuilder base and becomes the new fragment's arguments.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
