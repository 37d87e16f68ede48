/*
 * Runs the launch screen: it checks shared-content intents and permissions, then routes the user
 * to the OTP, OAuth or main screen based on login state. onCreate rejects or stores incoming share
 * intents, then picks one of three permission paths: a direct ensurePermissions call, a system
 * RECORD_AUDIO request, or one of two dialogs. It also subscribes StateObserver instances to the
 * login-state LiveData and the view model's validation result, and applies the saved display mode
 * and organization color. Login updates end up in handleLoginState, which uses lastLoginState and
 * lastReason to skip repeats. onResume re-runs it when the holder's state has moved on.
 * pendingClipData carries shared content through to MainActivity, and onDestroy closes any dialog
 * still showing.
 */
package com.vellerex.italk.splashScreen

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.lifecycleScope
import callbacks.ButtonClickListener
import callbacks.ConnectingDismissListener
import callbacks.DialogButtonClickListener
import callbacks.ManagePhoneCallDialogCoroutine
import callbacks.PermissionResultCallback
import callbacks.StateObserver
import com.vellerex.italk.OAuthLoginScreen.OAuthLoginActivity
import com.vellerex.italk.R
import com.vellerex.italk.mainScreen.MainActivity
import com.vellerex.italk.otpScreen.OtpActivity
import com.pelberen.sdk.models.Connectivity
import com.pelberen.sdk.models.LoginMetaData
import com.pelberen.sdk.models.LoginState
import com.pelberen.sdk.models.LoginType
import connectivity.ConnectivityState
import databinding.ActivitySplashBinding
import databinding.BatteryOptimizationDialogBinding
import display.DisplayMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import com.pelberen.sdk.common.Logger
import login.LoginFailureReason
import login.LoginStateHolder
import managers.GroupManager
import managers.PreferenceStore
import org.koin.android.ext.android.inject
import permissions.PermissionManager
import theme.ThemeColors
import theme.ThemeUtils
import util.adjustDialogWindow
import viewmodel.SplashViewModel

/**
 * Koin's `by inject` resolves each dependency lazily, on first access, so nothing is looked up
 * until onCreate or a callback touches the field.
 */
class SplashActivity : AppCompatActivity() {
    val logTag = SplashActivity::class.java.simpleName

    val preferenceStore by inject<PreferenceStore>()
    val connectivityState by inject<ConnectivityState>()
    val loginRepository by inject<GroupManager>()
    val loginStateHolder by inject<LoginStateHolder>()
    val themeColors by inject<ThemeColors>()
    val permissionManager by inject<PermissionManager>()
    /**
     * All launchers are registered as fields during construction, because AndroidX only allows
     * registerForActivityResult before the activity reaches STARTED. Each one shares the
     * PermissionResultCallback class and is told apart by callbackType, numbered 0 to 5 in
     * declaration order.
     */
    val recordAudioLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
        PermissionResultCallback(callbackInstance = this, callbackType = 0)
    )
    val overlayPermissionLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions(),
        PermissionResultCallback(callbackInstance = this, callbackType = 1)
    )
    val notificationLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.RequestPermission(),
        PermissionResultCallback(callbackInstance = this, callbackType = 2)
    )
    val settingsLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        PermissionResultCallback(callbackInstance = this, callbackType = 3)
    )
    val batteryOptimizationLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        PermissionResultCallback(callbackInstance = this, callbackType = 4)
    )
    val bluetoothScanLauncher = registerForActivityResult(
        androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult(),
        PermissionResultCallback(callbackInstance = this, callbackType = 5)
    )
    /**
     * Passed as the request code to ActivityCompat.requestPermissions when onCreate asks for
     * RECORD_AUDIO.
     */
    val permissionRequestCode = 211

    /**
     * Replaced on each showConnectingDialog run and dismissed by dismissConnectingDialog and
     * onDestroy.
     */
    var connectingDialog: AlertDialog? = null
    /**
     * Assigned only in onCreate's last permission branch, so every use first checks isInitialized.
     */
    lateinit var managePhoneCallDialog: Dialog
    var batteryDialog: androidx.appcompat.app.AlertDialog? = null
    /**
     * Set only when a share intent arrives and a user token exists. Attached to the MainActivity
     * intent on both paths that open it.
     */
    var pendingClipData: ClipData? = null
    /**
     * Both start null, so the first call to handleLoginState is never skipped as a repeat.
     */
    var lastLoginState: LoginState? = null
    var lastReason: LoginFailureReason? = null
    lateinit var binding: ActivitySplashBinding

    /**
     * When the manager says battery optimization must be requested, it is requested and the method
     * returns early. The phone-call dialog is then left as it is and the coroutine is not
     * launched.
     */
    fun ensurePermissions(shouldAskToOpenBatterySetting: Boolean) {
        val pm = permissionManager
        if (pm.shouldRequestBatteryOptimization(this, shouldAskToOpenBatterySetting)) {
            pm.requestBatteryOptimization(this, null)
            return
        }
        // The isInitialized guard is needed because reading an unassigned lateinit property throws
        // UninitializedPropertyAccessException.
        if (::managePhoneCallDialog.isInitialized && managePhoneCallDialog.isShowing) {
            managePhoneCallDialog.dismiss()
        }
        // Launched on GlobalScope, so it is not tied to this activity's lifecycle.
        GlobalScope.launch(block = ManagePhoneCallDialogCoroutine(this, null))
    }

    fun requestRecordAudioPermission() {
        // Both the permission launcher and the settings launcher are handed over, so the manager
        // can use either one to get the permission.
        permissionManager.requestPermission(
            "android.permission.RECORD_AUDIO",
            this,
            recordAudioLauncher,
            settingsLauncher
        )
    }

    var connectingJob: Job? = null

    fun showConnectingDialog(first: Boolean) {
        // Cancelling the previous job means only the latest call creates a dialog. For example,
        // two calls with first=true made 100 ms apart give one dialog, about 300 ms after the
        // second call.
        connectingJob?.cancel()
        // lifecycleScope cancels the job when the activity is destroyed, so a delayed show never
        // runs after onDestroy.
        connectingJob = lifecycleScope.launch {
            if (first)
                delay(300)
            // The old dialog is dismissed before its reference is overwritten. Otherwise it would
            // stay on screen with nothing left to close it.
            connectingDialog?.dismiss()
            connectingDialog = AlertDialog.Builder(this@SplashActivity, R.style.AlertDialogStyle).create()
            connectingDialog?.setMessage(getString(R.string.call_connecting))
            connectingDialog?.setCanceledOnTouchOutside(false)
            // The dialog is not cancelable and cannot be closed by touching outside it, so it only
            // goes away through dismiss calls or onDestroy.
            connectingDialog?.setOnDismissListener(ConnectingDismissListener())
            connectingDialog?.setCancelable(false)
            connectingDialog?.show()
        }
    }

    /**
     * Routes to the next screen according to the login state and failure reason.
     * Repeated notifications of the same state and reason are ignored.
     */
    fun handleLoginState(state: LoginState, reason: LoginFailureReason) {
        Logger.log(
            logTag,
            String.format("lunchNextActivity: state %s reason %s", state, reason)
        )
        // Only handle state changes we haven't processed yet
        if (lastLoginState == state && lastReason == reason) return
        // The pair is stored before any routing, so a later call with the same values, such as one
        // from onResume, returns early.
        lastLoginState = state
        lastReason = reason

        // The success branch runs only when the state is none of Failed, InProgress, LoggedOut or
        // Ignoring, and the reason is not WaitingForNetwork. For example, LoginSuccess with
        // WaitingForNetwork falls to the else branch.
        if (state != LoginState.Failed && state != LoginState.InProgress && state != LoginState.LoggedOut
            && state != LoginState.Ignoring && reason != LoginFailureReason.WaitingForNetwork
        ) {
            if (state == LoginState.OtpRequestSuccess) {
                // OTP was sent successfully - navigate to OTP screen
                dismissConnectingDialog()
                // An automatic login type goes to OtpActivity; every other type goes to
                // OAuthLoginActivity.
                if (loginRepository.session.getLoginType() == LoginType.Auto) {
                    startActivity(Intent(this@SplashActivity, OtpActivity::class.java))
                } else {
                    startActivity(Intent(this@SplashActivity, OAuthLoginActivity::class.java))
                }
                // Finishing removes the splash screen from the back stack, so pressing back from
                // the next screen does not return here.
                finish()
            } else if (state == LoginState.LoginSuccess || state == LoginState.TryingInBackground) {
                // Login succeeded or continues in the background - open the main screen
                dismissConnectingDialog()
                val nextActivity = Intent(this@SplashActivity, MainActivity::class.java)
                // The read-URI grant lets MainActivity open the content URIs inside the shared
                // ClipData.
                if (pendingClipData != null) {
                    nextActivity.clipData = pendingClipData
                    nextActivity.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                startActivity(nextActivity)
                finish()
            }
        } else {
            // Check if we're offline with valid token for MainActivity
            if (connectivityState.connectivity == Connectivity.No_Internet) {
                // A missing token falls back to the empty default, so the check below sends the
                // flow on to normal failure handling.
                val token = loginRepository.securePreferences.getString("pref_refresh_token", "")
                if (!token.isNullOrEmpty()) {
                    val intent = Intent(this, MainActivity::class.java)
                    if (pendingClipData != null) {
                        intent.clipData = pendingClipData
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    startActivity(intent)
                    finish()
                    // Returning here skips all failure routing once the offline shortcut has
                    // opened the main screen.
                    return
                }
            }

            // Handle based on login type and failure reason
            if (loginRepository.session.getLoginType() == LoginType.Auto) {
                // Failure reasons are matched by their position in LoginFailureReason
                when (reason.ordinal) {
                    // Reasons are matched by ordinal, so reordering LoginFailureReason changes
                    // which branch each reason takes. In this case the login-state text becomes an
                    // underlined, tappable reconnect prompt.
                    4 -> {
                        // Let the user retry by tapping the login state text
                        val text = SpannableString(getString(R.string.tap_to_reconnect))
                        // The span covers the whole string, from 0 to its length, with no span
                        // flags.
                        text.setSpan(UnderlineSpan(), 0, text.length, 0)
                        binding.textViewLoginState.text = text
                        binding.textViewLoginState.setOnClickListener(ButtonClickListener(this, 2))
                    }

                    // Shows the IMEI and IMSI from the login metadata in a dialog. A null value is
                    // shown as an empty string in the formatted text.
                    23 -> {
                        // Show the device identifiers in a dialog
                        val holder = loginStateHolder
                        val metaData: LoginMetaData =
                            holder.sdk.getLoginServiceUtils().getLoginMetaData(holder.context)
                        val imei = metaData.getImei()
                        val imsi = metaData.getImsi()
                        val valueBinding = DataBindingUtil.inflate<ViewDataBinding>(
                            LayoutInflater.from(this), R.layout.dialog_device_details, null, false
                        )
                        val dialogView = valueBinding.root
                        // The dialog is not cancelable, so this button's listener is the user's
                        // way forward.
                        dialogView.findViewById<Button>(R.id.buttonLogIn)
                            .setOnClickListener(ButtonClickListener(this, 0))
                        dialogView.findViewById<TextView>(R.id.textViewImei)?.text =
                            resources.getString(R.string.imei, imei ?: "")
                        dialogView.findViewById<TextView>(R.id.textViewImsi)?.text =
                            resources.getString(R.string.imsi, imsi ?: "")
                        val builder = androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogStyle)
                        builder.setView(dialogView)
                        batteryDialog = builder.create()
                        batteryDialog?.setCanceledOnTouchOutside(false)
                        batteryDialog?.setCancelable(false)
                        // A transparent window background lets the inflated layout's own shape
                        // show without the default dialog frame.
                        if (batteryDialog?.window != null) {
                            batteryDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        }
                        batteryDialog?.show()
                    }

                    // Ordinals 0 and 24 both close the connecting dialog and open the OTP screen.
                    0, 24 -> {
                        // Go to OTP screen
                        dismissConnectingDialog()
                        startActivity(Intent(this@SplashActivity, OtpActivity::class.java))
                        finish()
                    }

                    else -> {
                        // Other failure reasons keep the splash screen as it is
                    }
                }
            } else if (state != LoginState.InProgress) {
                // Not an automatic login - show OAuth login screen
                dismissConnectingDialog()

                // lastReason equals reason here, because it was assigned at the top of the method.
                when (lastReason) {
                    LoginFailureReason.ServiceUnavailable,
                    LoginFailureReason.UnknownHostException -> {
                        // Don't redirect on these specific errors
                    }

                    else -> {
                        // Redirect to login screen
                        loginStateHolder.loginStateLiveData.i(LoginState.Ignoring)
                        // On every other reason, the OAuth screen opens and the splash screen
                        // finishes.
                        startActivity(Intent(this@SplashActivity, OAuthLoginActivity::class.java))
                        finish()
                    }
                }
            }
        }
    }


    fun dismissConnectingDialog() {
        // The dismiss is posted to the main dispatcher, so this method can be called from any
        // thread.
        GlobalScope.launch(Dispatchers.Main) { connectingDialog?.dismiss() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Coming back from the settings screen with the manager's request code re-runs the
        // permission check without asking to open battery settings.
        if (requestCode == permissionManager.settingsRequestCode) {
            ensurePermissions(false)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Handle app sharing: store clipData for later use if user is logged in
        if (Intent.ACTION_SEND == intent.action || Intent.ACTION_SEND_MULTIPLE == intent.action) {
            // Check if user is logged in by checking if user token exists
            val tokenType = loginRepository.session.getUserToken()
            // Sharing without a user token shows a toast, finishes every activity in the task and
            // ends the process. Any exception from killProcess is ignored.
            if (tokenType.isNullOrEmpty()) {
                Toast.makeText(this, getString(R.string.can_not_share_files), Toast.LENGTH_SHORT)
                    .show()
                finishAffinity()
                try {
                    android.os.Process.killProcess(android.os.Process.myPid())
                } catch (ignore: Exception) {
                }

            } else {
                // Store clipData for later use after login
                pendingClipData = intent.getClipData()
                // Continue to normal login flow
            }
        }

        val recordP = permissionManager
            .hasPermission(android.Manifest.permission.RECORD_AUDIO)

        // When RECORD_AUDIO, BLUETOOTH_SCAN and POST_NOTIFICATIONS are all granted, the flow goes
        // straight to ensurePermissions.
        if (recordP && permissionManager.hasPermission(android.Manifest.permission.BLUETOOTH_SCAN)
            && permissionManager.hasPermission(android.Manifest.permission.POST_NOTIFICATIONS)
        ) {
            ensurePermissions(false)
        } else {

            // Bluetooth scan is already granted - request RECORD_AUDIO
            if (permissionManager.canRequestPermissions(this) && permissionManager
                    .hasPermission(android.Manifest.permission.BLUETOOTH_SCAN)
            ) {

                // ensurePermissions runs right after this call, without waiting for the
                // RECORD_AUDIO result.
                ActivityCompat.requestPermissions(
                    this, arrayOf(android.Manifest.permission.RECORD_AUDIO),
                    permissionRequestCode
                )
                ensurePermissions(false)
            }
            // If RECORD_AUDIO is granted but BLUETOOTH_SCAN is not granted, show Bluetooth permission dialog
            else if (permissionManager.hasPermission(android.Manifest.permission.RECORD_AUDIO)
                && !permissionManager.hasPermission(android.Manifest.permission.BLUETOOTH_SCAN)
            ) {
                // This local binding shadows the activity's binding field inside this block.
                val binding = BatteryOptimizationDialogBinding.inflate(LayoutInflater.from(this), null, false)
                val alertDialog = androidx.appcompat.app.AlertDialog.Builder(this, R.style.request_battery_optimization)
                    .setView(binding.root)
                    .create()
                alertDialog.setCancelable(false)

                binding.setThemeColors(themeColors)
                // The app name fills the placeholder in the Bluetooth approval message.
                var text = getString(R.string.approve_bluetooth_permission, getString(R.string.app_name))
                binding.textViewMessage.text = text
                binding.textViewMessage.gravity = Gravity.CENTER_HORIZONTAL
                binding.buttonYes.let {
                    it.visibility = View.VISIBLE
                    it.setText(R.string.yes)
                    // The listener receives the dialog itself, so the yes button can close it;
                    // index 0 selects its action.
                    it.setOnClickListener(DialogButtonClickListener(this, alertDialog, 0))
                }

                alertDialog.show()
                adjustDialogWindow(alertDialog, false)
            }
            // Otherwise show Manage_Phone_Call_Dialog for background running permission
            else {
                // This is the only place managePhoneCallDialog is assigned; it uses a full-screen,
                // title-less theme.
                managePhoneCallDialog =
                    Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                managePhoneCallDialog.setContentView(R.layout.manage_phone_call_dialog)

                // The dialog is shown before its texts are set. findViewById already works once
                // setContentView has run.
                managePhoneCallDialog.show()

                (managePhoneCallDialog.findViewById<TextView>(R.id.APMP_title_TV)).text =
                    getString(R.string.APMP_title, getString(R.string.app_name))
                var message = ""
                // Above SDK 25 the message ends with the run-in-background phrase, and from
                // Android S on it uses the Bluetooth variant. At 25 or below it ends with the
                // battery-optimization phrase. Either way it takes the form "message, phrase.".
                if (Build.VERSION.SDK_INT > 25) {
                    message = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        getString(
                            R.string.APMP_message_and_bluetooth,
                            getString(R.string.app_name), getString(R.string.app_name)
                        )
                    } else {
                        getString(
                            R.string.APMP_message, getString(R.string.app_name),
                            getString(R.string.app_name)
                        )
                    }
                    message = message + ", " + getString(R.string.allow_app_run_in_background) + "."
                } else {
                    message = getString(
                        R.string.APMP_message, getString(R.string.app_name),
                        getString(R.string.app_name)
                    )
                    message = message + ", " + getString(R.string.battery_optimization) + "."
                }

                (managePhoneCallDialog.findViewById<TextView>(R.id.APMP_message_TV)).text =
                    message

                val dialogView = managePhoneCallDialog.findViewById<TextView>(R.id.APMP_continue)
                // The continue button's background tint and text color come from the theme colors.
                dialogView.background.setTint(themeColors.getPrimaryColor(this))
                dialogView.setTextColor(themeColors.getTextColor(this))
                dialogView.setOnClickListener(ButtonClickListener(this, 1))
            }
        }

        // Observe login state changes
        loginStateHolder.loginStateLiveData.observe(this, StateObserver(this, 0))
        // Observe validation result changes using LiveData
        val splashViewModel: SplashViewModel by viewModels()
        // When the view model returns null, no validation observer is registered.
        splashViewModel.getValidationResult()?.observe(this, StateObserver(this, 1))

        // Set display mode from preferences
        val displayModeId = loginRepository.preferences.getInt("pref_display_mode", 0)
        ThemeUtils.applyDisplayMode(
            DisplayMode.values().firstOrNull { it.id == displayModeId }
        )

        // Set theme color from preferences, or clear if empty; an invalid color keeps the current one
        val organizationColor = loginRepository.preferences.getString("ORGANIZATION_COLOR", "")
        // An empty value clears the color. parseColor throws on malformed input such as "#12345",
        // which is caught so the current color stays.
        try {
            themeColors.organizationColor =
                if (organizationColor.isNullOrEmpty()) null else Color.parseColor(organizationColor)
        } catch (e: Exception) {
        }

        // Match the status bar to the logo background color
        val drawableTop = (binding.splashLogo.background as? ColorDrawable)?.color
        drawableTop?.let {
            window.statusBarColor = it
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Showing dialogs are cancelled here so none stays attached to the destroyed activity's
        // window.
        if (connectingDialog != null) {
            if (connectingDialog!!.isShowing) {
                connectingDialog!!.cancel()
            }
        }
        if (::managePhoneCallDialog.isInitialized) {
            if (managePhoneCallDialog.isShowing) {
                managePhoneCallDialog.cancel()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.log(logTag, "onResume()")
        // Re-check login state in case it changed while app was backgrounded
        if (loginStateHolder.currentLoginState() != lastLoginState || loginStateHolder.failureReason != lastReason) {
            handleLoginState(loginStateHolder.currentLoginState(), loginStateHolder.failureReason)
        }

    }

    companion object {
        const val NO_FLAGS: Int = 0
    }

}
