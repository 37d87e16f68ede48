package com.pelberen.sdk.models

/**
 * The type and the hour and minute bounds have no defaults and must be given; the day fields may
 * stay null.
 */
data class TimeFrame (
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
