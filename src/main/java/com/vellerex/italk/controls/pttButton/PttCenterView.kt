/*
 * Draws a round push-to-talk control and restyles it for each PttState and for talking,
 * highlighted, scan and incident modes. Each state maps to a custom drawable-state attribute.
 * stateAttrsTable and stateColors are parallel arrays built into one ColorStateList, which tints
 * the circle background and, while talking or highlighted, the icon and label. updatePttState and
 * setTalkingState store the new state, run setIcon to choose images, visibilities and tints, then
 * call refreshDrawableState. That makes onCreateDrawableState merge the current attribute into the
 * view's state and pick an icon color that contrasts with it. The theme color comes from a
 * ThemeColorsHelper resolved lazily through Koin.
 */
package com.vellerex.italk.controls.pttButton

import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.vellerex.italk.R
import com.pelberen.sdk.models.PttState
import androidx.core.graphics.ColorUtils
import org.koin.core.component.KoinComponent
import androidx.core.view.ViewCompat
import androidx.core.widget.ImageViewCompat
import com.vellerex.italk.databinding.PttCenterViewBinding

class PttCenterView : ConstraintLayout, KoinComponent {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Property initializers, including the state arrays and the lazy helper, have already run
        // when this body starts, so stateAttrsTable is ready for the tint list built below.
        binding = PttCenterViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        pttState = PttState.None

        // Entries line up by index with stateAttrsTable: active and locked use system_green, none
        // and the final catch-all use the theme color, and the highlighted none state uses white.
        // Pending and busy use orange, error the error color, disable foreground40 and emergency
        // red. A new state needs entries in both arrays at the same position.
        stateColors = intArrayOf(
            ContextCompat.getColor(context, R.color.system_green),
            themeColorsHelper.getThemeColor( context),
            ContextCompat.getColor(context, R.color.white),
            ContextCompat.getColor(context, R.color.system_orange),
            ContextCompat.getColor(context, R.color.system_orange),
            ContextCompat.getColor(context, R.color.design_default_color_error),
            ContextCompat.getColor(context, R.color.system_green),
            ContextCompat.getColor(context, R.color.foreground40),
            ContextCompat.getColor(context, R.color.system_red), // emergency icon
            themeColorsHelper.getThemeColor( context),
        )
        // ColorStateList picks the first entry whose states all match, and the trailing empty
        // state set matches anything, so the theme color applies when no PTT attribute is present.
        iconTintList = ColorStateList(stateAttrsTable, stateColors)
        ViewCompat.setBackgroundTintList(
            binding.pttCircle,
            iconTintList
        )
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved for the single PTT attribute merged in at the end.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // pttState stays null until the constructor body sets it, so drawable-state requests made
        // before then get only the base states.
        val currentPttState = pttState ?: return super.onCreateDrawableState(extraSpace)
        val pttButtonState: IntArray = when (currentPttState) {
            PttState.None -> if (isHighlighted) stateNoneIncidentAttrs else stateNoneAttrs
            PttState.Active -> stateActiveAttrs
            PttState.Busy -> stateBusyAttrs
            PttState.Error -> stateErrorAttrs
            PttState.Pending -> statePendingAttrs
            PttState.Locked -> stateLockedAttrs
            PttState.Disable -> stateDisableAttrs
            PttState.Emergency -> stateEmergencyAttrs
            else -> if (isHighlighted) {stateNoneIncidentAttrs} else {stateNoneAttrs}
        }

        if (isTalking || isHighlighted) {
            // Talking or highlighted icons are colored by the tint list that setIcon applies, so
            // the color filter is removed instead of overriding it.
            binding.pttIcon.clearColorFilter()
        } else {
            // indexOf compares IntArray elements by reference. This works because pttButtonState
            // is always one of the array instances held in stateAttrsTable; the resulting index
            // reads stateColors, so both arrays must keep the same order.
            val index = stateAttrsTable.indexOf(pttButtonState)
            // White when the contrast of white against the state color exceeds 2.3, otherwise the dark color meant for
            // light backgrounds.
            binding.pttIcon.setColorFilter(
                if (ColorUtils.calculateContrast(Color.WHITE, ColorUtils.setAlphaComponent(stateColors[index], 255)) > 2.3) {
                    Color.WHITE
                } else {
                    ContextCompat.getColor(context, R.color.dark_for_light_bg)
                }
            )
        }
        // mergeDrawableStates writes the chosen attribute into the slot reserved above.
        return View.mergeDrawableStates(drawableState, pttButtonState)
    }

    /**
     * Resolved on first access, which happens in the constructor body when the colors are built.
     */
    private val themeColorsHelper : ThemeColorsHelper by lazy {
        getKoin().get<ThemeColorsHelper>()
    }

    /**
     * Rebuilds the colors and circle tint with the current theme color. The icon and label pick up
     * the new list only on the next setIcon run, and the drawable state is not refreshed here.
     */
    fun initColors() {
        stateColors = intArrayOf(
            ContextCompat.getColor(context, R.color.system_green),
            themeColorsHelper.getThemeColor( context),
            ContextCompat.getColor(context, R.color.white),
            ContextCompat.getColor(context, R.color.system_orange),
            ContextCompat.getColor(context, R.color.system_orange),
            ContextCompat.getColor(context, R.color.design_default_color_error),
            ContextCompat.getColor(context, R.color.system_green),
            ContextCompat.getColor(context, R.color.foreground40),
            ContextCompat.getColor(context, R.color.system_red), // emergency icon
            themeColorsHelper.getThemeColor( context),
        )
        iconTintList = ColorStateList(stateAttrsTable, stateColors)
        ViewCompat.setBackgroundTintList(
            binding.pttCircle,
            iconTintList
        )
    }

    // ptt state stuff
    private val stateActiveAttrs = intArrayOf(R.attr.ptt_state_active)
    private val stateNoneAttrs = intArrayOf(R.attr.ptt_state_none)
    private val stateNoneIncidentAttrs = intArrayOf(R.attr.ptv_state_none)
    private val statePendingAttrs = intArrayOf(R.attr.ptt_state_pending)
    private val stateBusyAttrs = intArrayOf(R.attr.ptt_state_busy)
    private val stateErrorAttrs = intArrayOf(R.attr.ptt_state_error)
    private val stateLockedAttrs = intArrayOf(R.attr.ptt_state_locked)
    private val stateDisableAttrs = intArrayOf(R.attr.ptt_state_disable)
    private val stateEmergencyAttrs = intArrayOf(R.attr.ptt_state_emergency)
    /**
     * Must keep the same length and order as stateColors; onCreateDrawableState never selects the
     * empty last entry, which exists only as the color fallback.
     */
    private val stateAttrsTable = arrayOf(
        stateActiveAttrs,
        stateNoneAttrs,
        stateNoneIncidentAttrs,
        statePendingAttrs,
        stateBusyAttrs,
        stateErrorAttrs,
        stateLockedAttrs,
        stateDisableAttrs,
        stateEmergencyAttrs,
        intArrayOf()
    )
    private var stateColors = intArrayOf()
    private lateinit var iconTintList: ColorStateList
    private var pttState: PttState? = null

    var isTalking = false
    var isHighlighted = false

    /**
     * Read only by setIcon, so changing either shows nothing until the next updatePttState or
     * setTalkingState call that reaches it.
     */
    var scanMode = false
    var incidentMode = false

    fun updatePttState(state: PttState, repeatMode: Boolean) {

        pttState = state
        setIcon(repeatMode)
        // The ripple runs only in Active and Locked; every other state hides and stops it.
        if (state == PttState.Active || state == PttState.Locked) {
            binding.rippleAnimationView.visibility = VISIBLE
            binding.rippleAnimationView.startAnimation()
        } else {
            binding.rippleAnimationView.visibility = INVISIBLE
            binding.rippleAnimationView.stopAnimation()
        }
        // Triggers onCreateDrawableState, which re-selects the state attribute and therefore the
        // circle color.
        refreshDrawableState()
    }

    fun setTalkingState(talking: Boolean, highlighted: Boolean) {
        // Unchanged flags return early, so calling this with the same values will not reapply
        // icons after initColors or a mode change.
        if (isTalking == talking && isHighlighted == highlighted) return

        this.isHighlighted = highlighted
        this.isTalking = talking
        // Repeat mode is always passed as off here, so a talking change shows the plain PTT or
        // talking icons even if the last updatePttState passed true.
        this.setIcon(false)
        this.refreshDrawableState()
    }

    /**
     * Assigned in the two-argument constructor, which the one-argument constructor delegates to,
     * so every instance has it.
     */
    val binding: PttCenterViewBinding

    private fun setIcon(repeatMode: Boolean) {

        // Scan mode takes priority over everything. Like incident mode, it returns before the
        // label, overlay, circle and tint updates, leaving those as they were.
        if (scanMode) {
            binding.pttIcon.setImageResource(R.drawable.ic_ptt_scan)
            return
        }
        
        if (incidentMode && !repeatMode) {
            binding.pttIcon.setImageResource(R.drawable.ic_ptt_incident)
            return
        }
        // Example: Locked, not talking and repeat off gives PTV mode, which shows the label and
        // PTV view and hides the icon; the same state while talking does not.
        val isPtvMode : Boolean = (
        pttState == PttState.Locked ||
        pttState == PttState.Emergency) && !isTalking && !repeatMode
        binding.pttLabel.text = if (pttState == PttState.Emergency) {
            context.getString(R.string.sos)
        } else {
            context.getString(R.string.PL_press_to_cancel)
        }
        binding.pttLabel.visibility = if (isPtvMode) VISIBLE else GONE
        binding.ptvModeView.visibility = if (isPtvMode) VISIBLE else GONE
        binding.pttIcon.visibility = if (isPtvMode) GONE else VISIBLE

        // The screen is held on only while talking in Locked state; every other pass through here
        // clears the flag.
        setKeepScreenOn(isTalking && pttState == PttState.Locked)
        if (isTalking) {
            binding.pttIcon.setImageResource(
                if (pttState == PttState.Locked) {
                    R.drawable.ic_ptt_talking_locked
                } else {
                    R.drawable.ic_ptt_talking
                }
            )
        } else if (isPtvMode) {
            binding.pttIcon.setImageResource(
                R.drawable.ic_ptt_ptv
            )
        } else {
            binding.pttIcon.setImageResource(
                (
                    if (repeatMode)
                        R.drawable.ic_send_message
                    else
                        R.drawable.ic_ptt
                )
            )
        }

        binding.highlightOverlay.apply {
            when (isHighlighted) {
                true -> {
                    this.visibility = VISIBLE
                    alpha = 0.3f
                }

                false -> {
                    this.visibility = GONE
                }
            }
        }

        binding.rippleAnimationView.setRippleAnimationBorderMode(isTalking || isHighlighted)
        binding.pttCircle.setBackgroundResource(
            if (isTalking || isHighlighted) {
                R.drawable.border_circle
            } else {
                R.drawable.dark_circle
            }
        )

        // Pairs with onCreateDrawableState, which sets a color filter on the icon only in the case
        // where this tint is null.
        ImageViewCompat.setImageTintList(
            binding.pttIcon,
            ( if (isTalking || isHighlighted) iconTintList else null)
        )

        // In PTV mode the label uses fixed colors; otherwise it follows the state-driven tint list
        // like the circle.
        if (isPtvMode) {
            binding.pttLabel.setTextColor(
                if (!isTalking && !isHighlighted)
                    context.resources.getColor(R.color.white)
                else {
                    context.resources.getColor(R.color.system_green)
                }
            )
        } else {
            binding.pttLabel.setTextColor(iconTintList)
        }

    }

}
