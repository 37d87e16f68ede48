/*
 * Shows one bundled HTML document in a WebView, chosen by the ordinal of the pageType read from
 * the fragment's navigation arguments. onCreateView first checks the layout's required views and
 * builds a WebBinding. It then adjusts the host activity's toolbar and profile container and sets
 * the toolbar title. In night mode it allows algorithmic darkening where the WebView supports it.
 * Last, it loads the matching raw resource through loadRawResource. That step needs binding to be
 * set, so it runs only after the binding is built.
 */
package com.vellerex.italk.settingsScreen.fragments

import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.vellerex.italk.R
import com.google.android.material.appbar.MaterialToolbar
import androidx.navigation.NavArgsLazy
import androidx.viewbinding.ViewBindings
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import p8.ClickActions
import r9.WebViewModel
import com.vellerex.italk.databinding.WebBinding
import com.pelberen.sdk.common.Logger
import z9.ViewUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream
import java.util.Collections
import java.util.HashSet

class WebFragment : Fragment() {
    /**
     * NavArgsLazy builds the WebViewModel from the arguments bundle on first access, which here is
     * the title lookup, and caches it. A fragment with no arguments fails with
     * IllegalStateException at that point.
     */
    private val viewModel: WebViewModel by NavArgsLazy(WebViewModel::class) {
        arguments ?: throw IllegalStateException("Fragment $this has null arguments")
    }
    private var binding: WebBinding? = null
    companion object{
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_web, container, false)
        // Id of the view being looked up, reported when it is missing
        var missingId = R.id.FW_app_bar
        // At each level missingId holds the id being checked, so the exception below names the
        // first missing view.
        if ((ViewBindings.findChildViewById<View>(view, R.id.FW_app_bar) as ConstraintLayout?) != null) {
            missingId = R.id.FW_arrow_back
            val arrowBack = ViewBindings.findChildViewById<View>(view, R.id.FW_arrow_back) as ImageView?
            if (arrowBack != null) {
                missingId = R.id.FW_title
                val title = ViewBindings.findChildViewById<View>(view, R.id.FW_title) as TextView?
                if (title != null) {
                    missingId = R.id.FW_toolbar
                    if ((ViewBindings.findChildViewById<View>(view, R.id.FW_toolbar) as Toolbar?) != null) {
                        missingId = R.id.FW_web_page
                        val webPage = ViewBindings.findChildViewById<View>(view, R.id.FW_web_page) as WebView?
                        if (webPage != null) {
                            binding = WebBinding(view as ConstraintLayout, arrowBack, title, webPage)
                            ViewUtils.mirrorForRtl(arrowBack)

                            binding!!.arrowBackIV.setOnClickListener(ClickActions(this, 7))

                            // This is the host activity's toolbar, not FW_toolbar from this
                            // layout. While the fragment has no activity, the null-checked calls
                            // skip every step on it.
                            val toolbar = activity?.findViewById<MaterialToolbar>(R.id.AP_toolbar)
                            toolbar?.visibility = View.VISIBLE
                            // For toolbar title
                            toolbar?.isSubtitleCentered = true
                            toolbar?.isTitleCentered = true
                            activity?.findViewById<ConstraintLayout>(R.id.PH_profile_container)?.visibility = View.GONE

                            // Page types are matched by their ordinal
                            toolbar?.title = when(viewModel.pageType.ordinal){
                                22 -> {getString(R.string.termsAndConditions)}
                                24 -> {getString(R.string.license)}
                                25 -> {getString(R.string.copyright_notice)}
                                26 -> {getString(R.string.developer_privacy_policy)}
                                27 -> {getString(R.string.provider_privacy_policy)}
                                else -> {""}
                            }
                            // The masked night bits equal UI_MODE_NIGHT_YES only when the device
                            // is in dark mode; in light or undefined night mode the page keeps its
                            // own colours.
                            when(resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES){
                                true -> {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        // Only a web view that offers darkening gets it.
                                        val algorithmicDarkeningSupported = WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)
                                        if (algorithmicDarkeningSupported) {
                                            val settings: WebSettings = binding!!.webPage.settings
                                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true)
                                        }
                                    }
                                }
                                false -> {}
                            }


                            // An ordinal with no case here leaves the web view empty.
                            when(viewModel.pageType.ordinal){
                                22 -> {loadRawResource(R.raw.terms_of_use)}
                                24 -> {loadRawResource(R.raw.license)}
                                25 -> {loadRawResource(R.raw.copyright_notice)}
                                26 -> {loadRawResource(R.raw.developer_privacy_policy)}
                                27 -> {loadRawResource(R.raw.developer_privacy_policy)}
                                else -> {}
                            }

                            return binding!!.root
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Reads the whole raw resource into memory and hands it to the web view as a base64 data load.
     * It needs binding to be non-null, so it is only valid while the view exists.
     */
    private fun loadRawResource(resource: Int){
        val data: ByteArray = resources.openRawResource(resource).use { inputStream: InputStream ->
            val byteArrayOutputStream = ByteArrayOutputStream(
                Math.max(8192,
                    inputStream.available()))
            val buffer = ByteArray(8192)
            var bytesRead: Int = inputStream.read(buffer)
            // read returns -1 at end of stream, and only bytesRead bytes of each chunk are
            // written. Example: a 10000-byte file might give reads of 8192 and 1808, then -1.
            while (bytesRead >= 0) {
                byteArrayOutputStream.write(buffer, 0, bytesRead)
                bytesRead = inputStream.read(buffer)
            }
            byteArrayOutputStream.toByteArray()
        }
        val base64 = Base64.encodeToString(data, Base64.DEFAULT)
        // With the encoding set to base64, loadData decodes the payload itself, so characters such
        // as # and % in the HTML are not read as URL syntax.
        binding!!.webPage.loadData(base64, "text/html; charset=UTF-8", "base64")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log("WebFragment", "onResume()")
    }
}
