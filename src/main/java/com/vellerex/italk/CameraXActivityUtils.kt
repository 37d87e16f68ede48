package com.vellerex.italk

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Camera screens' helpers. */
object CameraXActivityUtils {
    /** Opens the system's page of this app's settings, where its permissions are given. */
    fun openAppSetting(context: Context) {
        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
