package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Locale;

/**
 * Hands work to other apps on the device: a maps or navigation app for a location.
 */
public class OSHelper {

    /**
     * True when some installed app can show a geo: location.
     */
    public static boolean isLocationAppAvailable(Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = buildLocationIntent(0, 0);
        return intent.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Opens the location in the device's maps app, with a pin on it. Does nothing when no app can
     * show it.
     */
    public static void openLocationApp(Context context, double latitude, double longitude) {
        if (context == null) {
            return;
        }
        Intent intent = buildLocationIntent(latitude, longitude);
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return;
        }
        // A non-activity context (application, service) needs a new task to start an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // geo:lat,lon?q=lat,lon shows the point and marks it.
    private static Intent buildLocationIntent(double latitude, double longitude) {
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        return new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
    }
}
