package g9

/** What the messages banner shows, by priority (MessagesBanner picks the first that applies). */
enum class MessageBannerType {
    OFFLINE,
    CONNECTIVITY,
    EMERGENCY,
    PRIORITY_OVERRIDE,
    INCOMING_CALL,
    OUTGOING_CALL,
    FINISHED_TALKING,
    MAX_DURATION_REACHED,
    FOCUS_MODE,
    PARTIAL_FOCUS_MODE,
    NO_GPS,
    SELECTED_CONTACT
}
