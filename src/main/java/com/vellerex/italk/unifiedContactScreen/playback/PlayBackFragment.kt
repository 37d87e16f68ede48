/*
 * Shows chat messages for playback, taken from a PlaybackViewModel that is scoped to the unified
 * contact navigation graph. Each time the view is created, the playback message and its
 * playBackMessages are copied into a local list, which goes reversed to a PlaybackAdapter. A back
 * press stops playback through the injected controller, resets the playing state and position of
 * every listed message, and then pops the back stack.
 */
package com.vellerex.italk.unifiedContactScreen.playback

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.vellerex.italk.R
import com.pelberen.sdk.models.chat.ChatMessage
import com.vellerex.italk.databinding.FragmentPlaybackBinding
import org.koin.android.ext.android.inject
import managers.PlaybackController
import playbackscreen.PlaybackAdapter
import playbackscreen.PlaybackViewModel

class PlayBackFragment : Fragment() {

    /**
     * This is resolved on first use. The store, extras and factory all come from this graph entry,
     * so the view model is shared by the graph's destinations.
     */
    private val navGraphEntry by lazy { findNavController().getBackStackEntry(R.id.unified_contact_screen_navigation) }

    private val viewModel by createViewModelLazy(
        PlaybackViewModel::class,
        storeProducer = { navGraphEntry.viewModelStore },
        extrasProducer = { navGraphEntry.defaultViewModelCreationExtras },
        factoryProducer = { navGraphEntry.defaultViewModelProviderFactory })

    lateinit var binding: FragmentPlaybackBinding
    var adapter: PlaybackAdapter? = null
    private val messages = ArrayList<ChatMessage>()

    private val playbackService: PlaybackController by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.onBackPressedDispatcher?.apply {
            // The fragment is the lifecycle owner here, so this callback is active only while the
            // fragment is at least started.
            addCallback(this@PlayBackFragment) {
                playbackService.stopPlayback()
                // messages holds the same objects read from the view model, so the view model sees
                // these resets too.
                for (chatMessage in messages){
                    chatMessage.isPlaying = false
                    chatMessage.currentPosition = 0
                }
                this@PlayBackFragment.findNavController().popBackStack()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_playback, null, false)
        val playbackRecycler = ViewBindings.findChildViewById<RecyclerView>(view, R.id.playback_recycler)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.playback_recycler))
        binding = FragmentPlaybackBinding(view as ConstraintLayout, playbackRecycler)
        // Clearing first stops a recreated view from appending duplicates. For example, a playback
        // message with two nested messages gives three entries every time.
        messages.clear()
        // With no playback message the list stays empty. Nested messages are added after the
        // playback message itself.
        viewModel.playbackMessage?.apply {
            messages.add(this)
            playBackMessages?.apply {
                for (chatMessage in this){
                    messages.add(chatMessage)
                }
            }
        }

        //set up the layout manager
        val layoutManager = LinearLayoutManager(requireContext())
        // reverseLayout puts adapter position 0 at the bottom. Because the list is reversed below,
        // rows read top to bottom in the original order, with the playback message at the top.
        layoutManager.reverseLayout = true
        layoutManager.stackFromEnd = true
        (binding.playbackRecycler as RecyclerView).layoutManager = layoutManager

        //set up the recyclerView
        val chatMessages = messages.asReversed()
        adapter = PlaybackAdapter(chatMessages, viewModel.displayOption)
        (binding.playbackRecycler as RecyclerView).adapter = adapter

        return binding.root
    }

}
