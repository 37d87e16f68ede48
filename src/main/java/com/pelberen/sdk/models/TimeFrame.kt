package com.pelberen.sdk.models

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The type and the hour and minute bounds have no defaults and must be given; the day fields may
 * stay null. A row of the TimeFrame table of TimeFrameDbHelper: id 0 gets a new id when stored.
 */
@Entity
data class TimeFrame (
    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,
    var type: FrameType,
    var isActive: Boolean = true,
    var fromDay: Int? = null,
    var toDay: Int? = null,
    var selectedDays: List<Int>? = null,
    var selectedDaysId: Int? = null,
    var fromHour: Int,
    var toHour: Int,
    var fromMinute: Int,
    var toMinute: Int)
