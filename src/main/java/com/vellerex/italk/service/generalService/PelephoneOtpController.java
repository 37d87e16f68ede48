/*
 * Drives a three-step phone login against HTTP endpoints taken from OtpSettings. requestOtp asks
 * the server to send a code, requestUserTokenByOtpCode trades that code for a user token, and
 * requestAccessToken trades the user token for an access token. Each step posts a JSON body
 * carrying the application ID through httpManager and reads the reply's RetCode, where "0" means
 * success. Results reach the caller only through the listener, so initialize and setListener must
 * both be called before any request. The user token from the last successful access-token reply is
 * kept for getUserToken.
 */
package com.vellerex.italk.service.generalService;

import android.text.TextUtils;

import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.http.HttpManager;
import com.pelberen.sdk.models.OtpSettings;

import org.json.JSONObject;

public class PelephoneOtpController extends BaseOtpController {

    private static final String LOG_TAG = PelephoneOtpController.class.getSimpleName();
    /**
     * RetCode values are compared case-insensitively, while the RetDesc texts below are compared
     * with equals, so they must match the server's text exactly.
     */
    private static final String PCL_REQUEST_SUCCESS_CODE = "0";
    private static final String PCL_REQUEST_OTP_FAILURE_CODE= "1";
    private static final String PCL_TOO_MANY_RETRIES_CODE= "16";
    private static final String PCL_INVALID_VERIFICATION_CODE= "18";
    private static final String PCL_INVALID_PHONE_NUMBER_DESC= "Bad Params";
    private static final String PCL_USER_NOT_EXIST_DESC= "Failed to Authinticate";

    /**
     * Read by every request. In requestOtp it is read outside the try, so calling before
     * initialize throws to the caller.
     */
    private OtpSettings otpSettings;

    private IOtpControllerListener onRequestListener;

    /**
     * Package-visible and not assigned in this class; it must be set before any request.
     */
    HttpManager httpManager;

    SettingsService settingsService;

    /**
     * Null until requestAccessToken succeeds, and overwritten by each later success.
     */
    private String updatedUserToken = null;

    @Override
    public void initialize(OtpSettings params) {
        this.otpSettings = params;
    }

    @Override
    public void setListener(IOtpControllerListener onRequestListener) {
        this.onRequestListener = onRequestListener;
    }

    @Override
    public void requestOtp(String phoneNumber) {

        // Missing settings or an empty number fail at once, with no network call.
        if (TextUtils.isEmpty(otpSettings.getOtpApplicationID()) ||
                TextUtils.isEmpty(otpSettings.getRequestOtpUrl()) ||
                TextUtils.isEmpty(phoneNumber)) {
            onRequestListener.onRequestOtpResult(false);
            return;
        }

        // Both this method and the user-token request normalize the number the same way before it
        // is sent as MDN.
        phoneNumber = replaceCountryCode(phoneNumber);

        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("ApplicationID", otpSettings.getOtpApplicationID());
            jsonBody.put("MDN", phoneNumber);

            JSONObject response = httpManager.postJSON(otpSettings.getRequestOtpUrl(), jsonBody);

            if (response == null) {
                Logger.error(LOG_TAG, "requestOtp failed");
                onRequestListener.onRequestOtpResult(false);
                return;
            }

            // getString throws if either key is missing; the catch logs it and the method ends
            // with a false result.
            String retCode = response.getString("RetCode");
            String retDesc = response.getString("RetDesc");

            if (retCode.compareToIgnoreCase(PCL_REQUEST_SUCCESS_CODE) == 0) {
                onRequestListener.onRequestOtpResult(true);
                return;

            } else {
                // Code "16", and code "1" with a known description, get a specific callback first.
                // In every non-success case control then leaves the if and reaches the false
                // result at the end, so the listener is called twice.
                Logger.error(LOG_TAG, "requestOtp failure - " + response.toString());

                if (retCode.compareToIgnoreCase(PCL_TOO_MANY_RETRIES_CODE) == 0) {
                    onRequestListener.onTooManyRetiesException();
                } else if (retCode.compareToIgnoreCase(PCL_REQUEST_OTP_FAILURE_CODE) == 0) {
                    //here if user try to request otp, and he is not registered we will got "failed to authenticate" desc.
                    if (retDesc.equals(PCL_INVALID_PHONE_NUMBER_DESC)) {
                        onRequestListener.onInvalidPhoneNumber();
                    } else if (retDesc.equals(PCL_USER_NOT_EXIST_DESC)) {
                        onRequestListener.onUserNotExist();
                    }
                }
            }

        } catch (Exception e) {
            // Exceptions are only logged here; the false result after the block still informs the
            // listener.
            Logger.error(LOG_TAG, "requestOtp(): Error:", e);
        }

        // Reached after any non-success reply or exception, because success returns earlier.
        onRequestListener.onRequestOtpResult(false);
    }

    @Override
    public void requestUserTokenByOtpCode(String otpCode, String phoneNumber) {
        try {
            // There is no empty-input check here; the server reply alone decides the outcome.
            phoneNumber = replaceCountryCode(phoneNumber);

            JSONObject jsonBody = new JSONObject();
            jsonBody.put("ApplicationID", otpSettings.getOtpApplicationID());
            jsonBody.put("MDN", phoneNumber);
            jsonBody.put("OTP", otpCode);
            jsonBody.put("Register", "N");

            JSONObject response = httpManager.postJSON(otpSettings.getRequestUserTokenUrl(), jsonBody);

            if (response == null) {
                Logger.error(LOG_TAG, "getUserTokenByOtpCode failed");
                onRequestListener.onRequestUserTokenByOtpCodeResult(null);
                return;
            }

            String retCode = response.getString("RetCode");
            if (retCode.compareToIgnoreCase(PCL_REQUEST_SUCCESS_CODE) == 0) {

                // A missing UserToken key throws, and the catch then leads to the null result
                // below.
                String userToken = response.getString("UserToken");
                if (userToken != null){
                    onRequestListener.onRequestUserTokenByOtpCodeResult(userToken);
                    return;
                }
            } else {
                // The invalid-code result returns here with its own callback; any other
                // non-success code falls through to the null result below.
                Logger.error(LOG_TAG, "GetTokenByOtp");

                if (retCode.compareToIgnoreCase(PCL_INVALID_VERIFICATION_CODE) == 0){
                    onRequestListener.onInvalidVerificationCode();
                    return;
                }
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "requestUserTokenByOtpCode failed");
        }
        // Reached on exceptions, on other non-success codes and on a success response without a token.
        onRequestListener.onRequestUserTokenByOtpCodeResult(null);
    }

    @Override
    public void requestAccessToken(String userToken) {

        // A null reply gets onRequestAccessTokenResult(null, null). Every other failure, including
        // a non-zero RetCode, a malformed reply or an exception, goes to onCriticalError.
        try {
            JSONObject jsonBody = new JSONObject();
            jsonBody.put("ApplicationID", otpSettings.getOtpApplicationID());
            jsonBody.put("UserToken", userToken);
            jsonBody.put("Register", "N");

            JSONObject response = httpManager.postJSON(otpSettings.getRequestAccessTokenUrl(), jsonBody);

            if (response == null) {
                Logger.error(LOG_TAG, "getAccessToken failed");
                onRequestListener.onRequestAccessTokenResult(null , null);
                return;
            }
            String retCode = response.getString("RetCode");
            if (retCode.compareToIgnoreCase(PCL_REQUEST_SUCCESS_CODE) == 0) {
                //UserToken may change, so the returned one is kept
                String responseUserToken =  response.optString("UserToken");
                if (responseUserToken.isEmpty()){
                    Logger.error(LOG_TAG,  " - requestAccessToken() error : Malformed response could find 'UserToken' key. Received Json keys:" +  response.names() );
                    onRequestListener.onCriticalError();
                    return;
                }

                // Unlike optString above, getString throws when AccessToken is missing, so that
                // case reaches the catch's onCriticalError. The empty check below covers only a
                // value that is present but empty.
                String accessToken = response.getString("AccessToken");
                //Access token must return in every response
                if (accessToken.isEmpty()){
                    Logger.error(LOG_TAG,  " - requestAccessToken() error : Malformed response could find 'AccessToken' key. Received Json keys:" +  response.names() );
                    onRequestListener.onCriticalError();
                    return;
                }

                // Stored only after both tokens pass their checks, so getUserToken never returns a
                // token from a malformed reply.
                updatedUserToken = responseUserToken;
                onRequestListener.onRequestAccessTokenResult(responseUserToken , accessToken);
            } else {
                // get("RetDesc") throws if the key is absent, which sends control to the catch;
                // that also calls onCriticalError.
                Logger.error(LOG_TAG, "getAccessToken failed, RetCode is " + response.getString("RetCode") + " " + response.get("RetDesc"));
                //Here we should return service critical error
                onRequestListener.onCriticalError();
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "requestAccessToken failed ");
            onRequestListener.onCriticalError();
        }

    }

    @Override
    public String getUserToken() {
        return updatedUserToken;
    }

    /**
     * Replaces "+972" with "0", the local number format pelephone needs.
     * */
    private String replaceCountryCode(String phoneNumber){
        // A null number passes through unchanged.
        if (phoneNumber == null){
            return null;
        }
        // For example, "+972501234567" becomes "0501234567". Numbers without this prefix are
        // returned as they are.
        if (phoneNumber.startsWith("+972")) {
            phoneNumber = phoneNumber.replace("+972", "0");
        }
        return phoneNumber;
    }

}
