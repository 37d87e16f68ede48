/*
 * Binds a list of SettingsItem rows into inflated SettingsItemBinding views, resolving each row's
 * drawable and string resources when the row is bound.
 */
package adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.vellerex.italk.databinding.SettingsItemBinding
import models.SettingsItem

/** The settings rows of a list: each its icon and title. */
class SettingsAdapter(private val items: List<SettingsItem>) : RecyclerView.Adapter<SettingsAdapter.Holder>() {
    class Holder(val binding: SettingsItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(SettingsItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val context = holder.binding.root.context
        // A null resource id sets a null drawable or text, clearing what a recycled row showed
        // before.
        holder.binding.itemImage.setImageDrawable(item.drawableRes?.let { ContextCompat.getDrawable(context, it) })
        holder.binding.itemText.text = item.titleRes?.let { context.getString(it) }
    }
}
