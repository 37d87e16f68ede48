/*
 * Gives the Compose screens their text styles, all in the sans-serif family: an 18sp bold title,
 * 16sp regular and medium, 14sp chip and 12sp small.
 */
package ui

import androidx.annotation.ColorRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import com.vellerex.italk.R

/** The text styles of the Compose screens. */
object TextStyles {
    val fontFamily: FontFamily = FontFamily.SansSerif

    @Composable
    fun title() = TextStyle(color = colorResource(R.color.foreground100), fontSize = 18.sp, fontWeight = FontWeight.Bold, fontFamily = fontFamily)

    @Composable
    fun regular(color: Color = colorResource(R.color.foreground100)) = TextStyle(color = color, fontSize = 16.sp, fontFamily = fontFamily)

    /**
     * Unlike the others this is not composable, because the caller passes a ready Color rather
     * than a resource to resolve.
     */
    fun medium(color: Color) = TextStyle(color = color, fontSize = 16.sp, fontWeight = FontWeight.Medium, fontFamily = fontFamily)

    /**
     * Takes a colour resource id, which is resolved to a Color during composition.
     */
    @Composable
    fun small(@ColorRes color: Int) = TextStyle(color = colorResource(color), fontSize = 12.sp, fontFamily = fontFamily)

    @Composable
    fun chip() = TextStyle(color = colorResource(R.color.foreground100), fontSize = 14.sp, fontFamily = fontFamily)
}
