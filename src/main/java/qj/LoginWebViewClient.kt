package qj

import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.vellerex.italk.service.generalService.LoginService

/** The OAuth login page: its return to the redirect address with this request's state hands the code to the login service; the page is then done. */
class LoginWebViewClient(private val loginService: LoginService, private val state: String?, private val callback: () -> Unit) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val url = request.url
        if (!url.toString().startsWith(loginService.authConfig.redirectUri)) {
            return false
        }
        val code = url.getQueryParameter("code")
        if (code != null && url.getQueryParameter("state") == state) {
            loginService.onAuthorizationCode(code)
        }
        callback()
        return true
    }
}

/** The OAuth sign-out page: its return to the redirect address drops the user's id token; the page is then done. */
class LogoutWebViewClient(private val loginService: LoginService, state: String?, private val webView: WebView, private val callback: () -> Unit) : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (!request.url.toString().startsWith(loginService.authConfig.redirectUri)) {
            return false
        }
        loginService.authState.idToken = null
        webView.stopLoading()
        callback()
        return true
    }
}
