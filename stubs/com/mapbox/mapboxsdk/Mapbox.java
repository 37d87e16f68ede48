// Stand-in for the Mapbox Maps SDK entry point (com.mapbox.mapboxsdk.Mapbox): holds the app context and access token.
package com.mapbox.mapboxsdk;

import android.content.Context;

/** The process-wide map SDK instance. The stand-in renders nothing, so it only keeps what it is given. */
public final class Mapbox {
    private static Mapbox instance;

    private final Context context;
    private String accessToken;

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    /** Creates the instance on the first call; later calls update the token and return the same instance. */
    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null)
            instance = new Mapbox(context.getApplicationContext() != null ? context.getApplicationContext() : context, accessToken);
        else
            instance.accessToken = accessToken;
        return instance;
    }
}
