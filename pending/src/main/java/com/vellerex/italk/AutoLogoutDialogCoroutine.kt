/*
 * Builds and shows a dialog from the LogoutAfterTimeDialogBinding layout on the given activity,
 * then calls k(false) on the service's autoLogoutSignal. Every listener is attached before show()
 * so the show listener fires for this showing.
 */
package com.vellerex.italk

import aa.ThemeColorsHelper
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.CoroutineScope
import l8.ActivityClickListener
import l8.ActivityDismissListener
import l8.ActivityShowListener
import uc.x9_2
import w8.LogoutAfterTimeDialogBinding

class AutoLogoutDialogCoroutine(
    private val activity: BaseActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val inflater = LayoutInflater.from(activity)
        val binding = LogoutAfterTimeDialogBinding.inflate(inflater, null, false)
        val builder = AlertDialog.Builder(
            activity, R.style.request_battery_optimization)
        builder.setView(binding.root)
        val dialog = builder.create()
        // Reading the lazy value creates it on first use, and the cast throws if it is not a
        // ThemeColorsHelper.
        binding.setThemeColorsHelper(activity.themeColorsHelperLazy.value as ThemeColorsHelper)
        val onClick = ActivityClickListener(activity, 1)
        binding.confirmButton.setOnClickListener(onClick)
        dialog.setOnShowListener(ActivityShowListener(activity, 0))
        dialog.setOnDismissListener(ActivityDismissListener(activity, 0))
        // Back presses and outside touches cannot close the dialog.
        dialog.setCancelable(false)
        x9_2.t0(dialog, false)
        dialog.show()
        val service = BaseActivity.appState(activity).registry.get().service
        // With no service, the safe calls yield null and the signal call is skipped.
        val autoLogoutSignal = service?.autoLogoutSignal
        autoLogoutSignal?.k(false)
    }
}
