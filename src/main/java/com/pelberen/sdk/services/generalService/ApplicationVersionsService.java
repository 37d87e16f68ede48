package com.pelberen.sdk.services.generalService;

import android.content.Context;
import android.content.pm.PackageManager;

import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.models.EventBusType;
import com.pelberen.sdk.models.VersionStatus;
import com.pelberen.sdk.services.generalService.events.NewApplicationVersionEvent;
import com.pelberen.sdk.services.session.ServerSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.concurrent.Executor;

import eventbus.EventBus;

/**
 * The installed version compared with the versions the operator's server requires and recommends:
 * at each login the server is asked ("versionCheck" with the installed version's name); the status
 * it answers is kept and posted as NewApplicationVersionEvent.
 */
public class ApplicationVersionsService {

    private static final String TAG = ApplicationVersionsService.class.getSimpleName();
    private static final long REQUEST_TIMEOUT_MS = 5000;

    private final Context context;
    private final ServerSession session;
    private final Executor executor;
    private volatile VersionStatus versionStatus = VersionStatus.UP_TO_DATE;

    public ApplicationVersionsService(Context context, ServerSession session, Executor executor) {
        this.context = context;
        this.session = session;
        this.executor = executor;
    }

    public VersionStatus getVersionStatus() {
        return versionStatus;
    }

    /** Asks off the session's reader thread, which brings the answer. */
    public void onLoggedIn() {
        executor.execute(this::check);
    }

    private void check() {
        JSONObject reply;
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            reply = session.request(new JSONObject().put("type", "versionCheck").put("version", version), REQUEST_TIMEOUT_MS);
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            Logger.error(TAG, "version check failed", e);
            return;
        }
        if (reply == null) {
            return;
        }
        try {
            versionStatus = VersionStatus.valueOf(reply.optString("status"));
        } catch (IllegalArgumentException e) {
            Logger.warn(TAG, "unknown version status " + reply.optString("status"));
            return;
        }
        EventBus.getInstance(EventBusType.GENERAL).post(new NewApplicationVersionEvent(versionStatus));
    }
}
