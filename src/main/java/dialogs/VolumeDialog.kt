package dialogs

import android.app.Dialog
import android.media.AudioManager
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.pelberen.sdk.models.AudioSource
import com.vellerex.italk.R
import com.vellerex.italk.gui.managers.VoiceManager
import com.vellerex.italk.gui.views.widgets.VolumeAndAudioControlPanel
import org.koin.android.ext.android.inject

/** The voice's volume and sound output (speaker, earpiece, headset, Bluetooth), set on the service. */
class VolumeDialog : DialogFragment(), VolumeAndAudioControlPanel.CallControlsListener {

    private val voiceManager: VoiceManager by inject()
    private lateinit var panel: VolumeAndAudioControlPanel

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Dialog)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.call_controls_popup)
        dialog.window?.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL)
        panel = dialog.requireViewById(R.id.callControlsView)
        panel.setCallControlsListener(this)
        panel.setup(
            voiceManager.headphoneState, voiceManager.isBluetoothAudioConnected, voiceManager.maxVoiceVolume,
            voiceManager.minVoiceVolume, voiceManager.currentAudioSourceLevel, voiceManager.currentlyUsedAudioSource, false
        )
        return dialog
    }

    override fun volumeVisible(isVisible: Boolean) {}

    override fun soundOutputVisible(isVisible: Boolean) {}

    override fun onVolumeLevelChange(volume: Int) {
        voiceManager.setVolumeLevel(volume)
    }

    override fun onBluetoothButtonClick() = setAudioSource(AudioSource.BLUETOOTH)

    override fun onHeadsetButtonClick() = setAudioSource(AudioSource.HEADPHONES)

    override fun onSpeakerButtonClick() = setAudioSource(AudioSource.SPEAKER)

    override fun onEarpieceButtonClick() = setAudioSource(AudioSource.EARPIECE)

    /** The voice goes to the source, and the volume bar shows that source's range and level. */
    private fun setAudioSource(source: AudioSource) {
        voiceManager.setAudioSource(source)
        // the screen that opened the dialog (the video screen) shows the new source
        parentFragmentManager.setFragmentResult(AUDIO_SOURCE, Bundle().apply { putSerializable(AUDIO_SOURCE, source) })
        panel.initVolumeSettings(voiceManager.currentAudioSourceLevel, voiceManager.maxVoiceVolume, voiceManager.minVoiceVolume)
    }

    companion object {
        /** The key of the source chosen, as a fragment result to the screen that opened the dialog. */
        const val AUDIO_SOURCE = "audioSource"
    }
}
