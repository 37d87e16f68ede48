/*
 * Turns a camera result (n 0) or a gallery result (any other n) into JPEG bytes at quality 90. It
 * stores them as the profile picture in the activity-scoped AccountViewModel, then returns to the
 * page before.
 */
package r9

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import ba.AccountViewModel
import com.vellerex.italk.settingsScreen.fragments.EditProfileFragment
import java.io.ByteArrayOutputStream

/** The picture that the camera (0) or the gallery (1) gave back becomes the user's profile picture. */
class ResultHandler(private val owner: EditProfileFragment, private val n: Int) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) return
        // Without an output Uri, the camera returns a thumbnail Bitmap in the extras under "data";
        // the gallery returns a content Uri whose stream is decoded.
        val picture: Bitmap? = if (n == 0) {
            @Suppress("DEPRECATION")
            result.data?.extras?.get("data") as? Bitmap
        } else {
            result.data?.data?.let { uri ->
                owner.requireContext().contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
            }
        }
        // A missing picture or an undecodable file leaves the profile picture and the page
        // unchanged.
        if (picture == null) return
        val jpeg = ByteArrayOutputStream().also { picture.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
        ViewModelProvider(owner.requireActivity())[AccountViewModel::class.java].setProfileImage(jpeg)
        owner.findNavController().popBackStack()
    }
}
