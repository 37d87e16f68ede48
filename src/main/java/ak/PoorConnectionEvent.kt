package ak

/** The voice connection's quality changed. */
class PoorConnectionEvent(val state: PoorConnectionState)

enum class PoorConnectionState {
    POOR_CONNECTION
}
