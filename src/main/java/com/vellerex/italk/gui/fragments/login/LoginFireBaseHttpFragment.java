/*
 * Drives a phone-number verification page inside a WebView. The fragment loads a URL passed to it,
 * and after every page finishes loading it calls the page's JavaScript function
 * submitPhoneNumberAuth with the escaped phone number. The page reports back through a bridge
 * named AndroidInterface, whose callbacks pass a verification id, puzzle visibility and errors to
 * the host's LoginListener. HTTP, SSL and script errors become dialog dismissal, failure dialogs
 * or closing the fragment through that same listener. afterViews must run only after webView has
 * been assigned, and the host activity must implement LoginListener.
 */
package com.vellerex.italk.gui.fragments.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.events.UIOnLoginStateChangeEvent;
import com.vellerex.italk.gui.fragments.BaseFragment;
import com.vellerex.italk.gui.views.helpers.WebAppInterface;
import com.vellerex.italk.gui.views.helpers.WindowManagerHelper;
import com.vellerex.italk.service.models.LoginReason;
import com.vellerex.italk.service.models.LoginState;
import com.pelberen.sdk.common.Logger;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("SetJavaScriptEnabled")
public class LoginFireBaseHttpFragment extends BaseFragment
        implements DialogInterface.OnDismissListener {

    public static final String TAG = LoginFireBaseHttpFragment.class.getSimpleName();

    /**
     * Stays null until a view with the webView id is bound; confirmPhoneNumberHttp returns early
     * while it is null.
     */
    WebView webView = null;

    /**
     * Page loaded into the WebView; a null or empty value leads to the fatal_error dialog instead
     * of a load.
     */
    String requestHttpOtpUrl;

    /**
     * Starts empty, so the page receives '' when no argument supplies a number.
     */
    String fullPhoneNumber = "";

    LoginListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every listener callback in this class goes through mListener, so attaching to a host
        // that is not a LoginListener fails immediately with a RuntimeException.
        if (context instanceof LoginListener) {
            mListener = (LoginListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OtpLoginSecondFragmentListener");
        }
    }

    /**
     * Called once the WebView is bound, and starts the page setup and load.
     */
    public void afterViews() {
        confirmPhoneNumberHttp();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the page's reCAPTCHA state and then submits the number again, so returning to the
        // fragment restarts verification in the page that is already loaded; this assumes webView
        // is already bound.
        webView.loadUrl("javascript:clearRecpatcha()");
        webView.loadUrl(String.format("javascript:submitPhoneNumberAuth('%s')", escapeJs(fullPhoneNumber)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UIOnLoginStateChangeEvent event) {
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private static String escapeJs(String value) {
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; for example a'b\c becomes a\'b\\c.
        return value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
    }

    protected void confirmPhoneNumberHttp() {

        WindowManagerHelper.hideKeyboard(getActivity());

        if (webView == null)
            return;

        // The bridge is registered before any URL is loaded, so page script can call
        // AndroidInterface as soon as it runs.
        webView.addJavascriptInterface(new MyWebAppInterface(), "AndroidInterface");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setWebViewClient(new MyWebViewClient());
        webView.setWebChromeClient(new MyWebChromeClient());

        // Enables Chrome remote debugging for debuggable builds
        if (Build.VERSION.SDK_INT >= 19 && (0 != (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE))) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // If this setter throws, the error is only logged and setup goes on to the load.
        try {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        } catch (Exception e) {
            Logger.error(TAG, "confirmPhoneNumberHttp() setAllowUniversalAccessFromFileURLs error: " + e);
        }

        if (!TextUtils.isEmpty(requestHttpOtpUrl)) {
            webView.loadUrl(requestHttpOtpUrl);
        } else {
            Logger.error(TAG, "confirmPhoneNumberHttp() - failed to retrieve http otp url");
            // The connecting dialog is dismissed before the fatal_error dialog is shown, so the
            // two dialogs do not stack.
            mListener.dismissConnectingDialog();
            mListener.showFailedDialog(getString(R.string.fatal_error));
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismissing any dialog that has this fragment as its listener closes the fragment.
        mListener.closeFragment();
    }

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            Logger.debug(TAG, "onJsAlert() - " + message);
            // Confirming at once lets the script's alert return without showing a dialog, and
            // returning true marks the alert as handled.
            result.confirm();
            return true;
        }
    }

    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.info(TAG, "onPageFinished() " + url);
            // Runs on every finished page load, so the number is submitted again after each
            // navigation or reload.
            view.loadUrl(String.format("javascript:submitPhoneNumberAuth('%s')",
                    escapeJs(fullPhoneNumber)));
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.info(TAG, "onPageStarted() " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.error(TAG, "onReceivedHttpError() - Status code: " + errorResponse.getStatusCode()
                    + " reason: " + errorResponse.getReasonPhrase());
            // Every HTTP error dismisses the connecting dialog, but only statuses 408 and 504 show
            // failed_connection and close the fragment; for example a 404 leaves the fragment
            // open.
            mListener.dismissConnectingDialog();

            if (errorResponse.getStatusCode() == 408 || errorResponse.getStatusCode() == 504) {
                mListener.showFailedDialog(getString(R.string.failed_connection));
                mListener.closeFragment();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any SSL error, and nothing is reported to the listener.
            handler.cancel();
        }
    }

    private class MyWebAppInterface implements WebAppInterface {

        @Override
        @JavascriptInterface
        public void showToast(String toast) {

        }

        @Override
        @JavascriptInterface
        public void onVerificationId(String verificationId) {
            // The id from the page is passed on unchanged to the host.
            mListener.setVerificationId(verificationId);
        }

        @Override
        @JavascriptInterface
        public void onPuzzleIsVisible() {
            // When the page reports that its puzzle is visible, the connecting dialog is removed
            // so the puzzle is not hidden behind it.
            mListener.dismissConnectingDialog();
        }

        @Override
        @JavascriptInterface
        public void onError(String error) {
            Logger.error(TAG, "onError() - error: " + error);
            // The connecting dialog is dismissed and the fragment closed before the error is
            // classified. Only the exact string auth/invalid-phone-number maps to a Failed login
            // state with InvalidPhoneNumber, and any other text shows fatal_error.
            mListener.dismissConnectingDialog();
            mListener.closeFragment();

            if (error.equals("auth/invalid-phone-number"))
                mListener.handleLoginState(LoginState.Failed, LoginReason.InvalidPhoneNumber);
            else
                mListener.showFailedDialog(getString(R.string.fatal_error));
        }
    }
}
