/*
 * Shows a camera view that decodes codes and hands each decoded text to the ScannerRepository on
 * the UI thread. onViewCreated builds the CodeScanner and hides the main activity's bars, and
 * onDestroy shows them again. When the camera permission is held, onResume starts the preview
 * after a short delay; otherwise it either shows the settings dialog or asks the
 * PermissionsManager to request the permission. onPause releases the scanner's resources, so each
 * onResume must start the preview again, and a tap on the scanner view restarts it too.
 */
package com.vellerex.italk

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.budiyev.android.codescanner.CodeScanner
import com.budiyev.android.codescanner.CodeScannerView
import com.vellerex.italk.gui.activities.StartActivity_ as MainActivity
import com.pelberen.sdk.common.Logger
import org.koin.android.ext.android.inject
import com.vellerex.italk.common.PermissionsManager as PermissionManager
import scanner.ScannerRepository

class ScannerFragment : Fragment() {
    
    private val permissionHelperLazy: Lazy<PermissionManager> = inject()
    private val scannerRepositoryLazy: Lazy<ScannerRepository> = inject()
 
    private var contactId: String? = null

    /**
     * Assigned in onViewCreated, which the fragment lifecycle runs before onResume and onPause use
     * it.
     */
    private lateinit var codeScanner: CodeScanner

    fun getPermissionHelper(): PermissionManager {
        return permissionHelperLazy.value
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created; a refusal leads to the settings dialog.
     */
    private val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted ->
            if (!isGranted) {
                // The scanner needs the camera permission, which the user has denied
                showCameraPermissionDialog()
            }
        }

    /**
     * Shows a dialog explaining that the scanner functionality is limited without the camera permission.
     */
    private var cameraPermissionDialog: AlertDialog? = null

    fun showCameraPermissionDialog() {
        // context is null when the fragment is not attached
        val context = context ?: return;
        // Stops a second dialog from stacking when onResume runs again while one is still on
        // screen.
        if (cameraPermissionDialog?.isShowing == true) return
        val builder = AlertDialog.Builder(
            context,
            android.R.style.Theme_Material_Light_Dialog_NoActionBar
        )
        // The dialog cannot be cancelled, so it closes only through one of its two buttons.
        builder.setTitle(R.string.functionality_limited)
            .setMessage(R.string.camera_limited_functionality_alert)
            .setCancelable(false)
            .setPositiveButton(
                R.string.open_settings
            ) { dialog: DialogInterface?, id: Int ->
                // context might be null if the button is clicked after the fragment has been detached
                val contextSetting = this@ScannerFragment.context ?: return@setPositiveButton;
                CameraXActivityUtils.openAppSetting(contextSetting)
            }
            .setNegativeButton(R.string.no_thanks) { dialog, _ -> dialog.dismiss() }
        cameraPermissionDialog = builder.show()
    }

    /**
     * Handed to the PermissionsManager along with permissionLauncher; this fragment does nothing
     * with its result.
     */
    private val activityLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            contactId = it.getString("contactId")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_scanner, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The !! makes a layout without scanner_view fail here at once.
        val scannerView = view.findViewById<CodeScannerView>(R.id.scanner_view)!!
        val actContext = requireActivity()
        // Hides the main activity's toolbar and navigation while scanning; onDestroy makes the
        // toolbar and navigation visible again.
        if (actContext is MainActivity) {
            actContext.findViewById<View>(R.id.Ma_tool_bar_TB)?.visibility = View.GONE
            actContext.findViewById<View>(R.id.bottom_navigation)?.visibility = View.GONE
            actContext.findViewById<View>(R.id.navigation_view)?.visibility = View.GONE
            
        }
        codeScanner = CodeScanner(actContext, scannerView);
      // The result is moved onto the UI thread before onCodeScanned sees it, so the repository is
      // only called from the main thread.
      codeScanner.setDecodeCallback { result ->
        actContext.runOnUiThread { scannerRepositoryLazy.value.onCodeScanned(result.text) }
      }
      scannerView.setOnClickListener { _ ->
        codeScanner.startPreview();
      }

    }
     /**
      * Frees the camera whenever the fragment leaves the foreground; onResume starts the preview
      * again.
      */
     override fun onPause() {
        codeScanner.releaseResources()
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once the fragment is detached, activity is null and this check fails, so the bars are
        // then left as they are.
        if (activity is MainActivity) {
            activity?.findViewById<View>(R.id.Ma_tool_bar_TB)?.visibility = View.VISIBLE
            activity?.findViewById<View>(R.id.bottom_navigation)?.visibility = View.VISIBLE
            activity?.findViewById<View>(R.id.navigation_view)?.visibility = View.VISIBLE

        }
    }

    
    override fun onResume() {
        
        super.onResume()
        Logger.info("ScannerFragment", "onResume()");
        val isPermissionGranted: Boolean = getPermissionHelper().hasPermission(CAMERA_PERMISSION)
        // The delayed start checks isResumed when it runs, so a fragment paused within those 100
        // ms does not restart the camera after releaseResources.
        if (isPermissionGranted) {
            // Start the preview shortly after resuming if the permission has already been granted.
            Handler(Looper.getMainLooper()).postDelayed(
                { if (isResumed) codeScanner.startPreview() },
                100
              )
          } else {
            
              // A true rationale means the user has denied the permission before, so the dialog
              // points to settings instead of asking again; otherwise the PermissionsManager makes
              // the request with both launchers.
              val shouldIShowrationale = shouldShowRequestPermissionRationale(CAMERA_PERMISSION)
              if (shouldIShowrationale) {
                  showCameraPermissionDialog();
                } else {
                      getPermissionHelper().requestPermission(
                      CAMERA_PERMISSION,
                      activity as? Activity,
                        permissionLauncher,activityLauncher)
                }
            }
        }
    companion object {
        private const val CAMERA_PERMISSION = Manifest.permission.CAMERA
    }

}
