/*
 * Binds one row per ChatMessage of a fixed list: a pause icon while the message is playing and a
 * play icon otherwise, the speaker's name only when showSpeaker is set, and the message's date
 * formatted by DateHelper. stopPlaying resets a message's playing flag and position, then redraws
 * only the row that indexOf finds for that message.
 */
package playbackscreen

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelberen.sdk.models.chat.ChatMessage
import com.vellerex.italk.R
import com.vellerex.italk.gui.views.helpers.DateHelper

/** The playback list's rows: a transmission's play state, its speaker (when showSpeaker) and its time. */
class PlaybackAdapter(private val messages: List<ChatMessage>, private val showSpeaker: Boolean) :
    RecyclerView.Adapter<PlaybackAdapter.Row>() {

    /**
     * The !! makes row creation throw if playback_item lacks any of these three views.
     */
    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val state: ImageView = view.findViewById<ImageView>(R.id.playbackItemState)!!
        val speaker: TextView = view.findViewById<TextView>(R.id.playbackItemSpeaker)!!
        val time: TextView = view.findViewById<TextView>(R.id.playbackItemTime)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.playback_item, parent, false))

    override fun getItemCount() = messages.size

    override fun onBindViewHolder(row: Row, position: Int) {
        val message = messages[position]
        row.state.setImageResource(if (message.isPlaying) R.drawable.pause_audio_chat else R.drawable.play_audio_chat)
        // Set to null rather than left alone, so a recycled row never keeps a speaker from an
        // earlier binding.
        row.speaker.text = if (showSpeaker) message.fromDisplayName else null
        row.time.text = message.date?.let { DateHelper.getContactEventDisplayDate(row.itemView.context, it) }
    }

    /** The message's playing ended: its row shows it stopped. */
    fun stopPlaying(message: ChatMessage) {
        message.isPlaying = false
        message.currentPosition = 0
        // A message not in the list (index -1) has its fields reset but redraws no row.
        messages.indexOf(message).takeIf { it >= 0 }?.let { notifyItemChanged(it) }
    }
}
