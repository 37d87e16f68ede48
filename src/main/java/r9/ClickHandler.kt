package r9

import android.content.Intent
import android.provider.MediaStore
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import ba.AccountViewModel
import com.vellerex.italk.R
import com.vellerex.italk.settingsScreen.fragments.EditProfileFragment

/**
 * Edit profile's taps, by index: 0 back, 1 the picture (shows or hides the choices), 2 a photo from
 * the camera, 3 one from the gallery, 4 the picture removed.
 */
class ClickHandler(private val owner: EditProfileFragment, private val n: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (n) {
            0 -> owner.findNavController().popBackStack()
            1 -> owner.view?.findViewById<View>(R.id.FEP_btn_selection_container)?.let {
                it.visibility = if (it.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            2 -> owner.cameraLauncher.launch(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
            3 -> owner.galleryLauncher.launch(Intent(Intent.ACTION_PICK).setType("image/*"))
            4 -> {
                ViewModelProvider(owner.requireActivity())[AccountViewModel::class.java].setProfileImage(null)
                owner.findNavController().popBackStack()
            }
        }
    }
}
