package layout

/** The video screen's preview tile position (its margins), kept while the screen is away. */
object ConstraintSetHolder {
    var topMargin = 0
    var bottomMargin = 0
    var startMargin = 0
    var endMargin = 0
}
