package com.vellerex.italk.gui.managers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.preference.PreferenceManager;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.service.models.AppSettings;
import com.vellerex.italk.service.models.LanguageType;

import java.util.Locale;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

/**
 * The language the screens are shown in: the one chosen in the settings, or with Default the
 * device's. Screens compare it with the language they were built in and recreate when it changed.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LanguageManager {

    @Bean
    ServiceConnectionManager serviceConnectionManager;

    @RootContext
    Context context;

    /**
     * With Default in the settings, the device's language when it is one of the offered ones, and
     * Default for any other.
     */
    public LanguageType getDisplayLanguage() {
        LanguageType language = getSettingsLanguage();
        if (language != LanguageType.Default) {
            return language;
        }
        return fromLocale(getDeviceLocale());
    }

    /** Puts the display language's locale into the context's and the application's resources. */
    public void setLanguage(Context context) {
        Locale locale = toLocale(getDisplayLanguage());
        Locale.setDefault(locale);
        updateResources(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            updateResources(context.getApplicationContext().getResources(), locale);
        }
    }

    /** The bound service's settings, or the stored preference before the service is bound. */
    private LanguageType getSettingsLanguage() {
        if (serviceConnectionManager.getBoundService() != null) {
            AppSettings settings = serviceConnectionManager.getBoundService().getSettings();
            if (settings != null && settings.getLanguage() != null) {
                return settings.getLanguage();
            }
        }
        String value = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(R.string.key_pref_language), null);
        LanguageType language = null;
        if (value != null) {
            try {
                language = LanguageType.fromValue(Integer.parseInt(value));
            } catch (NumberFormatException ignored) {
            }
        }
        return language != null ? language : LanguageType.Default;
    }

    @SuppressWarnings("deprecation")
    private static void updateResources(Resources resources, Locale locale) {
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static Locale getDeviceLocale() {
        return Resources.getSystem().getConfiguration().getLocales().get(0);
    }

    private static LanguageType fromLocale(Locale locale) {
        switch (locale.getLanguage()) {
            case "iw":
            case "he":
                return LanguageType.Hebrew;
            case "fr":
                return LanguageType.French;
            case "de":
                return LanguageType.German;
            case "ja":
                return LanguageType.Japanese;
            case "pt":
                return LanguageType.Portuguese;
            default:
                return LanguageType.Default;
        }
    }

    private static Locale toLocale(LanguageType language) {
        switch (language) {
            case Hebrew:
                return new Locale("iw");
            case French:
                return Locale.FRENCH;
            case German:
                return Locale.GERMAN;
            case Japanese:
                return Locale.JAPANESE;
            case Portuguese:
                return new Locale("pt");
            default:
                return getDeviceLocale();
        }
    }
}
