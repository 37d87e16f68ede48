/*
 * Gives the form screen its Compose pieces. The class's composables keep no state of their own:
 * every shown value arrives as a parameter and every action leaves through a callback, so the
 * caller holds the state. Dialog button text uses the primary theme colour, read from the context
 * each time it is drawn; the other pieces use fixed colour resources.
 */
package composables

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.vellerex.italk.R
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import androidx.compose.material.Card as MaterialCard

/** Clickable without the touch ripple. */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    // composed lets remember keep one interaction source per call site across recompositions. A
    // null indication removes the ripple, while clicks still fire.
    clickable(interactionSource = remember { MutableInteractionSource() }, indication = null, onClick = onClick)
}

/** The POI form's pieces: cards, setting rows, inputs and dialogs, in the app's theme colour. */
class ComposeHostAdapterHelper(private val context: Context) {
    /**
     * This is a getter, so the primary colour is read anew on each use rather than fixed at
     * construction.
     */
    private val themeColor get() = Color(ThemeColorsHelper.getPrimaryColor(context))

    @Composable
    fun Card(content: @Composable () -> Unit) {
        // The card fills the width inside 16 dp side margins.
        MaterialCard(Modifier.fillMaxWidth().padding(horizontal = 16.dp), backgroundColor = colorResource(R.color.bg_elevation), content = content)
    }

    /** The symbol's icon in a circle; a tap picks another. */
    @Composable
    fun SymbolPicker(icon: Int, onClick: () -> Unit) {
        // The modifier order matters: the click area and the circle cover the full 96 dp, while
        // padding insets the icon by 24 dp on each side. That leaves a 48 dp square for the icon.
        Image(painterResource(icon), null, Modifier.size(96.dp).clip(CircleShape)
            .background(colorResource(R.color.bg_general)).clickable(onClick = onClick).padding(24.dp))
    }

    /** A text field of [lines] lines; while [isError], the text of [errorId] shows under it. */
    @Composable
    fun TextInput(hint: String, lines: Int, value: String, isError: Boolean, errorId: Int, onValueChange: (String) -> Unit) {
        Column(Modifier.fillMaxWidth()) {
            // singleLine is on only when lines is 1. With lines of 3, the field starts three lines
            // high and wraps its text.
            TextField(value, onValueChange, Modifier.fillMaxWidth(), placeholder = { Text(hint) }, isError = isError,
                singleLine = lines == 1, minLines = lines)
            // The message string is resolved only while the error is shown, so errorId needs to be
            // a valid string resource only then.
            if (isError) Text(stringResource(errorId), color = MaterialTheme.colors.error, fontSize = 12.sp)
        }
    }

    /** A setting's row: icon, title, its value or note or input, and its value mark or control at the end. */
    @Composable
    fun SettingItem(
        iconId: Int, title: String, text: String? = null, info: String? = null, onClick: () -> Unit,
        valueContent: (@Composable () -> Unit)? = null, inputContent: (@Composable () -> Unit)? = null,
        actionContent: (@Composable () -> Unit)? = null,
    ) {
        // The whole row, including the trailing slots, is the click target, unless a slot consumes
        // the tap itself.
        Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(painterResource(iconId), null, tint = colorResource(R.color.foreground80))
            // weight(1f) gives the text column whatever width the icon and trailing slots leave.
            // Long titles therefore wrap instead of pushing those slots out.
            Column(Modifier.weight(1f).padding(horizontal = 16.dp)) {
                Text(title)
                text?.let { Text(it, color = colorResource(R.color.foreground80)) }
                info?.let { Text(it, fontSize = 12.sp) }
                // A null slot draws nothing, so a row can show just a title.
                inputContent?.invoke()
            }
            valueContent?.invoke()
            actionContent?.invoke()
        }
    }

    /** Asks [text]: the positive answer calls [onDismiss] (what was asked about is dropped), the negative one or leaving it [onClicked]. */
    @Composable
    fun ConfirmationDialog(text: String, positiveButtonText: String, negativeButtonText: String, onClicked: () -> Unit, onDismiss: () -> Unit) {
        // The dialog shows whenever this is composed. The caller hides it by no longer calling
        // this after either callback.
        AlertDialog(onDismissRequest = onClicked, text = { Text(text) },
            confirmButton = { TextButton(onClick = onDismiss) { Text(positiveButtonText, color = themeColor) } },
            dismissButton = { TextButton(onClick = onClicked) { Text(negativeButtonText, color = themeColor) } })
    }

    /** While [visible], one of [options] to pick; leaving it picks [selected] again. */
    @Composable
    fun SelectionDialog(title: String, options: Array<String>, visible: Boolean, selected: Int, onSelected: (Int) -> Unit) {
        // Returning early drops the dialog from the composition, so visible is the only way to
        // hide it.
        if (!visible) return
        // Dismissing reports selected again: with selected 2, tapping outside calls onSelected(2),
        // which looks the same as picking option 2. The confirm slot is empty because picking
        // happens on the rows.
        AlertDialog(onDismissRequest = { onSelected(selected) }, title = { Text(title) }, confirmButton = {}, text = {
            Column {
                // Indices follow the order of options, so the caller maps each index back into its
                // own array.
                options.forEachIndexed { index, option ->
                    Row(Modifier.fillMaxWidth().clickable { onSelected(index) }, verticalAlignment = Alignment.CenterVertically) {
                        // Both the radio button and its row call onSelected(index), so a tap on
                        // either picks the option.
                        RadioButton(index == selected, { onSelected(index) })
                        Text(option)
                    }
                }
            }
        })
    }
}
