/*
 * Keeps the app's night mode, primary color and logo path in a private SharedPreferences file and
 * applies them. afterInject reads all three and sets the AppCompat night mode, and setDisplayMode
 * writes and applies a new mode. An organization profile posted on the EventBus overwrites the
 * stored color and logo. If neither value changed, the event is then cancelled for lower-priority
 * subscribers. Each method that touches the file opens it itself if needed, so context and the key
 * fields are the only things that must be set first.
 */
package com.vellerex.italk.gui.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatDelegate;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIOrganizationProfileLoadedEvent;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;
import com.vellerex.italk.service.models.DisplayMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DisplayAppManager {
    Context context;
    SettingsManager settingsManager;

    /**
     * Used until a stored mode is read, so with an empty preferences file the app follows the
     * system night mode.
     */
    DisplayMode displayMode = DisplayMode.System_default;

    private String appLogoPath;

    SharedPreferences displayAppSharedPreferencesFileKey;
    String key_pref_display_mode;
    String key_pref_primary_color;
    String key_pref_app_logo_path;

    /**
     * Registers at construction, so profile events can reach this object before afterInject has
     * loaded the stored values.
     */
    public DisplayAppManager() {
        EventBus.getDefault().register(this);
    }

    /**
     * The stored color is applied first, then the stored mode is read and passed to
     * AppCompatDelegate.
     */
    public void afterInject() {
        readAppPrimaryColor();
        readDisplayMode();
        readAppLogoPath();
        updateDisplayMode(displayMode);
    }

    private void initSharedPreferencesFile() {
        displayAppSharedPreferencesFileKey = context.getSharedPreferences(context.getString(R.string.DisplayAppSharedPreferencesFileKey), Context.MODE_PRIVATE);
    }

    /**
     * The mode is stored as the decimal string of DisplayMode.get() and turned back with
     * fromValue. The "0" default is never used, because the key is checked first.
     */
    private void readDisplayMode() {
        initSharedPreferencesFile();
        if (displayAppSharedPreferencesFileKey == null) {
            return;
        } else {
            if (displayAppSharedPreferencesFileKey.contains(key_pref_display_mode)) {
                displayMode = DisplayMode.fromValue(Integer.parseInt(displayAppSharedPreferencesFileKey.getString(key_pref_display_mode, "0")));
            }
        }
    }

    /**
     * Maps each mode to the matching AppCompatDelegate night mode; a null mode leaves the current
     * setting as it is.
     */
    private void updateDisplayMode(DisplayMode displayMode) {
        if (displayMode == null) {
            return;
        }

        switch (displayMode) {
            case System_default:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                break;
            case Light:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                break;
            case Dark:
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                break;
        }
    }

    /**
     * A null color is stored as an empty string so the key still exists, and commit writes it
     * synchronously.
     */
    private void writeAppPrimaryColor(String colorCode) {
        if (displayAppSharedPreferencesFileKey == null) {
            displayAppSharedPreferencesFileKey = context.getSharedPreferences(context.getString(R.string.DisplayAppSharedPreferencesFileKey), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = displayAppSharedPreferencesFileKey.edit();
        editor.putString(key_pref_primary_color, colorCode == null ? "" : colorCode);
        editor.commit();
    }

    /**
     * The stored color is applied only when the key exists; an empty string saved for a null color
     * is passed on unchanged.
     */
    private void readAppPrimaryColor() {
        displayAppSharedPreferencesFileKey = context.getSharedPreferences(context.getString(R.string.DisplayAppSharedPreferencesFileKey), Context.MODE_PRIVATE);
        if (displayAppSharedPreferencesFileKey == null) {
            return;
        } else {
            if (displayAppSharedPreferencesFileKey.contains(key_pref_primary_color)) {
                ThemeColorsHelper.setPrimaryColor(displayAppSharedPreferencesFileKey.getString(key_pref_primary_color, null));
            }
        }
    }

    private void writeAppLogoPath(String path) {
        if (displayAppSharedPreferencesFileKey == null) {
            displayAppSharedPreferencesFileKey = context.getSharedPreferences(context.getString(R.string.DisplayAppSharedPreferencesFileKey), Context.MODE_PRIVATE);
        }
        SharedPreferences.Editor editor = displayAppSharedPreferencesFileKey.edit();
        editor.putString(key_pref_app_logo_path, path == null ? "" : path);
        editor.commit();
    }

    private void readAppLogoPath() {
        displayAppSharedPreferencesFileKey = context.getSharedPreferences(context.getString(R.string.DisplayAppSharedPreferencesFileKey), Context.MODE_PRIVATE);
        if (displayAppSharedPreferencesFileKey == null) {
            return;
        } else {
            if (displayAppSharedPreferencesFileKey.contains(key_pref_app_logo_path)) {
                appLogoPath = displayAppSharedPreferencesFileKey.getString(key_pref_app_logo_path, null);
            }
        }
    }

    /**
     * Persists first, then updates the field and applies the mode. displayMode must not be null,
     * because get() is called on it.
     */
    public void setDisplayMode(DisplayMode displayMode) {
        if (displayAppSharedPreferencesFileKey == null) {
            displayAppSharedPreferencesFileKey = context.getSharedPreferences(context.getString(R.string.DisplayAppSharedPreferencesFileKey), Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = displayAppSharedPreferencesFileKey.edit();
        editor.putString(key_pref_display_mode, Integer.toString(displayMode.get()));
        editor.commit();
        this.displayMode = displayMode;
        updateDisplayMode(displayMode);
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    /**
     * For System_default the result comes from the night bits of the current configuration, so it
     * follows the device setting; Light always gives false.
     */
    public boolean isDarkModeDisplay() {
        boolean isDarkMode = false;
        switch (displayMode) {
            case System_default:
                int currentNightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
                if (currentNightMode == Configuration.UI_MODE_NIGHT_YES)
                    isDarkMode = true;
                break;
            case Dark:
                isDarkMode = true;
                break;
            default:
                break;
        }
        return isDarkMode;
    }

    public String getAppLogoPath() {
        return appLogoPath;
    }

    /**
     * Priority 10 makes this run before default-priority subscribers, so it can cancel delivery to
     * them.
     */
    @Subscribe(priority = 10)
    public void onEvent(UIOrganizationProfileLoadedEvent event) {
        if (event.organizationProfile == null) return;

        // save primary color in share preferences file key
        writeAppPrimaryColor(event.organizationProfile.getColor());

        //check if color need to change
        int priColor = ThemeColorsHelper.getPrimaryColor(context);
        // priColor holds the color from before this call, so comparing it with the color after
        // this set shows whether the theme really changed.
        ThemeColorsHelper.setPrimaryColor(event.organizationProfile.getColor());

        //save logo path in share preferences file key
        writeAppLogoPath(event.organizationProfile.getLogoPath());

        //check if logo path need to change
        String logedAppLogoPath = appLogoPath;
        appLogoPath = event.organizationProfile.getLogoPath();

        boolean colorNeedApply = priColor != ThemeColorsHelper.getPrimaryColor(context);
        // Null and empty paths count as equal. An old null and a new "" need no update, while an
        // old "a.png" and a new "b.png" do.
        boolean logoNeedApply = !((TextUtils.isEmpty(logedAppLogoPath) && TextUtils.isEmpty(appLogoPath)) || (TextUtils.equals(logedAppLogoPath, appLogoPath)));

        if (!colorNeedApply && !logoNeedApply) {
            //cancel event if neither the color nor the logo path has changed
            EventBus.getDefault().cancelEventDelivery(event);
        }
    }

    /**
     * apply writes the clear in the background. The primary color is reset at once, but the
     * in-memory displayMode and appLogoPath keep their values.
     */
    public void clearSharedPreferencesFile() {
        if (displayAppSharedPreferencesFileKey == null) {
            initSharedPreferencesFile();
        }

        if (displayAppSharedPreferencesFileKey != null) {
            displayAppSharedPreferencesFileKey.edit().clear().apply();
        }

        ThemeColorsHelper.setPrimaryColorToDefault(context);
    }
}
