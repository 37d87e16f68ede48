/*
 * Checks, requests and explains the app's Android runtime permissions: location, phone state,
 * battery optimization, microphone, camera, storage and drawing over other apps. Query methods
 * read the platform's grant state through ContextCompat on each call, while refreshPermissions
 * also caches the phone, battery and location results in fields and tells the bound location
 * service when location has become usable. Request methods call the platform permission APIs,
 * launch a result launcher or open a system settings page, then clear the matching first-request
 * flag in SettingsManager so later calls can tell a first ask from a repeated refusal. Dialogs
 * explain refusals, and the two location dialogs are kept in fields so they can be replaced or
 * dismissed later.
 */
package com.vellerex.italk.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.activities.PermissionsActivity_;
import com.vellerex.italk.gui.activities.PrivacyPolicySettingsActivity_;
import com.vellerex.italk.gui.managers.SettingsManager;
import com.vellerex.italk.gui.serviceConnection.ServiceConnectionManager;
import com.vellerex.italk.gui.views.helpers.DialogHelper;
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper;

import java.util.ArrayList;

public class PermissionsManager {

    /**
     * These codes come back with permission and activity results so the receiving screen can tell
     * which request answered; all eleven values differ from one another, and the settings pages
     * opened by the dialogs use 0 instead.
     */
    public final static int CAMERA_PERMISSION_REQUEST_CODE = 22;
    public final static int CAMERA_AND_RECORD_AUDIO_PERMISSION_REQUEST_CODE = 12;
    public final static int CAMERA_AND_STORAGE_PERMISSION_REQUEST_CODE = 13;
    public final static int RECORD_AUDIO_PERMISSION_REQUEST_CODE = 11;
    public final static int REQUEST_PERMISSIONS_CODE_RESULT = 1;
    public final static int STORAGE_PERMISSION_FOR_GALLERY = 44;
    public final static int STORAGE_PERMISSION_FOR_CAMERA = 77;
    public final static int STORAGE_PERMISSION_FOR_DOCUMENT = 55;
    public final static int OVERLAY_NOTIFICATION_PERMISSION_FOR_OPEN_WITH_APPLICATIONS = 88;
    public final static int PERMISSION_REQUEST_FINE_LOCATION = 98;
    public final static int PERMISSION_REQUEST_BACKGROUND_LOCATION = 99;
    /**
     * Name of the SharedPreferences file that holds the first-location-request flag read and
     * written by getIsFirstLocationPermissionRequest and setIsFirstLocationPermissionRequest.
     */
    private static final String SP_LOCATION_PERMISSION = "locationPermission";

    /**
     * Cached grant results, written only by refreshPermissions; they start false, so the first
     * refresh treats location as previously missing.
     */
    private boolean foregroundLocation;
    private boolean backgroundLocation;
    private boolean phone;
    private boolean battery;

    /**
     * These three are not assigned in this class and must be set before use: checks read context,
     * requests write settingsManager flags, and refreshPermissions reaches the location service
     * through serviceConnectionManager.
     */
    Context context;
    SettingsManager settingsManager;
    ServiceConnectionManager serviceConnectionManager;

    private boolean firstRead = true;

    /**
     * Makes requestAfterLoginPermissions act only on its first call for this instance; nothing
     * here resets it.
     */
    private boolean isAfterLoginPermissionRequested = false;


    /**
     * Kept so a second show call can dismiss the previous dialog before replacing it, and so
     * dismissLocationDialog can close both from outside.
     */
    AlertDialog locationPermissionExplainDialog = null;
    AlertDialog openSettingsForBackgroundLocationPermission = null;


    public boolean isForegroundPermissionDenied = false; // set once the limited functionality alert for foreground location is shown


    /**
     * isBackgroundDenied is taken from the old cached values before the refresh, so the service is
     * notified only when location was missing last time and fine location is granted now. Example:
     * old foregroundLocation false and fine location now granted gives isBackgroundDenied true and
     * foregroundLocation true, so locationPermissionGranted() is called on the bound service; a
     * later refresh with both still granted sends nothing.
     */
    private void refreshPermissions(boolean isNeedHandleBattery) {
        boolean isBackgroundDenied = !foregroundLocation || !backgroundLocation;

        foregroundLocation = isPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION);
        // Below Android 10 there is no separate background permission, so it counts as granted;
        // from Android 10 on it is checked on its own.
        backgroundLocation = ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) && isPermissionGranted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION));

        phone = isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
        // When the caller does not want battery handled, battery is forced false, so
        // getMissedPermissionsWithoutLocation then always reports it missing.
        battery = isNeedHandleBattery && isPermissionGranted(context, Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

        if (isBackgroundDenied) {
            if (foregroundLocation || (foregroundLocation && backgroundLocation)) {
                // Skipped when no service is bound.
                if (serviceConnectionManager.getBoundService() != null) {
                    serviceConnectionManager.getBoundService().getLocationService().locationPermissionGranted();
                }
            }
        }

        firstRead = false;
    }

    //region Getters/check
    private String getDisplayPermissionsText(String[] permissions) {
        // Builds one sentence naming the permissions after the text_activity_permissions prefix;
        // an empty array gives null and permissions without a display name are skipped. Example
        // for [READ_PHONE_STATE, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS]: i=0 adds a space and the
        // phone name; i=1 is last, so permissions_and is appended followed directly by the battery
        // name, and a final '.' closes it. A middle entry of three gets ',' and then ' ' before
        // its name.
        if (permissions.length == 0) return null;

        StringBuilder displayText = new StringBuilder(context.getResources().getString(R.string.text_activity_permissions));

        for (int i = 0; i < permissions.length; i++) {
            if (TextUtils.isEmpty(getPermissionDisplayName(permissions[i]))) continue;
            if (i != 0) {
                if (i == permissions.length - 1)
                    displayText.append(context.getString(R.string.permissions_and));
                else // i >0 && != permissons.length-1
                    displayText.append(',');
            }

            if (i != permissions.length - 1)
                displayText.append(' ');

            displayText.append(getPermissionDisplayName(permissions[i]));
        }

        displayText.append('.');

        return displayText.toString();
    }

    /**
     * Maps the six permissions used in the permission texts to localized names; any other
     * permission gives an empty string, which getDisplayPermissionsText treats as a signal to skip
     * the entry.
     */
    private String getPermissionDisplayName(String permission) {
        switch (permission) {

            case Manifest.permission.READ_PHONE_STATE:
                return context.getResources().getString(R.string.permission_phone);
            case Manifest.permission.ACCESS_FINE_LOCATION:
                return context.getResources().getString(R.string.permission_location);
            case Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS:
                return context.getResources().getString(R.string.permission_battery);
            case Manifest.permission.CAMERA:
                return context.getResources().getString(R.string.permission_camera);
            case Manifest.permission.RECORD_AUDIO:
                return context.getResources().getString(R.string.permission_microphone);
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return context.getResources().getString(R.string.permission_storage);
        }
        return "";
    }


    /**
     * Text for permissions the user must enable in system settings: the allow-by-settings prefix,
     * one "•name" line per permission in array order, then the go-to-settings instruction; an
     * empty array gives null.
     */
    private String getDisplayPermissionsTextForGoToSettings(String[] permissions) {
        if (permissions.length == 0) return null;

        StringBuilder displayText = new StringBuilder(context.getResources().getString(R.string.text_activity_permissions_allow_by_settings));

        for (String permission : permissions) {
            displayText.append(String.format("•%s\n", getPermissionDisplayName(permission)));
        }

        displayText.append(context.getResources().getString(R.string.text_activity_permissions_go_to_settings));

        return displayText.toString();
    }

    /**
     * Opens this app's system details page; the return arrives in the activity's onActivityResult
     * with requestCode.
     */
    private void openSettings(Activity activity, int requestCode) {
        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(i, requestCode);
    }

    /**
     * Opens the system page for drawing over other apps, scoped to this package by the "package:"
     * URI.
     */
    private void openOverlayNotificationSettings(Activity activity, int requestCode) {
        Intent myIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(myIntent, requestCode);
    }

    /**
     * textForSpan is a format string whose %s receives the localized privacy policy name; the
     * first occurrence of that name in the result becomes a tappable span, colored with the
     * theme's primary color, that starts the privacy policy screen. The span bounds come from
     * indexOf, so the formatted text must contain the name for them to be valid.
     */
    private SpannableString getBackgroundLocationExplainText(String textForSpan, Activity activity) {
        String spanName = activity.getString(R.string.privacy_policy);
        String fulltextForSpan = String.format(textForSpan, spanName);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                PrivacyPolicySettingsActivity_.intent(activity).start();
            }
        };

        SpannableString spannable = new SpannableString(fulltextForSpan);
        spannable.setSpan(clickableSpan, fulltextForSpan.indexOf(spanName), fulltextForSpan.indexOf(spanName) + spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(ThemeColorsHelper.getPrimaryColor(context)), fulltextForSpan.indexOf(spanName), fulltextForSpan.indexOf(spanName) + spanName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannable;
    }

    /**
     * Shows the non-cancelable explanation dialog before asking for location. The first-location
     * flag in SettingsManager is set true when the dialog is shown and cleared when OK is pressed.
     * OK asks the system through ActivityCompat, and the answer goes to the activity's
     * onRequestPermissionsResult under PERMISSION_REQUEST_FINE_LOCATION.
     */
    public void showBackgroundLocationExplainDialog(Activity activity) {
        settingsManager.setIsFirstLocationPermissionRequest(true);
        View dialogView = DialogHelper.inflateDialogWithSize(context, R.layout.dialog_use_background_location_permission);

        Button buttonOK = dialogView.findViewById(R.id.buttonOK);
        if (buttonOK != null) {
            buttonOK.setOnClickListener((view) -> {
                settingsManager.setIsFirstLocationPermissionRequest(false);
                if (locationPermissionExplainDialog != null)
                    locationPermissionExplainDialog.dismiss();

                // From Android 11 the system ignores a request that asks for background location
                // together with foreground location, so only fine location is asked there; on
                // older versions both are asked in one request.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    ActivityCompat.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSION_REQUEST_FINE_LOCATION);
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{
                                    Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION
                            },
                            PERMISSION_REQUEST_FINE_LOCATION);
                }
            });
        }

        TextView textViewMessage = dialogView.findViewById(R.id.textViewContent);
        if (textViewMessage != null) {
            textViewMessage.setText(getBackgroundLocationExplainText(activity.getString(R.string.backgroundLocationExplainText), activity));
            // LinkMovementMethod lets the privacy policy span receive taps; without it the name
            // would only be colored.
            textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Any earlier explanation dialog is closed before the field is replaced, so no dialog is
        // left on screen without a reference.
        if (locationPermissionExplainDialog != null)
            locationPermissionExplainDialog.dismiss();

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.VersionUpdateAlertDialogStyle);
        builder.setView(dialogView);
        // Cancellation is turned off on the builder and on the dialog, and outside touches are
        // ignored, so pressing OK is the only way to leave it.
        builder.setCancelable(false);

        locationPermissionExplainDialog = builder.create();
        locationPermissionExplainDialog.setCanceledOnTouchOutside(false);
        locationPermissionExplainDialog.setCancelable(false);
        // The transparent window background removes the default dialog background behind the
        // inflated layout.
        locationPermissionExplainDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        locationPermissionExplainDialog.show();
    }

    /**
     * Offers the settings page where location access all the time can be turned on. The all-time
     * flag in SettingsManager is false while this dialog is shown and is set back to true by
     * either button.
     */
    public void showGoToSettingForEnabledBackgroundLocation(Activity activity) {
        settingsManager.setIsAllTimeLocationPermissionRequest(false);
        if (openSettingsForBackgroundLocationPermission != null)
            openSettingsForBackgroundLocationPermission.dismiss();

        View dialogView = DialogHelper.inflateDialogWithSize(context, R.layout.dialog_open_settings_for_background_location_permission);

        Button buttonGoToSettings = dialogView.findViewById(R.id.buttonGoToSettings);
        if (buttonGoToSettings != null) {
            // The click handlers read the field at click time; it is assigned below before show(),
            // so it already holds this dialog when a button is pressed.
            buttonGoToSettings.setOnClickListener((view) -> {
                openSettings(activity, 0);
                settingsManager.setIsAllTimeLocationPermissionRequest(true);
                openSettingsForBackgroundLocationPermission.dismiss();
            });
        }

        TextView textViewNoThanks = dialogView.findViewById(R.id.buttonNoThanks);
        if (textViewNoThanks != null) {
            textViewNoThanks.setOnClickListener((view) -> {
                settingsManager.setIsAllTimeLocationPermissionRequest(true);
                openSettingsForBackgroundLocationPermission.dismiss();
            });
        }

        TextView textViewMessage = dialogView.findViewById(R.id.textViewContent);
        if (textViewMessage != null) {
            textViewMessage.setText(getBackgroundLocationExplainText(activity.getString(R.string.backgroundLocationExplainText), activity));
            textViewMessage.setMovementMethod(LinkMovementMethod.getInstance());
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.VersionUpdateAlertDialogStyle);
        builder.setView(dialogView);
        builder.setCancelable(false);

        openSettingsForBackgroundLocationPermission = builder.create();
        openSettingsForBackgroundLocationPermission.setCanceledOnTouchOutside(false);
        openSettingsForBackgroundLocationPermission.setCancelable(false);
        openSettingsForBackgroundLocationPermission.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        openSettingsForBackgroundLocationPermission.show();
    }

    /**
     * Non-cancelable alert that background location is off. "Go to settings" opens the app details
     * page but leaves the alert up; only "no thanks" closes it. The message view is used without a
     * null check, so the layout must contain textViewContent.
     */
    public void showBackgroundLimitedFunctionalityAlert(Activity activity) {
        View dialogView = DialogHelper.inflateDialogWithSize(context, R.layout.dialog_open_settings_for_limted_funcionality);

        TextView message = dialogView.findViewById(R.id.textViewContent);
        message.setText(R.string.backgroundLimitedFunctionalityAlert);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.VersionUpdateAlertDialogStyle);
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        // Buttons are wired after show(); the dialog is a local captured by the dismiss lambda, so
        // dismissLocationDialog cannot reach it.
        Button buttonGoToSettings = dialogView.findViewById(R.id.buttonGoToSettings);
        if (buttonGoToSettings != null) {
            buttonGoToSettings.setOnClickListener((view) -> openSettings(activity, 0));
        }

        TextView textViewNoThanks = dialogView.findViewById(R.id.buttonNoThanks);
        if (textViewNoThanks != null) {
            textViewNoThanks.setOnClickListener((view) -> alertDialog.dismiss());
        }
    }

    /**
     * Same alert as the background one, with the foreground message; it also sets
     * isForegroundPermissionDenied, which nothing in this class resets.
     */
    public void showForegroundLimitedFunctionalityAlert(Activity activity) {
        isForegroundPermissionDenied = true;
        View dialogView = DialogHelper.inflateDialogWithSize(context, R.layout.dialog_open_settings_for_limted_funcionality);

        TextView message = dialogView.findViewById(R.id.textViewContent);
        message.setText(R.string.foregroundLimitedFunctionalityAlert);

        final AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.VersionUpdateAlertDialogStyle);
        builder.setView(dialogView);
        builder.setCancelable(false);

        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();

        Button buttonGoToSettings = dialogView.findViewById(R.id.buttonGoToSettings);
        if (buttonGoToSettings != null) {
            buttonGoToSettings.setOnClickListener((view) -> openSettings(activity, 0));
        }

        TextView textViewNoThanks = dialogView.findViewById(R.id.buttonNoThanks);
        if (textViewNoThanks != null) {
            textViewNoThanks.setOnClickListener((view) -> alertDialog.dismiss());
        }
    }

    /**
     * Asks only when fine location is missing, and always through the explanation dialog; with
     * fine location granted and background missing this does nothing.
     */
    public void requestLocationPermission(Activity activity) {
        if (!isForegroundLocationGranted(activity))
            showBackgroundLocationExplainDialog(activity);
    }

    /**
     * Below Android 6 drawing over other apps needs no runtime grant, so nothing is shown.
     */
    public void requestOverlayNotificationPermission(Activity activity) {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && !Settings.canDrawOverlays(activity.getApplicationContext())) {
            showOverlayNotificationAlert(activity);
        }
    }

    /**
     * Refreshes the cached fields, then lists phone state and battery optimization if missing, in
     * that order; location is never included. Example: phone granted and isNeedHandleBattery false
     * gives [REQUEST_IGNORE_BATTERY_OPTIMIZATIONS]; both missing with battery handled gives
     * [READ_PHONE_STATE, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS]. Like refreshPermissions, calling
     * it can notify the location service.
     */
    public String[] getMissedPermissionsWithoutLocation(boolean isNeedHandleBattery) {
        ArrayList<String> notGrantedPerm = new ArrayList<String>();

        refreshPermissions(isNeedHandleBattery);

        if (!phone)
            notGrantedPerm.add(Manifest.permission.READ_PHONE_STATE);

        if (!battery)
            notGrantedPerm.add(Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

        return notGrantedPerm.toArray(new String[notGrantedPerm.size()]);
    }

    /**
     * true picks the bullet list that points to system settings; false picks the single sentence.
     */
    public String getDisplayPermissionsText(String[] permissions, boolean isGrandedByUser) {
        if (isGrandedByUser)
            return getDisplayPermissionsTextForGoToSettings(permissions);
        else
            return getDisplayPermissionsText(permissions);
    }

    /**
     * False below Android 6 and when no PowerManager is available; otherwise the PowerManager
     * reports whether this package is exempt.
     */
    public boolean isIgnoringBatteryOptimizations(Activity activity) {
        Context appContext = activity.getApplicationContext();
        PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);

        if (pm == null) return false;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && pm.isIgnoringBatteryOptimizations(activity.getPackageName())) {
            return true;
        }

        return false;
    }
    //endregion

    //region Requesters
    public boolean requestPermissions(Activity activity) {
        // The flag comes from the intent that started the activity and defaults to false when it
        // is absent.
        boolean isLocationPermissionRequested = activity.getIntent().getBooleanExtra("isLocationPermissionRequested", false);
        if (shouldDisplayPermissionsActivity(activity, isLocationPermissionRequested)) {
            // The current intent and the battery exemption state are passed to the permissions
            // screen; its result returns under REQUEST_PERMISSIONS_CODE_RESULT, and true tells the
            // caller that this screen was launched.
            PermissionsActivity_.intent(activity)
                    .previousActivityIntent(activity.getIntent())
                    .ignoringBatteryOptimizations(isIgnoringBatteryOptimizations(activity))
                    .startForResult(REQUEST_PERMISSIONS_CODE_RESULT);
            return true;
        }
        return false;
    }

    public void setIsFirstLocationPermissionRequest(Activity activity, boolean isFirstRequest) {
        // Stored in this class's own preferences file under a key taken from a string resource;
        // apply() writes asynchronously.
        SharedPreferences sp = activity.getSharedPreferences(SP_LOCATION_PERMISSION, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        String preferenceName = activity.getResources().getString(R.string.key_pref_is_first_location_permission_request);
        editor.putBoolean(preferenceName, isFirstRequest);
        editor.apply();
    }

    public boolean getIsFirstLocationPermissionRequest(Activity activity) {
        SharedPreferences sharedPref = activity.getSharedPreferences(SP_LOCATION_PERMISSION, Context.MODE_PRIVATE);
        String preferenceName = activity.getResources().getString(R.string.key_pref_is_first_location_permission_request);
        boolean defaultValue = true;
        // Defaults to true when nothing has been written yet, so a fresh install counts as a first
        // request.
        return sharedPref.getBoolean(preferenceName, defaultValue);
    }

    public boolean shouldDisplayPermissionsActivity(Activity activity, boolean isLocationPermissionRequested) {
        // The exemption state decides whether battery is checked at all. Exempt: any missing entry
        // gives true. Not exempt: battery is always in the list, so the result is true only when
        // phone state is missing too; e.g. [REQUEST_IGNORE_BATTERY_OPTIMIZATIONS] alone gives
        // false, while [READ_PHONE_STATE, REQUEST_IGNORE_BATTERY_OPTIMIZATIONS] gives true.
        boolean isIgnoringBatteryOptimizations = isIgnoringBatteryOptimizations(activity);
        String[] missedPermissionsWithoutLocation = getMissedPermissionsWithoutLocation(isIgnoringBatteryOptimizations);

        // a single missing entry while not ignoring battery optimizations is the battery one alone
        if (missedPermissionsWithoutLocation.length > 0
                && !(missedPermissionsWithoutLocation.length == 1 && !isIgnoringBatteryOptimizations)) {
            return true;
        }

        return false;
    }

    public boolean requestButteryPermissions(Activity activity, boolean isLoggedIn) {
        // Only from Android 6 and only for a logged-in user who is not yet exempt does this start
        // the system prompt to ignore battery optimizations for this package; it is started
        // without a result, and true means the prompt was launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isIgnoringBatteryOptimizations = isIgnoringBatteryOptimizations(activity);
            if (isLoggedIn && !isIgnoringBatteryOptimizations) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivity(intent);
                return true;
            }
        }

        return false;
    }
    //endregion

    //region Checks and requests
    public static boolean isPermissionGranted(Context context, String permission) {
        // Compares the platform's self-check with PERMISSION_GRANTED; the static form serves
        // callers that have no instance.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Whether the app holds the permission (for the Kotlin classes that Koin gives this manager). */
    public boolean hasPermission(String permission) {
        return isPermissionGranted(context, permission);
    }

    /** Every permission that the app asks for is granted, location too. */
    public boolean hasAllPermissions(Context context) {
        // Passing true makes battery count as a real permission check; the call also refreshes the
        // cached fields and may notify the location service.
        return getMissedPermissionsWithoutLocation(true).length == 0 && isForegroundLocationGranted(context);
    }

    /** The home screen's permission button asks for location: hidden once location is granted. */
    public boolean shouldHideCallButton(Activity activity) {
        // A null activity hides the button, since there is nothing to check against.
        return activity == null || isForegroundLocationGranted(activity);
    }

    public static boolean isPhoneStatePermissionGranted(Context context) {
        return isPermissionGranted(context, Manifest.permission.READ_PHONE_STATE);
    }

    public boolean isForegroundLocationGranted(Context context) {
        // Only fine location counts; coarse location alone gives false.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isBackgroundLocationGranted(Context context) {
        // Below Android 10 background follows fine location; from Android 10 only
        // ACCESS_BACKGROUND_LOCATION decides. Example: Android 9 with fine location granted gives
        // true; Android 12 with only fine location granted gives false.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isForegroundLocationGranted(context))
                || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
    public boolean canDrawOverlaysGranted(Context context) {
        // Below Android 10 this reports true without asking the system; from Android 10 it asks
        // Settings.canDrawOverlays.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q)
                || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                Settings.canDrawOverlays(context));
    }

    public boolean isForegroundLocationDenied(Context context) {
        // checkSelfPermission returns either PERMISSION_GRANTED or PERMISSION_DENIED, so this is
        // the exact negation of isForegroundLocationGranted.
        return ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED;
    }

    public boolean isBackgroundLocationDenied(Context context) {
        // Mirrors isBackgroundLocationGranted: below Android 10 it follows fine location being
        // denied.
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && isForegroundLocationDenied(context))
                || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) &&
                ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_DENIED);
    }

    public boolean isNeedGrantLocationPermission(Context context) {
        // True when either location grant is missing; below Android 10 this reduces to fine
        // location missing.
        return !isBackgroundLocationGranted(context)
                || !isForegroundLocationGranted(context);
    }

    public void requestMicPermission(Activity activity) {
        // The answer reaches the activity's onRequestPermissionsResult with
        // RECORD_AUDIO_PERMISSION_REQUEST_CODE; the first-mic flag is cleared right away, before
        // the user answers, so later calls treat the mic as already asked.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO},
                RECORD_AUDIO_PERMISSION_REQUEST_CODE);
        settingsManager.setIsFirstMicPermissionRequest(false);
    }

    public void requestMicPermission(Fragment fragment) {
        // Fragment version: the result reaches the fragment's onRequestPermissionsResult.
        fragment.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                RECORD_AUDIO_PERMISSION_REQUEST_CODE);
        settingsManager.setIsFirstMicPermissionRequest(false);
    }

    public void requestCameraPermission(Fragment fragment) {
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA},
                CAMERA_PERMISSION_REQUEST_CODE);
        settingsManager.setIsFirstCameraPermissionRequest(false);
    }

    public void requestCameraAndMicPermissions(Fragment fragment) {
        // Both permissions go in one system request, so a single result carries both answers; both
        // first-request flags are cleared.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                CAMERA_AND_RECORD_AUDIO_PERMISSION_REQUEST_CODE);

        settingsManager.setIsFirstMicPermissionRequest(false);
        settingsManager.setIsFirstCameraPermissionRequest(false);
    }

    public void requestCameraAndStoragePermissions(Fragment fragment) {
        // Same pattern for camera and storage, clearing the storage and camera flags.
        fragment.requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                CAMERA_AND_STORAGE_PERMISSION_REQUEST_CODE);

        settingsManager.setIsFirstStoragePermissionRequest(false);
        settingsManager.setIsFirstCameraPermissionRequest(false);
    }

    public void requestStoragePermission(Fragment fragment, int requestCode) {
        // The caller picks the code, e.g. STORAGE_PERMISSION_FOR_GALLERY, so the result tells the
        // gallery, camera and document flows apart.
        fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);

        settingsManager.setIsFirstStoragePermissionRequest(false);
    }

    public void requestStoragePermission(Activity activity, int requestCode) {
        // Activity.requestPermissions exists only from Android 6; below that nothing is requested,
        // yet the storage flag is still cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
        }
        settingsManager.setIsFirstStoragePermissionRequest(false);
    }

    public boolean isStoragePermissionGranted() {
        return isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public boolean isCameraPermissionGranted() {
        return isPermissionGranted(context, Manifest.permission.CAMERA);
    }

    /** The video screen's permissions: the camera and the microphone. */
    public boolean hasRequiredPermissions() {
        // Both must be granted; one missing gives false.
        return hasPermission(Manifest.permission.CAMERA) && hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Asks for the permission, or, once the user has refused it for good (no rationale and not the
     * first ask), opens the app's settings page, whose return comes to settingsLauncher.
     */
    public void requestPermission(String permission, Activity activity, ActivityResultLauncher<String> launcher,
                                  ActivityResultLauncher<Intent> settingsLauncher) {
        // Example: the mic was asked before, is not granted and the system shows no rationale, so
        // the settings page opens and the launcher is skipped. The first-request flag is cleared
        // only after a real launch.
        if (refusedForGood(activity, permission)) {
            settingsLauncher.launch(appSettingsIntent());
            return;
        }
        launcher.launch(permission);
        setFirstRequestDone(permission);
    }

    /** Asks for the camera and the microphone together, as requestPermission does for one. */
    public void requestVideoPermissions(Activity activity, ActivityResultLauncher<String[]> launcher,
                                        ActivityResultLauncher<Intent> settingsLauncher) {
        // If either permission is refused for good, the settings page opens, even when the other
        // one could still be asked.
        if (refusedForGood(activity, Manifest.permission.CAMERA) || refusedForGood(activity, Manifest.permission.RECORD_AUDIO)) {
            settingsLauncher.launch(appSettingsIntent());
            return;
        }
        launcher.launch(new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO});
        setFirstRequestDone(Manifest.permission.CAMERA);
        setFirstRequestDone(Manifest.permission.RECORD_AUDIO);
    }

    private boolean refusedForGood(Activity activity, String permission) {
        // Only CAMERA has its own flag here; every other permission reads the microphone's
        // first-request flag. A null activity gives false, so requestPermission falls back to the
        // launcher.
        boolean firstRequest = Manifest.permission.CAMERA.equals(permission)
                ? settingsManager.getIsFirstCameraPermissionRequest() : settingsManager.getIsFirstMicPermissionRequest();
        return activity != null && !hasPermission(permission) && !firstRequest
                && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    private void setFirstRequestDone(String permission) {
        // Mirrors refusedForGood: every non-camera permission clears the mic flag.
        if (Manifest.permission.CAMERA.equals(permission)) {
            settingsManager.setIsFirstCameraPermissionRequest(false);
        } else {
            settingsManager.setIsFirstMicPermissionRequest(false);
        }
    }

    private Intent appSettingsIntent() {
        // Built from the stored context's package name, so it opens this app's details page
        // without needing an activity.
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
    }

    public boolean isMicPermissionGranted() {
        return isPermissionGranted(context, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Returns true only when the mic is already granted. Otherwise it asks again while the system
     * offers a rationale or before the first ask; after a lasting refusal it shows the
     * limited-functionality alert, whose cancel listener goes on to the location request. false
     * tells the caller to wait for the answer.
     */
    public boolean handleMicPermission(Activity activity) {
        DialogInterface.OnCancelListener cancelListener = (dialog) -> requestLocationPermission(activity);
        if (!isMicPermissionGranted()) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.RECORD_AUDIO) || settingsManager.getIsFirstMicPermissionRequest())
                requestMicPermission(activity);
            else
                DialogHelper.showLimitedFunctionalityAlert(activity, R.string.microphoneLimitedFunctionalityAlert, RECORD_AUDIO_PERMISSION_REQUEST_CODE, cancelListener);

            return false;
        }
        return true;
    }

    public boolean handleMicPermission(Fragment fragment) {
        // A null fragment reports true without any check.
        if (fragment == null)
            return true;

        // Same decision as the activity version, but the alert gets no cancel listener, so no
        // location request follows it.
        if (!isMicPermissionGranted()) {
            if (fragment.shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO) || settingsManager.getIsFirstMicPermissionRequest())
                requestMicPermission(fragment);
            else
                DialogHelper.showLimitedFunctionalityAlert(fragment.getActivity(), R.string.microphoneLimitedFunctionalityAlert, RECORD_AUDIO_PERMISSION_REQUEST_CODE, null);

            return false;
        }

        return true;
    }

    public void requestAfterLoginPermissions(Activity activity) {
        // With the mic granted, location still needed and location enabled in settings, it goes
        // straight to the location request; otherwise only a missing mic is handled, and location
        // is reached only through the mic alert's cancel listener if that alert is shown and
        // cancelled. Example: mic granted but location disabled in settings does nothing.
        if (!isAfterLoginPermissionRequested) {
            isAfterLoginPermissionRequested = true;
            if(isMicPermissionGranted() && isNeedGrantLocationPermission(context) && settingsManager.isEnabledLocation()){
                requestLocationPermission(activity);
            } else {
                if(!isMicPermissionGranted()) {
                    handleMicPermission(activity);
                }
            }
        }
    }

    public void showOverlayNotificationAlert(Activity activity) {
        // Uses the platform light dialog theme instead of the app's dialog layouts; the positive
        // button opens the overlay settings page with
        // OVERLAY_NOTIFICATION_PERMISSION_FOR_OPEN_WITH_APPLICATIONS, so the return can be
        // recognized in onActivityResult.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_NoActionBar);
        builder.setMessage(R.string.requestOverlayNotificationPermission).setCancelable(false)
                .setPositiveButton(R.string.open_settings, (dialog, id) -> openOverlayNotificationSettings(activity, OVERLAY_NOTIFICATION_PERMISSION_FOR_OPEN_WITH_APPLICATIONS))
                .setNegativeButton(R.string.no_thanks, (dialog, id) -> dialog.dismiss())
                .show();
    }

    public void dismissLocationDialog(){
        // Closes whichever location dialogs exist; the fields keep their references, and
        // dismissing an already closed dialog does nothing.
        if (locationPermissionExplainDialog != null)
            locationPermissionExplainDialog.dismiss();

        if(openSettingsForBackgroundLocationPermission != null)
            openSettingsForBackgroundLocationPermission.dismiss();
    }
    //endregion
}
