package timeframes

/** How a time frame repeats: each week from one day and time to another, or daily on chosen days. */
enum class TimeFrameMode {
    Weekly,
    Daily
}
