package com.vellerex.italk.service.generalService;

import com.pelberen.sdk.models.OtpSettings;

/**
 * A one-time-code login provider. The login service picks one by the settings' login type,
 * initializes it with the OTP settings and drives its steps; results come back through the
 * listener. The request methods may block (HTTP), so they are called off the main thread.
 */
public abstract class BaseOtpController {

    public abstract void initialize(OtpSettings otpSettings);

    public abstract void setListener(IOtpControllerListener listener);

    public abstract void requestOtp(String phoneNumber);

    public abstract void requestUserTokenByOtpCode(String otpCode, String phoneNumber);

    public abstract void requestAccessToken(String userToken);

    /**
     * The user token of the last successful step, null before one.
     */
    public abstract String getUserToken();
}
