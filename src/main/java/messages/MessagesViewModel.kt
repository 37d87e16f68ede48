package messages

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** The contact screen's requests to its pages: the contact (id) that a PTT is asked for. */
class MessagesViewModel : ViewModel() {
    val pttRequest = MutableLiveData<String?>()
}
