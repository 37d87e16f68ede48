package com.vellerex.italk.gui.views.helpers;

/**
 * What the phone-verification web page calls back in the app (added to its WebView as a
 * JavaScript interface). Implementations mark each method @JavascriptInterface.
 */
public interface WebAppInterface {

    void showToast(String toast);

    /** The page sent the code and got the id that the code is verified against. */
    void onVerificationId(String verificationId);

    /** The page shows its "are you a robot" puzzle to the user. */
    void onPuzzleIsVisible();

    /** The page failed; error is its error code, e.g. "auth/invalid-phone-number". */
    void onError(String error);
}
