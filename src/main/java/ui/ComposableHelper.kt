/*
 * Builds the Compose screens' full-width action button, confirmation dialog and switch, all tinted
 * with the accent colour read from the app's theme through ThemeColorsHelper. Each composable only
 * lays out what it is given, and the callers own the state and the callbacks.
 */
package ui

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper

/** The Compose screens' buttons, confirmation dialog and switch, in the theme's colour. */
class ComposableHelper(private val context: Context) {
    /**
     * This is a getter, so every use asks ThemeColorsHelper again and the colour follows the theme
     * in force at that composition.
     */
    private val accent get() = Color(ThemeColorsHelper().getThemeColor(context))

    @Composable
    fun ActionButton(text: String, enabled: Boolean, onClick: () -> Unit) {
        // The button spans the width with 16dp padding around it, and its white text sits on the
        // accent background while a disabled button takes the defaults' disabled colours.
        Button(
            onClick = onClick,
            enabled = enabled,
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = accent, contentColor = Color.White)
        ) {
            Text(text)
        }
    }

    /** Asks before an action; while it runs (isLoading) the buttons give way to a progress circle. */
    @Composable
    fun ConfirmationDialog(
        message: String,
        confirmText: String,
        dismissText: String,
        isLoading: Boolean = false,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit
    ) {
        AlertDialog(
            onDismissRequest = onDismiss,
            text = { Text(message, style = TextStyles.regular()) },
            buttons = {
                Row(Modifier.fillMaxWidth().padding(8.dp), horizontalArrangement = Arrangement.End) {
                    // While loading, both buttons give way to the spinner so the action can't be
                    // confirmed twice, though a tap outside the dialog still reaches onDismiss
                    // through onDismissRequest.
                    if (isLoading) {
                        CircularProgressIndicator(color = accent)
                    } else {
                        TextButton(onClick = onDismiss) { Text(dismissText, color = accent) }
                        TextButton(onClick = onConfirm) { Text(confirmText, color = accent) }
                    }
                }
            }
        )
    }

    @Composable
    fun ToggleSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
        // Only the checked thumb takes the accent, and the other parts keep the switch defaults.
        Switch(checked = checked, onCheckedChange = onCheckedChange, colors = SwitchDefaults.colors(checkedThumbColor = accent))
    }
}
