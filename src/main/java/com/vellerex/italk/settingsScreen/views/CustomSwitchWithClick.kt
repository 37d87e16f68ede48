package com.vellerex.italk.settingsScreen.views

import android.content.Context
import android.widget.Switch
import android.view.View
import androidx.preference.PreferenceViewHolder

class CustomSwitchWithClick(
    context: Context,
    val clickListener: OnSwitchClickListener,
) : CustomSwitch(context) {
    /**
     * Runs after the parent has applied its tint. setOnClickListener replaces any row listener set
     * during super.onBindViewHolder; the switch may be null and is passed on as is.
     */
    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // Access the actual Switch widget from the preference view
        val switch = holder.findViewById(android.R.id.switch_widget) as Switch?
        val clickListener = View.OnClickListener { this.clickListener.onSwitchClicked(switch) }

        // Set the click listener on the root view of the preference
        holder.itemView.setOnClickListener(clickListener)
    }

    fun interface OnSwitchClickListener {
        fun onSwitchClicked(switch: Switch?)
    }
}
