package n9

import com.pelberen.sdk.models.CallLog

/** The call logs that the home screen's contact filter keeps, of one contact. */
class CallLogFilter {
    var filteredCallLogs: List<CallLog> = emptyList()
        private set

    fun setCallLogs(callLogs: List<CallLog>) {
        filteredCallLogs = callLogs
    }
}
