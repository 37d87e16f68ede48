package helpers

/**
 * A chat message shown zoomed over the contact screen, which Back closes first. The chat here (the Java
 * ChatFragment) opens a message's picture or video in its own screen, so none shows zoomed.
 */
class MessageZoomHelper {
    /** Closes the zoomed message (animated or not); false when none shows, so Back goes on. */
    fun handleBack(animate: Boolean): Boolean = false
}
