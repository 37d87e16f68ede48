package scanner

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/** The codes that the scanner reads: the last one read. */
class ScannerRepository {
    private val scannedCode = MutableLiveData<String?>()

    fun getScannedCode(): LiveData<String?> = scannedCode

    /** A code was read (on the main thread). */
    fun onCodeScanned(text: String?) {
        scannedCode.value = text
    }
}
