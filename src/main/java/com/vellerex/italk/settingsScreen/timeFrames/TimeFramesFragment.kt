/*
 * Shows a settings screen for listing, creating, editing and deleting time frames, drawn with
 * Compose inside a fragment. The fragment copies frames from the SDK repository's observable list
 * into the view model. An inner Compose NavHost switches between the list route "timeFrames" and
 * the editor route "timeFrameEditor". All editor values, dialog flags and the isListShown flag
 * live in TimeFramesViewModel, so the composables here only read and write those fields and call
 * its startEditing, saveTimeFrame, deleteEditedFrame, setFrameActive, selectDay and updateTime
 * methods. Both the system back press and the title row go through handleBack, which leaves the
 * fragment from the list, and from the editor either returns to the list or asks for confirmation.
 */
package com.vellerex.italk.settingsScreen.timeFrames

import android.os.Bundle
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TimePicker
import androidx.activity.addCallback
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import com.vellerex.italk.R
import com.vellerex.italk.controls.MessagesBanner
import com.pelberen.sdk.models.FrameType
import com.pelberen.sdk.models.TimeFrame
import java.util.Calendar
import com.pelberen.sdk.common.Logger as AppLog
import org.koin.android.ext.android.inject
import com.vellerex.italk.gui.views.helpers.ThemeColorsHelper as ThemeHelper
import timeframes.TimeFrameMode
import timeframes.TimeFrameUtils
import timeframes.TimeFramesViewModel
import ui.ComposableHelper
import ui.TextStyles
import ui.noRippleClickable

/**
 * Keeps no frame data itself: navController and composableHelper are set while the view and its
 * composition are built, and every other value is read from viewModel.
 */
class TimeFramesFragment : Fragment() {

    /**
     * Assigned by NavControllerSetup during composition. The back callback, the title row, the
     * Save button and the NavHost all use this inner controller, not the fragment-level
     * findNavController().
     */
    lateinit var navController: NavHostController
    lateinit var composableHelper: ComposableHelper

    /**
     * Scoped to the navigation back stack entry for R.id.timeFramesFragment, so the edited frame
     * and the dialog flags survive recreation of this fragment's view while that entry stays on
     * the back stack.
     */
    val viewModel: TimeFramesViewModel by navGraphViewModels(R.id.timeFramesFragment)

    /**
     * Resolved lazily through Koin. It supplies the accent color for selected chips, radio
     * buttons, icons and accent text.
     */
    val themeHelper: ThemeHelper by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with this fragment as lifecycle owner, so the callback is enabled only while
        // the fragment is at least started and is removed when it is destroyed. It sends system
        // back through the same handleBack as the title row.
        requireActivity().onBackPressedDispatcher.addCallback(this) {
            handleBack(navController)
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // The activity's header and message banner are hidden each time the view is created, and
        // nothing in this class makes them visible again.
        val header = activity?.findViewById<View>(R.id.FP_header)
        header?.visibility = View.GONE
        val messageBanner: View? = activity?.findViewById<MessagesBanner>(R.id.AS_message_banner)
        messageBanner?.visibility = View.GONE
        composableHelper = ComposableHelper(requireContext())
        // If the repository is null, no observer is attached and viewModel.timeFrames keeps
        // whatever it already holds.
        val timeFrames = viewModel.sdk.timeFrameService.repository?.getTimeFrames()
        // Observed with viewLifecycleOwner, so updates stop once the view is destroyed. Each
        // emission clears the list and refills it, so the list mirrors the latest repository value
        // instead of collecting duplicates.
        timeFrames?.observe(viewLifecycleOwner, Observer { frames ->
            viewModel.timeFrames.clear()
            viewModel.timeFrames.addAll(frames)
        })
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle owner is destroyed, which
            // ties it to the fragment's view lifetime.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Runs before the Scaffold so that navController is assigned before the bars and
                // the NavHost below read it.
                NavControllerSetup()
                // The title row also acts as a back button through handleBack. The bottom bar's
                // Save button appears only while isListShown is false, that is, on the editor
                // route.
                Scaffold(
                        topBar = {
                            Row(
                                    modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(16.dp)
                                            .noRippleClickable { handleBack(navController) },
                                    verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(stringResource(R.string.time_frames), style = TextStyles.title())
                            }
                        },
                        bottomBar = {
                            if (!viewModel.isListShown.value) {
                                // clearFocus here belongs to the enclosing ComposeView and drops
                                // focus before saving. After saveTimeFrame the inner stack is
                                // popped back to the list without checking any result.
                                composableHelper.ActionButton(stringResource(R.string.save), true, onClick = {
                                    clearFocus()
                                    viewModel.saveTimeFrame()
                                    navController.popBackStack()
                                })
                            }
                        }
                ) { padding ->
                    NavHost(
                            navController = navController,
                            startDestination = "timeFrames",
                            modifier = Modifier.padding(padding)
                    ) {
                        // Both callers of this onClick, a frame row and the add button, call
                        // startEditing first, so the view model holds the frame, or null, before
                        // the editor composes.
                        composable("timeFrames") {
                            FrameList(onClick = { navController.navigate("timeFrameEditor") })
                        }
                        composable("timeFrameEditor") {
                            // onBack pops only the inner stack, so it returns to the list rather
                            // than leaving the fragment.
                            EditorContent(onBack = { navController.popBackStack() })
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppLog.debug("TimeFramesFragment", "onResume()")
    }

    // Leaves the screen directly when nothing was changed, otherwise asks before dropping the edit.
    private fun handleBack(navController: NavHostController) {
        // On the list, back leaves this fragment through the fragment-level navigation controller.
        if (viewModel.isListShown.value) {
            findNavController().popBackStack()
        } else {
            // The defaults for a new frame are compared against the clock as read now. today maps
            // Calendar's DAY_OF_WEEK, which runs from 1 for Sunday to 7, onto 0 to 6, the range
            // this class uses as indexes into day_names and day_initial.
            val calendar = Calendar.getInstance()
            val today = calendar.get(Calendar.DAY_OF_WEEK) - 1
            val hour = calendar.get(Calendar.HOUR_OF_DAY)
            val minute = calendar.get(Calendar.MINUTE)
            val frame = viewModel.editedFrame
            val frameType = viewModel.frameType
            val selectedDays = viewModel.selectedDays
            // Starts as true, so any differing field, or a new frame that is no longer in its
            // initial state, leads to the cancel dialog.
            var changed = true
            // For a new frame the expected end is one minute after now. At 10:15 it is 10:16,
            // since (10 + 16 / 60) % 24 is 10. At 23:59 the minute wraps to 0 and the hour to (23
            // + 60 / 60) % 24 = 0, so the expected end is 00:00. In both cases selectedDays must
            // hold only today.
            if (frame != null) {
                // An existing frame counts as unchanged only if its type, both times, both days
                // and selectedDays all equal the editor's current values.
                if (frame.type == frameType.value && frame.fromHour == viewModel.fromHour &&
                        frame.fromMinute == viewModel.fromMinute && frame.toHour == viewModel.toHour &&
                        frame.toMinute == viewModel.toMinute && frame.fromDay == viewModel.fromDay &&
                        frame.toDay == viewModel.toDay && frame.selectedDays == selectedDays
                ) {
                    changed = false
                }
            } else if (frameType.value == FrameType.Busy && viewModel.fromDay == today && viewModel.toDay == today &&
                    viewModel.fromHour == hour && viewModel.toHour == (hour + (minute + 1) / 60) % 24 && viewModel.fromMinute == minute &&
                    viewModel.toMinute == (minute + 1) % 60 && selectedDays.size == 1 && selectedDays.contains(today)
            ) {
                // a new frame that still holds its initial values
                changed = false
            }
            // The dialog is drawn by EditorContent when it sees this flag, and confirming there
            // pops back to the list.
            if (changed) {
                viewModel.showCancelDialog.value = true
            } else {
                // Pops only the inner NavHost stack, back to the list route.
                navController.popBackStack()
            }
        }
    }

    @Composable
    private fun EditorContent(onBack: () -> Unit) {
        // Each dialog is driven by a view model flag, so it appears on the recomposition after its
        // flag is set and disappears once the flag is cleared.
        val scrollState = rememberScrollState()
        if (viewModel.showFrameTypeDialog.value) {
            FrameModeDialog()
        }
        if (viewModel.showTimePickerDialog.value) {
            StartTimeDialog()
        }
        if (viewModel.showDeleteDialog.value) {
            // Deleting also leaves the editor, because onBack runs right after deleteEditedFrame
            // returns.
            DeleteDialog(onConfirm = {
                viewModel.deleteEditedFrame()
                onBack()
            })
        }
        // Opened by handleBack when the edit differs from its starting values. The message depends
        // on whether editedFrame is set. Confirming clears the flag before leaving, because the
        // flag lives in the view model and would otherwise reopen the dialog on the next visit.
        if (viewModel.showCancelDialog.value) {
            composableHelper.ConfirmationDialog(
                    stringResource(
                            if (viewModel.editedFrame != null)
                                R.string.are_you_sure_you_want_to_cancel_time_frame_editing
                            else
                                R.string.are_you_sure_you_want_to_cancel_time_frame_creation
                    ),
                    stringResource(R.string.yes_cancel),
                    stringResource(R.string.no_dont_cancel),
                    onDismiss = {
                        viewModel.showCancelDialog.value = false
                    },
                    onConfirm = {
                        viewModel.showCancelDialog.value = false
                        onBack()
                    }
            )
        }
        Column(
                modifier = Modifier
                        .padding(horizontal = 16.dp)
                        .verticalScroll(scrollState)
        ) {
            Spacer(Modifier.height(18.dp))
            SoundTypeOption(FrameType.Busy)
            SoundTypeOption(FrameType.Earpiece)
            Spacer(Modifier.height(20.dp))
            RepeatSelector()
            // Weekly mode shows two sections, each with a single day and a time. Daily mode shows
            // one day row plus separate start and end times. Any other mode shows neither.
            if (viewModel.frameMode == TimeFrameMode.Weekly) {
                WeeklyOptions()
            } else if (viewModel.frameMode == TimeFrameMode.Daily) {
                DailyOptions()
            }
            // The delete entry is offered only when editedFrame is non-null.
            if (viewModel.editedFrame != null) {
                Spacer(Modifier.height(4.dp))
                IconTextButton(
                        painterResource(R.drawable.ic_delete),
                        Color(themeHelper.getAccentColor(requireContext())),
                        stringResource(R.string.delete_time_frame),
                        TextStyles.medium(Color(themeHelper.getAccentColor(requireContext()))),
                        onClick = {
                            viewModel.showDeleteDialog.value = true
                        }
                )
                Spacer(Modifier.height(4.dp))
            } else {
                Spacer(Modifier.height(16.dp))
            }
        }
    }

    @Composable
    private fun DayChip(modifier: Modifier, text: String, selected: Boolean = false) {
        // Selected chips use the theme accent color, and the others use the elevated background
        // color.
        val background =
                if (selected) Color(themeHelper.getAccentColor(requireContext()))
                else colorResource(R.color.bg_elevation)
        Box(
                modifier = modifier
                        .padding(horizontal = 8.dp)
                        .background(background, RoundedCornerShape(2.dp)),
                contentAlignment = Alignment.Center
        ) {
            Text(text, style = TextStyles.chip())
        }
    }

    @Composable
    private fun NavControllerSetup() {
        // Reassigns the field on every composition. rememberNavController returns the same
        // instance across recompositions, so the field keeps pointing at the controller the
        // NavHost uses.
        navController = rememberNavController()
        val controller = navController
        // Keyed on the controller, so the listener is added once per controller and removed on
        // disposal, which keeps listeners from piling up. isListShown becomes true only on the
        // "timeFrames" route, and it drives both the Save button and handleBack.
        DisposableEffect(controller) {
            val listener = NavController.OnDestinationChangedListener { _, destination, _ ->
                viewModel.isListShown.value = destination.route == "timeFrames"
            }
            controller.addOnDestinationChangedListener(listener)
            onDispose { controller.removeOnDestinationChangedListener(listener) }
        }
    }

    @Composable
    private fun EmptyState() {
        // Reuses the button layout for its appearance only; its click does nothing.
        IconTextButton(
                painterResource(R.drawable.ic_empty),
                colorResource(R.color.foreground40),
                stringResource(R.string.no_time_frames_set),
                TextStyles.regular(colorResource(R.color.foreground40)),
                onClick = {}
        )
    }

    @Composable
    private fun OptionItem(text: String, isSelected: () -> Boolean) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(text, style = TextStyles.regular())
            // onClick is null, so the RadioButton has no click handling of its own and only the
            // modifier below reacts. Taps on the label text are ignored.
            RadioButton(
                    selected = isSelected(),
                    onClick = null,
                    modifier = Modifier.noRippleClickable {
                        // The two options read weeklySelected and its negation. Flipping it while
                        // this option is unselected therefore always selects this one, and tapping
                        // the option that is already selected does nothing. The choice stays
                        // pending until the dialog's OK.
                        if (!isSelected()) {
                            viewModel.weeklySelected.value = !viewModel.weeklySelected.value
                        }
                    },
                    colors = RadioButtonDefaults.colors(
                            selectedColor = Color(themeHelper.getAccentColor(requireContext())),
                            unselectedColor = colorResource(R.color.foreground60)
                    )
            )
        }
    }

    @Composable
    private fun FrameItem(
            frame: TimeFrame,
            onClick: () -> Unit,
    ) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = 16.dp)
                        .noRippleClickable {
                            // startEditing runs before onClick navigates, so the editor composes
                            // with this frame's values.
                            viewModel.startEditing(frame)
                            onClick()
                        },
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // Busy frames draw the busy badge over the base icon within the same 34 dp box.
                Box {
                    Image(
                            painter = painterResource(
                                    if (frame.type == FrameType.Busy) R.drawable.ic_busy_hours
                                    else R.drawable.ic_calendar_flatten
                            ),
                            contentDescription = "icon",
                            modifier = Modifier.size(34.dp),
                            colorFilter = ColorFilter.tint(Color(themeHelper.getAccentColor(requireContext())))
                    )
                    if (frame.type == FrameType.Busy) {
                        Image(
                                painter = painterResource(R.drawable.ic_busy),
                                contentDescription = "busy icon",
                                modifier = Modifier.size(34.dp)
                        )
                    }
                }
                Spacer(Modifier.width(6.dp))
                // The frame's day numbers are used directly as positions in day_names.
                val dayNames = resources.getStringArray(R.array.day_names)
                // A frame with fromDay set is shown as a span from the start day and time to the
                // end day and time, and toDay is then expected to be set as well. Otherwise the
                // text is built from selectedDays and the shared times, and a null selectedDays
                // gives an empty description.
                val description = if (frame.fromDay != null) {
                    dayNames[frame.fromDay!!] + " " + TimeFrameUtils.formatTime(frame.fromHour, frame.fromMinute) +
                            "  - " + dayNames[frame.toDay!!] + " " +
                            TimeFrameUtils.formatTime(frame.toHour, frame.toMinute)
                } else {
                    frame.selectedDays?.let { days ->
                        buildString {
                            days.firstOrNull()?.let { append(dayNames[it]) }
                            // Only the first and last elements are printed. For [1, 2] the
                            // separator is a comma. For [1, 2, 3], last minus min is 2, which
                            // equals size minus 1, so a dash shows a range. For [1, 3, 5], 4 does
                            // not equal 2, so the gap separator marks that days in between are
                            // left out.
                            if (days.size > 1) {
                                // consecutive days are shown as a range
                                val separator = if (days.size == 2) {
                                    ", "
                                } else if (days.last() - days.min() == days.size - 1) {
                                    "-"
                                } else {
                                    ",\u2026,"
                                }
                                append(separator)
                                append(dayNames[days.last()])
                            }
                            // The times follow the days after a comma, with start and end joined
                            // by a dash.
                            append(", ")
                            append(TimeFrameUtils.formatTime(frame.fromHour, frame.fromMinute))
                            append("-")
                            append(TimeFrameUtils.formatTime(frame.toHour, frame.toMinute))
                        }
                    } ?: ""
                }
                Text(description, style = TextStyles.regular())
                Spacer(Modifier.width(6.dp))
            }
            // Toggling calls setFrameActive with this frame and the new checked state.
            composableHelper.ToggleSwitch(frame.isActive) { checked ->
                viewModel.setFrameActive(frame, checked)
            }
        }
    }

    @Composable
    fun IconTextButton(
            icon: Painter,
            tint: Color,
            text: String,
            textStyle: TextStyle,
            onClick: () -> Unit,
    ) {
        // The whole row is the click target, and the image's content description is the same for
        // every caller.
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = 16.dp)
                        .noRippleClickable(onClick),
                verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                    painter = icon,
                    contentDescription = "add",
                    modifier = Modifier.size(34.dp),
                    colorFilter = ColorFilter.tint(tint)
            )
            Spacer(Modifier.width(6.dp))
            Text(text, style = textStyle)
        }
    }

    @Composable
    fun DailyOptions() {
        // The "every" section carries the day chips. Its TimeField is disabled because frameMode
        // is Daily whenever this runs, so the times come only from the two subsections.
        Section(stringResource(R.string.every))
        Subsection(stringResource(R.string.from))
        Subsection(stringResource(R.string.to), false)
    }

    @Composable
    fun DayInitialsRow(isStart: Boolean) {
        LazyRow(modifier = Modifier.fillMaxWidth()) {
            // One chip per entry in day_initial. The index is the day number stored in fromDay,
            // toDay and selectedDays.
            items(resources.getStringArray(R.array.day_initial).size) { index ->
                val dayInitials = resources.getStringArray(R.array.day_initial)
                // Weekly mode highlights the single day chosen for this side. Daily mode
                // highlights every day in selectedDays, whatever isStart is.
                val selected = if (viewModel.frameMode == TimeFrameMode.Weekly) {
                    (if (isStart) viewModel.fromDay else viewModel.toDay) == index
                } else {
                    viewModel.selectedDays.contains(index)
                }
                // selectDay receives isStart along with the index, so the same row works for both
                // the start and the end section.
                DayChip(
                        Modifier.noRippleClickable { viewModel.selectDay(index, isStart) },
                        dayInitials[index],
                        selected
                )
            }
        }
    }

    @Composable
    fun Section(title: String, isStart: Boolean = true) {
        Column {
            // The time is shown only in weekly mode. isStart decides whether the field and the day
            // row belong to the start or the end.
            TimeField(title, viewModel.frameMode == TimeFrameMode.Weekly, isStart)
            DayInitialsRow(isStart)
            Spacer(Modifier.height(12.dp))
            Divider(color = colorResource(R.color.foreground20), thickness = 1.dp)
        }
    }

    @Composable
    fun DeleteDialog(onConfirm: () -> Unit) {
        // isLoading is passed through to the dialog, and dismissing clears only the delete flag.
        composableHelper.ConfirmationDialog(
                stringResource(R.string.delete_notification),
                stringResource(R.string.delete_time_frame),
                stringResource(R.string.cancel),
                viewModel.isLoading.value,
                onDismiss = {
                    viewModel.showDeleteDialog.value = false
                },
                onConfirm = onConfirm
        )
    }

    @Composable
    fun RepeatSelector() {
        // The whole block opens the mode dialog. The label follows the committed frameMode, not
        // the pending weeklySelected.
        Column(modifier = Modifier.noRippleClickable { viewModel.showFrameTypeDialog.value = true }) {
            Divider(color = colorResource(R.color.foreground20), thickness = 1.dp)
            Spacer(Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                        painter = painterResource(R.drawable.ic_calendar_flatten),
                        contentDescription = "Calendar icon",
                        modifier = Modifier.size(20.dp),
                        colorFilter = ColorFilter.tint(colorResource(R.color.foreground100))
                )
                Spacer(Modifier.width(6.dp))
                Text(
                        stringResource(
                                if (viewModel.frameMode == TimeFrameMode.Weekly) R.string.weekly else R.string.daily
                        ),
                        style = TextStyles.regular()
                )
            }
            Spacer(Modifier.height(8.dp))
            Divider(color = colorResource(R.color.foreground20), thickness = 1.dp)
        }
    }

    @Composable
    fun FrameList(onClick: () -> Unit) {
        LazyColumn(modifier = Modifier.padding(horizontal = 16.dp)) {
            // Keyed by frame id, so each row keeps its identity when the observer refills the
            // list.
            items(viewModel.timeFrames, key = { it.id }) { frame ->
                FrameItem(frame, onClick)
            }
            // The empty hint appears only when there are no rows, and the add button is always the
            // last item.
            if (viewModel.timeFrames.isEmpty()) {
                item { EmptyState() }
            }
            item {
                // Add starts editing with null, the new-frame case that handleBack compares
                // against the clock-based defaults.
                IconTextButton(
                        painterResource(R.drawable.ic_plus),
                        Color(themeHelper.getAccentColor(requireContext())),
                        stringResource(R.string.add_frame),
                        TextStyles.medium(Color(themeHelper.getAccentColor(requireContext()))),
                        onClick = {
                            viewModel.startEditing(null)
                            onClick()
                        }
                )
            }
        }
    }

    @Composable
    fun SoundTypeOption(type: FrameType) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .wrapContentHeight()
                        .padding(vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Row {
                Box {
                    Image(
                            painter = painterResource(
                                    if (type == FrameType.Busy) R.drawable.ic_busy_hours
                                    else R.drawable.ic_calendar_flatten
                            ),
                            contentDescription = "icon",
                            modifier = Modifier.size(34.dp),
                            colorFilter = ColorFilter.tint(Color(themeHelper.getAccentColor(requireContext())))
                    )
                    if (type == FrameType.Busy) {
                        Image(
                                painter = painterResource(R.drawable.ic_busy),
                                contentDescription = "busy icon",
                                modifier = Modifier.size(34.dp)
                        )
                    }
                }
                Spacer(Modifier.width(6.dp))
                Column {
                    Text(
                            stringResource(
                                    if (type == FrameType.Busy) R.string.no_incoming_ptt else R.string.no_speaker_sound
                            ),
                            style = TextStyles.regular()
                    )
                    Text(
                            stringResource(
                                    if (type == FrameType.Busy) R.string.do_not_desturb
                                    else R.string.set_sound_to_earpiece
                            ),
                            modifier = Modifier.alpha(0.5f),
                            style = TextStyles.small(R.color.foreground60)
                    )
                }
            }
            // Selecting writes frameType directly. Busy and Earpiece are the two options
            // EditorContent offers.
            RadioButton(
                    selected = viewModel.frameType.value == type,
                    onClick = null,
                    modifier = Modifier
                            .padding(end = 8.dp)
                            .noRippleClickable { viewModel.frameType.value = type },
                    colors = RadioButtonDefaults.colors(
                            selectedColor = Color(themeHelper.getAccentColor(requireContext())),
                            unselectedColor = colorResource(R.color.foreground80)
                    )
            )
        }
    }

    @Composable
    fun FrameModeDialog() {
        // Dismissing discards the pending choice by resetting weeklySelected to the committed
        // frameMode, so the dialog reopens showing the current mode.
        Dialog(
                onDismissRequest = {
                    viewModel.showFrameTypeDialog.value = false
                    viewModel.weeklySelected.value = viewModel.frameMode == TimeFrameMode.Weekly
                }
        ) {
            Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(colorResource(R.color.bg_general), RoundedCornerShape(8.dp))
                            .padding(16.dp)
            ) {
                Column {
                    Text(
                            stringResource(R.string.time_frame_type),
                            modifier = Modifier.fillMaxWidth(),
                            textAlign = TextAlign.Center,
                            style = TextStyles.title()
                    )
                    Spacer(Modifier.height(36.dp))
                    OptionItem(stringResource(R.string.weekly)) { viewModel.weeklySelected.value }
                    Spacer(Modifier.height(16.dp))
                    OptionItem(stringResource(R.string.daily)) { !viewModel.weeklySelected.value }
                    Spacer(Modifier.height(32.dp))
                    // OK commits the pending choice into frameMode, which switches EditorContent
                    // between WeeklyOptions and DailyOptions.
                    composableHelper.ActionButton(stringResource(R.string.ok), true, onClick = {
                        viewModel.frameMode =
                                if (viewModel.weeklySelected.value) TimeFrameMode.Weekly else TimeFrameMode.Daily
                        viewModel.showFrameTypeDialog.value = false
                    })
                }
            }
        }
    }

    @Composable
    fun TimeField(
            text: String,
            enabled: Boolean = true,
            isStart: Boolean = true,
    ) {
        Row(
                modifier = Modifier
                        .fillMaxWidth()
                        .padding(8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                    text,
                    modifier = Modifier.alpha(0.7f),
                    style = TextStyle(
                            color = colorResource(R.color.foreground100),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = TextStyles.fontFamily
                    )
            )
            // When disabled, only the label is shown, with no time and no way to open the picker.
            if (enabled) {
                Row(
                        modifier = Modifier.noRippleClickable {
                            // Along with opening the picker, this records in isEditingStart which
                            // side opened it.
                            viewModel.showTimePickerDialog.value = true
                            viewModel.isEditingStart.value = isStart
                        },
                        verticalAlignment = Alignment.CenterVertically
                ) {
                    // Shows the view model's start or end time for this side.
                    val time = if (isStart) {
                        TimeFrameUtils.formatTime(viewModel.fromHour, viewModel.fromMinute)
                    } else {
                        TimeFrameUtils.formatTime(viewModel.toHour, viewModel.toMinute)
                    }
                    Text(time, style = TextStyles.regular())
                    Image(
                            painter = painterResource(R.drawable.ic_clock),
                            contentDescription = "clock",
                            modifier = Modifier.size(20.dp),
                            colorFilter = ColorFilter.tint(colorResource(R.color.foreground100))
                    )
                }
            }
        }
    }

    @Composable
    fun StartTimeDialog() {
        Dialog(
                onDismissRequest = {
                    viewModel.showTimePickerDialog.value = false
                }
        ) {
            Box(
                    modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .background(colorResource(R.color.bg_general), RoundedCornerShape(8.dp))
                            .padding(16.dp)
            ) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    // Both values start at the current time and are overwritten by the picker's
                    // listener. OK passes the last values written, so a picker that was never
                    // moved sends the time read when these values were first created.
                    var hour = rememberSaveable { Calendar.getInstance().get(Calendar.HOUR_OF_DAY) }
                    var minute = rememberSaveable { Calendar.getInstance().get(Calendar.MINUTE) }
                    Text(stringResource(R.string.time_frame_start), style = TextStyles.title())
                    Spacer(Modifier.height(20.dp))
                    // update applies the system 12- or 24-hour setting and registers the listener
                    // again each time it runs.
                    AndroidView(
                            factory = { context -> TimePicker(context) },
                            update = { picker ->
                                picker.setIs24HourView(DateFormat.is24HourFormat(requireContext()))
                                picker.setOnTimeChangedListener { _, selectedHour, selectedMinute ->
                                    hour = selectedHour
                                    minute = selectedMinute
                                }
                            }
                    )
                    Spacer(Modifier.height(16.dp))
                    // Only the hour and minute are passed here; which side they belong to is not
                    // part of this call.
                    composableHelper.ActionButton(stringResource(R.string.ok), true, onClick = {
                        viewModel.updateTime(hour, minute)
                        viewModel.showTimePickerDialog.value = false
                    })
                }
            }
        }
    }

    @Composable
    fun Subsection(title: String, isStart: Boolean = true) {
        Column {
            Spacer(Modifier.height(8.dp))
            // A time field with no day row, used by daily mode for its start and end.
            TimeField(title, isStart = isStart)
            Spacer(Modifier.height(8.dp))
            Divider(color = colorResource(R.color.foreground20), thickness = 1.dp)
        }
    }

    @Composable
    fun WeeklyOptions() {
        // The start and the end each get a time and a day row, and the second section passes
        // isStart = false.
        Section(stringResource(R.string.from))
        Section(stringResource(R.string.to), false)
    }
}
