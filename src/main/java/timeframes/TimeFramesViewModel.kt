package timeframes

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import com.pelberen.sdk.PelbeRenSdk
import com.pelberen.sdk.PelbeRenSdk_
import com.pelberen.sdk.models.FrameType
import com.pelberen.sdk.models.TimeFrame
import java.util.Calendar

/**
 * The user's time frames (when no PTT comes in, or the sound goes to the earpiece) as the SDK's
 * time-frame service keeps them, and the frame being edited.
 */
class TimeFramesViewModel(application: Application) : AndroidViewModel(application) {
    val sdk: PelbeRenSdk = PelbeRenSdk_.getInstance_(application)

    val timeFrames = mutableStateListOf<TimeFrame>()
    val isListShown = mutableStateOf(true)
    val isLoading = mutableStateOf(false)
    val showCancelDialog = mutableStateOf(false)
    val showDeleteDialog = mutableStateOf(false)
    val showFrameTypeDialog = mutableStateOf(false)
    val showTimePickerDialog = mutableStateOf(false)
    val weeklySelected = mutableStateOf(true)
    val isEditingStart = mutableStateOf(true)

    /** The stored frame being edited, or null for a new one. */
    var editedFrame: TimeFrame? = null
    val frameType = mutableStateOf(FrameType.Busy)
    var frameMode by mutableStateOf(TimeFrameMode.Weekly)
    val selectedDays = mutableStateListOf<Int>()
    var fromDay by mutableStateOf<Int?>(null)
    var toDay by mutableStateOf<Int?>(null)
    var fromHour by mutableIntStateOf(0)
    var fromMinute by mutableIntStateOf(0)
    var toHour by mutableIntStateOf(0)
    var toMinute by mutableIntStateOf(0)

    /** Loads the frame into the editor; a new one is busy today, from now to a minute later. */
    fun startEditing(frame: TimeFrame?) {
        editedFrame = frame
        val now = Calendar.getInstance()
        val today = now.get(Calendar.DAY_OF_WEEK) - 1
        frameType.value = frame?.type ?: FrameType.Busy
        frameMode = if (frame == null || frame.fromDay != null) TimeFrameMode.Weekly else TimeFrameMode.Daily
        weeklySelected.value = frameMode == TimeFrameMode.Weekly
        fromDay = if (frame == null) today else frame.fromDay
        toDay = if (frame == null) today else frame.toDay
        selectedDays.clear()
        selectedDays.addAll(frame?.selectedDays ?: listOf(today))
        fromHour = frame?.fromHour ?: now.get(Calendar.HOUR_OF_DAY)
        fromMinute = frame?.fromMinute ?: now.get(Calendar.MINUTE)
        toHour = frame?.toHour ?: ((fromHour + (fromMinute + 1) / 60) % 24)
        toMinute = frame?.toMinute ?: ((fromMinute + 1) % 60)
    }

    /** Weekly: the day the frame starts or ends on. Daily: the day is added or taken out. */
    fun selectDay(index: Int, isStart: Boolean) {
        if (frameMode == TimeFrameMode.Weekly) {
            if (isStart) fromDay = index else toDay = index
        } else if (!selectedDays.remove(index)) {
            selectedDays.add(index)
            selectedDays.sort()
        }
    }

    /** The picked time goes to the start or the end, whichever field opened the picker. */
    fun updateTime(hour: Int, minute: Int) {
        if (isEditingStart.value) {
            fromHour = hour
            fromMinute = minute
        } else {
            toHour = hour
            toMinute = minute
        }
    }

    /** Stores the edited frame (a new one gets its id from the store). */
    fun saveTimeFrame() {
        val weekly = frameMode == TimeFrameMode.Weekly
        sdk.timeFrameService.repository.saveTimeFrame(
            TimeFrame(
                id = editedFrame?.id ?: 0,
                type = frameType.value,
                isActive = editedFrame?.isActive ?: true,
                fromDay = if (weekly) fromDay else null,
                toDay = if (weekly) toDay else null,
                selectedDays = if (weekly) null else selectedDays.toList(),
                fromHour = fromHour,
                toHour = toHour,
                fromMinute = fromMinute,
                toMinute = toMinute
            )
        )
    }

    fun deleteEditedFrame() {
        editedFrame?.let { sdk.timeFrameService.repository.deleteTimeFrame(it) }
        showDeleteDialog.value = false
    }

    fun setFrameActive(frame: TimeFrame, active: Boolean) {
        sdk.timeFrameService.repository.saveTimeFrame(frame.copy(isActive = active))
    }
}
