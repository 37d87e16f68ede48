/*
 * Runs the phone-number verification step inside a WebView and sends the outcome to the host
 * activity's LoginFlowCallbacks. onCreateView reads the page URL and phone number from the
 * arguments, configures the WebView and loads the page. The WebViewClient and onResume call the
 * page's submitPhoneNumberAuth with the escaped number. The page answers through the AuthJsBridge
 * methods. Callbacks are captured from the host in onAttach and handed to the client and bridge in
 * onCreateView, so onAttach must run first.
 */
package com.vellerex.italk.otpScreen

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.vellerex.italk.R
import com.pelberen.sdk.models.LoginState

import callbacks.LoginFlowCallbacks
import databinding.FragmentCoordinatesBinding
import errors.LoginFailureReason
import java.net.HttpURLConnection
import com.pelberen.sdk.common.Logger
import y1.y_2

class LoginFireBaseHttpFragment : Fragment() {
    /**
     * Read from the REQUEST_HTTP_OTP_URL argument in onCreateView; null or empty takes the
     * fatal-error path instead of loading a page.
     */
    private var httpOtpUrl: String? = null
    private var fullPhoneNumber: String? = null
    private var callbacks: LoginFlowCallbacks? = null
    /**
     * Non-null only between onCreateView and onDestroyView; onResume dereferences it with !!, so
     * it relies on the view existing at that point.
     */
    private var binding: FragmentCoordinatesBinding? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stays null when the host does not implement LoginFlowCallbacks; every call site uses ?.,
        // so events are then dropped without error.
        if (context is LoginFlowCallbacks) {
            callbacks = context
        }
    }

    private class AlertChromeClient : WebChromeClient() {
        /**
         * Confirms every alert at once and returns true, so no dialog is shown and page script
         * waiting on the alert continues; the text is only logged.
         */
        override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
            Logger.debug("LoginFireBaseHttpFragment", "onJsAlert() - $message")
            result.confirm()
            return true
        }
    }

    private class FirebaseAuthWebViewClient(private val callbacks: LoginFlowCallbacks?, private val phoneNumber: String?) : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            Logger.info("LoginFireBaseHttpFragment", "onPageStarted() $url")
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            Logger.info("LoginFireBaseHttpFragment", "onPageFinished() $url")
            // Backslashes are doubled before quotes are escaped, so the backslash added before a
            // quote is not doubled again; e.g. +1'2 becomes +1\'2 inside the single-quoted JS
            // string. A null number formats as the text null.
            val escapedPhoneNumber = phoneNumber?.replace("\\", "\\\\")?.replace("'", "\\'")
            val loadUrl = String.format("javascript:submitPhoneNumberAuth('%s')", escapedPhoneNumber)
            view.loadUrl(loadUrl)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }

        override fun onReceivedHttpError(view: WebView, request: WebResourceRequest, errorResponse: WebResourceResponse) {
            Logger.error("LoginFireBaseHttpFragment", "onReceivedHttpError() - Status code: " + errorResponse.statusCode + " reason: " + errorResponse.reasonPhrase)
            callbacks?.hideProgress()
            // Only 408 and 504 report a failed connection and OTP failure; other HTTP errors just
            // log and hide progress.
            if (errorResponse.statusCode == HttpURLConnection.HTTP_CLIENT_TIMEOUT || errorResponse.statusCode == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                callbacks?.showError(view.context.getString(R.string.failed_connection))
                callbacks?.onOtpRequestFailed()
            }
            super.onReceivedHttpError(view, request, errorResponse)
        }

        override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
            // Rejects the load on any certificate error; no callback is told, so progress is not
            // hidden here.
            handler.cancel()
        }

    }

    /**
     * Registered as AndroidInterface; the page calls these methods from JavaScript, off the main
     * thread.
     */
    private class AuthJsBridge(private val callbacks: LoginFlowCallbacks?, private val context: Context?) {
        // Messages from the page are ignored
        @JavascriptInterface
        fun showToast(message: String?) {
        }

        @JavascriptInterface
        fun onPuzzleIsVisible() {
            callbacks?.hideProgress()
        }

        @JavascriptInterface
        fun onError(error: String?) {
            Logger.error("LoginFireBaseHttpFragment", "onError() - error: $error")
            callbacks?.hideProgress()
            callbacks?.onOtpRequestFailed()
            // Maps page error codes: invalid phone number becomes a Failed login state,
            // too-many-requests gets its own message, anything else, null included, gets
            // fatal_error; with no context the message passed is null.
            if ("auth/invalid-phone-number" == error) {
                callbacks?.onLoginStateChanged(LoginState.Failed, LoginFailureReason.InvalidPhoneNumber)
            } else if ("auth/too-many-requests" == error) {
                callbacks?.showError(if (context != null) context.getString(R.string.firebase_too_many_retries) else null)
            } else {
                callbacks?.showError(if (context != null) context.getString(R.string.fatal_error) else null)
            }
        }

        @JavascriptInterface
        fun onVerificationId(verificationId: String?) {
            // Passes the page's id through unchanged, including null.
            callbacks?.onVerificationId(verificationId)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        httpOtpUrl = arguments?.getString("REQUEST_HTTP_OTP_URL")
        fullPhoneNumber = arguments?.getString("FULL_PHONE_NUMBER")
        val rootView = inflater.inflate(R.layout.fragment_login_firebase_http, container, false)
        // Throws ClassCastException if the layout root is not a ConstraintLayout.
        val layout = rootView as ConstraintLayout
        val webView = y_2.f(rootView, R.id.webView) as WebView?
            ?: throw NullPointerException("Missing required view with ID: " + rootView.resources.getResourceName(R.id.webView))
        binding = FragmentCoordinatesBinding(layout, layout, webView, 3)
        hideKeyboard(activity)
        (binding!!.webView as WebView).addJavascriptInterface(AuthJsBridge(callbacks, context), "AndroidInterface")
        val settings = (binding!!.webView as WebView).settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = false
        (binding!!.webView as WebView).setBackgroundColor(0)
        (binding!!.webView as WebView).webViewClient = FirebaseAuthWebViewClient(callbacks, fullPhoneNumber)
        (binding!!.webView as WebView).webChromeClient = AlertChromeClient()
        val context = activity
        // Remote debugging is enabled only for debuggable builds; the setting is static and
        // applies to every WebView in the process.
        if (context != null && context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // A failure here is only logged; setup and page loading continue.
        try {
            (binding!!.webView as WebView).settings.allowUniversalAccessFromFileURLs = true
        } catch (e: Exception) {
            Logger.error("LoginFireBaseHttpFragment", "confirmPhoneNumberHttp() setAllowUniversalAccessFromFileURLs error: $e")
        }
        // isEmpty is true for null or "", so both skip loading and report fatal_error instead.
        if (!TextUtils.isEmpty(httpOtpUrl)) {
            httpOtpUrl?.let { (binding!!.webView as WebView).loadUrl(it) }
        } else {
            Logger.error("LoginFireBaseHttpFragment", "confirmPhoneNumberHttp() - failed to retrieve http otp url")
            callbacks?.hideProgress()
            callbacks?.showError(getString(R.string.fatal_error))
        }
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun hideKeyboard(activity: Activity?) {
        // Nothing to do without an activity window; the catch below also covers a null fragment
        // context, which makes the cast to InputMethodManager throw.
        if (activity == null || activity.window == null) {
            return
        }
        try {
            activity.window
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            if (activity.currentFocus != null && activity.currentFocus?.windowToken != null) {
                val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(activity.currentFocus?.windowToken, 0)
            }
        } catch (e: Exception) {
            Logger.logException("LoginFireBaseHttpFragment", "hideKeyboard(): Error:", e)
        }
    }

    override fun onResume() {
        super.onResume()
        (binding!!.webView as WebView).loadUrl("javascript:clearRecpatcha()")
        val escapedPhoneNumber = fullPhoneNumber?.replace("\\", "\\\\")?.replace("'", "\\'")
        (binding!!.webView as WebView).loadUrl(String.format("javascript:submitPhoneNumberAuth('%s')", escapedPhoneNumber))
    }
}
