/*
 * Reads a mode string and an optional address from the fragment arguments in onCreate, which must
 * run before onCreateView uses them. onCreateView then builds the binding by hand around a WebView
 * and loads one page into it. In login mode a background thread waits on the login service's
 * latch, then posts back to the view to load the prepared authorization request and attach a
 * client carrying its "state" value. Logout mode builds an end-session address from the service's
 * config and stored ID token. Account-creation mode only loads the supplied address.
 */
package com.vellerex.italk.OAuthLoginScreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings

import com.vellerex.italk.R

import m8.LoginResultCallback
import m8.LogoutResultCallback

import com.vellerex.italk.gui.managers.LoginManager

import org.koin.android.ext.android.inject

import qj.LoginWebViewClient
import qj.LogoutWebViewClient

import com.vellerex.italk.databinding.FragmentOAuthWebViewBinding

import z9.ViewUtils

/**
 * Shows the login, logout or create-account page in a [WebView],
 * depending on the "screen_webView_type" argument.
 */
class OAuthWebViewFragment : Fragment() {
    /**
     * Stays null when no arguments were given; then no branch in onCreateView matches and the
     * WebView loads nothing.
     */
    private var screenWebViewType: String? = null
    private var createAccountUrl: String? = null
    private lateinit var binding: FragmentOAuthWebViewBinding
    /**
     * Resolved lazily through Koin; its redirection mediator supplies the login service used by
     * the login and logout branches.
     */
    private val viewModel: LoginManager by inject()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            screenWebViewType = it.getString("screen_webView_type")
            createAccountUrl = it.getString("create_account_url")

        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val new = inflater.inflate(R.layout.fragment_o_auth_web_view, container, false)
        // A missing WebView throws here, before the binding exists.
        val webPage = ViewBindings.findChildViewById<WebView>(new, R.id.FOAWV_web_page)
            ?: throw NullPointerException("Missing required view with ID: " + new.resources.getResourceName(R.id.FOAWV_web_page))
        binding = FragmentOAuthWebViewBinding(new as ConstraintLayout, webPage)

        if (screenWebViewType == "LoginWebView") {
            ViewUtils.lockScreenOrientation(requireActivity(), false)

            val redirectionMediator = viewModel.redirectionMediator
            val callback = LoginResultCallback(this)

            val loginService = redirectionMediator.loginService
            // Wait off the main thread until the authorization request has been prepared
            Thread {
                try {
                    // Blocks until the latch reaches zero; on interruption the thread continues
                    // straight to posting the page load.
                    loginService.authRequestLatch.await()
                } catch (e: InterruptedException) {
                }
                // post runs the block on the UI thread, where WebView calls must happen.
                webPage.post {
                    val authRequest = loginService.authRequest
                    // The state comes from the same URI that is loaded next, so the client gets
                    // the value of this exact request.
                    val state = authRequest.get().toUri().getQueryParameter("state")

                    webPage.loadUrl(authRequest.get().toUri().toString())
                    webPage.webViewClient = LoginWebViewClient(loginService, state, callback)
                }
            }.start()
        }
        if (screenWebViewType == "LogoutWebView") {
            val redirectionMediator = viewModel.redirectionMediator
            val loginWebViewBinding = binding
            val callback = LogoutResultCallback(this)

            val loginService = redirectionMediator.loginService
            // Reads authRequest at once on the main thread, with no wait on the latch.
            val state = loginService.authRequest.get().toUri().getQueryParameter("state")

            // The loaded address has the form
            // endSessionBaseUrl?id_token_hint=idToken&post_logout_redirect_uri=redirectUri, filled
            // from the service.
            binding.webPage.loadUrl("${loginService.authConfig.endSessionBaseUrl}?id_token_hint=${loginService.authState.idToken}&post_logout_redirect_uri=${loginService.authConfig.redirectUri}")
            binding.webPage.webViewClient = LogoutWebViewClient(loginService, state, loginWebViewBinding.webPage, callback)
        }
        if (screenWebViewType == "CreateAccountWebView") {
            // A null address leaves the page blank.
            createAccountUrl?.let {
                binding.webPage.loadUrl(it)
            }
        }

        return binding.root
    }


    companion object {
        const val DEFAULT_CODE = 0
    }
}
