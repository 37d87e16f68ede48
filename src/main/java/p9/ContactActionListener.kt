package p9

/** The user's settings screen, as its pages reach it: the app's version under the header, shown or hidden. */
interface ContactActionListener {
    fun showVersion(isVersionView: Boolean)
}
