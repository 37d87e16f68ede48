/*
 * Completes phone-number verification through the Google Identity Toolkit verifyPhoneNumber REST
 * call and reports each outcome to an IOtpControllerListener. requestOtp only logs and sends
 * nothing, while setVerificationId takes a session id from its caller and reports success.
 * requestUserTokenByOtpCode posts that id with the typed code and keeps the returned localId as
 * the token returned by getUserToken. requestAccessToken echoes that token back. setListener must
 * be called before any of these.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.vellerex.italk.R;
import com.vellerex.italk.service.utils.ResourcesHelper;
import com.pelberen.sdk.common.Logger;
import com.pelberen.sdk.http.HttpManager;
import com.pelberen.sdk.models.OtpSettings;

import java.util.concurrent.Executor;

import org.json.JSONObject;

public class FireBaseHttpOtpController extends BaseOtpController implements Executor {
    private static Integer VerifyPhoneNumberTimeout = 30;

    private final String LOG_TAG = FireBaseHttpOtpController.class.getName();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private String phoneUID = null;
    private OtpSettings otpSettings;

    HttpManager httpManager;

    protected Context mContext;

    private IOtpControllerListener onRequestListener;
    /**
     * Stays null until setVerificationId runs, and is sent as sessionInfo, so the code exchange
     * needs that call first.
     */
    private String verificationID;

    @Override
    public void setListener(IOtpControllerListener listener) {
        onRequestListener = listener;
    }

    @Override
    public void initialize(OtpSettings otpSettings) { this.otpSettings = otpSettings; }

    @Override
    public void requestOtp(String number) {
        Log.e(LOG_TAG, "requestOtp error: please use WebView inorder to request OTP");
    }

    public void setVerificationId(String verificationId) {
            verificationID = verificationId;

            // The listener is used here without a null check, so setListener has to come first.
            onRequestListener.onRequestOtpResult(true);
    }

    // Send the Received OTP code to the firebase and receive the user token
    @Override
    public void requestUserTokenByOtpCode(String code, String codeToken) {
        try {
            // The API key is read from string resources and appended as the key query parameter.
            String tokenUrl = "https://www.googleapis.com/identitytoolkit/v3/relyingparty/verifyPhoneNumber?key=" + ResourcesHelper.getString(R.string.google_http_api_key);

            JSONObject requestJSON = new JSONObject();
            requestJSON.put("sessionInfo", verificationID);
            requestJSON.put("code", code);

            JSONObject response = httpManager.postJSON(tokenUrl, requestJSON);
            if (response != null) {

                if( response.has("error")){
                    String message = response.getJSONObject("error").getString("message");
                    Logger.error(LOG_TAG, "requestUserTokenByOtpCode error: " + message);

                    // Only INVALID_CODE stops here. Any other error falls through, getString then
                    // throws JSONException on the missing phoneNumber, and the catch reports a
                    // critical error.
                    if(message.equals("INVALID_CODE")){
                        onRequestListener.onInvalidVerificationCode();
                        return ;
                    }
                }

                String phoneNumber = response.getString("phoneNumber");
                String uid = response.getString("localId");
                // Both fields must be non-empty to count as success. Otherwise the listener gets a
                // null token and phoneUID keeps its previous value.
                if( !TextUtils.isEmpty(phoneNumber) && !TextUtils.isEmpty(uid)) {
                    phoneUID = uid;
                    Logger.error(LOG_TAG, "requestUserTokenByOtpCode");
                    onRequestListener.onRequestUserTokenByOtpCodeResult(uid);
                }else{
                    onRequestListener.onRequestUserTokenByOtpCodeResult(null);
                }
            }else{
                Logger.error(LOG_TAG, "requestUserTokenByOtpCode failed");
                // A null response is reported through the OTP-request callback with false.
                onRequestListener.onRequestOtpResult(false);
            }
        } catch (final Exception e) {
            Log.e(LOG_TAG, "requestUserTokenByOtpCode error: " + e.getMessage());
            if(onRequestListener != null) {
                onRequestListener.onCriticalError();
            }
        }
    }

    //interface Executor, runs the commands on the main thread
    @Override
    public void execute(Runnable command) {
        // Runnables are queued to the main thread's looper and run there later, not inside this
        // call.
        mHandler.post(command);
    }

    @Override
    public String getUserToken() {
        return phoneUID;
    }

    @Override
    public void requestAccessToken(String userToken) {
        // The same user token is passed as both arguments of the callback.
        onRequestListener.onRequestAccessTokenResult(userToken, userToken);
    }

}
