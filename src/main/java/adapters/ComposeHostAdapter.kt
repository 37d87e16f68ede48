/*
 * Shows each entry of poiSymbolIcons as one list row, giving every row its own ComposeView and
 * drawing the icon for the position being bound.
 */
package adapters

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import poi.poiSymbolIcons

/** A list whose rows are Compose content: the POI symbols' icons. */
class ComposeHostAdapter(private val context: Context) : RecyclerView.Adapter<ComposeHostAdapter.Holder>() {
    class Holder(val view: ComposeView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(ComposeView(context))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        /**
         * setContent replaces the composition on every bind, so a recycled holder shows its new
         * position's icon; 8dp padding on each side around a 40dp image.
         */
        holder.view.setContent { Image(painterResource(poiSymbolIcons[position]), null, Modifier.padding(8.dp).size(40.dp)) }
    }

    /**
     * The count is read from poiSymbolIcons, so bound positions stay within it.
     */
    override fun getItemCount() = poiSymbolIcons.size
}
