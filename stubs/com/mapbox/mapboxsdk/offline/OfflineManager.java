// Stand-in for the Mapbox Maps SDK (com.mapbox.mapboxsdk.offline.OfflineManager): offline map storage, which the stand-in does not have.
package com.mapbox.mapboxsdk.offline;

import androidx.annotation.NonNull;

/** Offline tile storage. The app only declares its file-source callback. */
public class OfflineManager {
    private OfflineManager() {
    }

    /** Told whether a file-source operation succeeded. */
    public interface FileSourceCallback {
        void onSuccess();

        void onError(@NonNull String message);
    }
}
