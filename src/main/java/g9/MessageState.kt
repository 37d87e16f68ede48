package g9

/** The messages banner's content: texts, colours, icon, indicators and its click and action. */
class MessageState {
    var title: String? = null
    var subtitle: String? = null
    var backgroundColor: Int? = null
    var textColor: Int? = null
    var icon: Int? = null
    var showProgress: Boolean? = null
    var showPoorConnection: Boolean? = null
    var actionText: String? = null
    var onClick: (() -> Unit)? = null
    var onAction: (() -> Unit)? = null
}
