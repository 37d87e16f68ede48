/*
 * Signs a user in by phone number through Firebase Phone Auth and turns each Firebase outcome into
 * a call on one IOtpControllerListener. A caller sets the listener, then calls requestOtp, which
 * starts verification; onCodeSent stores the verification ID and resend token.
 * requestUserTokenByOtpCode later combines the stored ID with the typed code into a credential.
 * Both instant auto-verification and a typed code lead to signInWithPhoneAuthCredential, whose
 * completion stores the user's UID for getUserToken and reports it. The class is its own Executor,
 * so the Firebase callbacks it registers are posted to a main-thread Handler.
 */
package com.vellerex.italk.service.generalService;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.pelberen.sdk.models.OtpSettings;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class FireBaseOtpController extends BaseOtpController implements Executor {
    private final String LOG_TAG = "FireBaseOtpController";
    /**
     * Bound to the main looper, so runnables handed to execute run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected Context mContext;
    //Firebase
    private FirebaseAuth mAuth;
    /**
     * Stays null until onCodeSent fires, and requestUserTokenByOtpCode reads it, so a code can
     * only be matched after Firebase reports it was sent.
     */
    private String verificationID;
    /**
     * Null on the first verifyPhoneNumber call; afterwards it holds the token from onCodeSent, so
     * later requests ask Firebase to resend.
     */
    private PhoneAuthProvider.ForceResendingToken mResendToken = null;
    private IOtpControllerListener onRequestListener;
    private OtpSettings otpSettings;
    /**
     * Seconds Firebase waits for automatic SMS retrieval; paired with TimeUnit.SECONDS in
     * requestOtp.
     */
    private static final long VerifyPhoneNumberTimeout = 30;
    /**
     * Null until a sign-in succeeds with a user that has a phone number; returned by getUserToken.
     */
    private String phoneUID = null;

    @Override
    public void setListener(IOtpControllerListener listener) {

        onRequestListener = listener;
    }

    @Override
    public void initialize(OtpSettings otpSettings) {
        this.otpSettings = otpSettings;
    }

    @Override
    public void requestOtp(String phoneNumber) {
        try {
            //init firebase API
            FirebaseApp.initializeApp(mContext);

            // mAuth is assigned only here, so signing in through requestUserTokenByOtpCode depends
            // on requestOtp having run first.
            mAuth = FirebaseAuth.getInstance();
            PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

                @Override
                public void onVerificationCompleted(PhoneAuthCredential credential) {
                    Log.d(LOG_TAG, "onVerificationCompleted:" + credential);
                    // Auto-verification path: sign-in starts asynchronously and the request is
                    // reported as successful right away, so the listener gets this result before
                    // the later sign-in result.
                    signInWithPhoneAuthCredential(credential);

                    onRequestListener.onRequestOtpResult(true);
                }

                @Override
                public void onVerificationFailed(FirebaseException e) {
                    Log.d(LOG_TAG, "onVerificationFailed:" + e.getMessage());
                    // Too many requests maps to the retry callback, a network failure to session
                    // timeout, and anything not matched below to a failed request.
                    if (e instanceof FirebaseTooManyRequestsException) {
                        onRequestListener.onTooManyRetiesException();
                    } else if (e instanceof FirebaseNetworkException) {
                        Log.d(LOG_TAG, "FirebaseNetworkException" + e.getMessage());
                        onRequestListener.onOtpSessionTimeout();
                    } else if (e instanceof FirebaseAuthInvalidCredentialsException) {
                        // The invalid-number code is reported as such; other codes of this exception
                        // type are reported as a failed request.
                        if (((FirebaseAuthInvalidCredentialsException) e).getErrorCode().equals("ERROR_INVALID_PHONE_NUMBER")) {
                            onRequestListener.onInvalidPhoneNumber();
                        } else {
                            onRequestListener.onRequestOtpResult(false);
                        }
                    } else {
                        onRequestListener.onRequestOtpResult(false);
                    }
                }

                @Override
                public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                    Log.d(LOG_TAG, "onCodeSent - verification ID:" + verificationId);
                    // Kept for requestUserTokenByOtpCode.
                    verificationID = verificationId;
                    mResendToken = token;
                    onRequestListener.onRequestOtpResult(true);
                }
            };

            // Passing this as the executor routes every callback above through execute onto the
            // main thread.
            PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber,        // Phone number to verify
                    VerifyPhoneNumberTimeout,                 // Timeout duration
                    TimeUnit.SECONDS, // Unit of timeout
                    this, // Executor the callbacks run on
                    mCallbacks,        // OnVerificationStateChangedCallbacks
                    mResendToken);// ForceResendingToken from callbacks
        } catch (Exception e) {
            // Any exception while starting verification is reported as a critical error, but only
            // when a listener is set.
            Log.e(LOG_TAG, "requestOtp error: " + e.getMessage());
            if (onRequestListener != null) {
                onRequestListener.onCriticalError();
            }
        }
    }

    @Override
    public void requestUserTokenByOtpCode(String otpCode, String phoneNumber) {
        try {
            // Pairs the ID saved in onCodeSent with the code the user typed.
            PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationID, otpCode);
            signInWithPhoneAuthCredential(credential);
        } catch (Exception e) {
            Log.e(LOG_TAG, "requestUserTokenByOtpCode error: " + e.getMessage());
            if (onRequestListener != null) {
                onRequestListener.onCriticalError();
            }
        }
    }


    // Runs Firebase callbacks on the main thread
    @Override
    public void execute(Runnable runnable) {
        // Posting rather than running inline defers the callback to a later turn of the main loop,
        // even when execute is called from the main thread.
        mHandler.post(runnable);
    }


    @Override
    public String getUserToken() {
        return phoneUID;
    }

    @Override
    public void requestAccessToken(String userToken) {
        // Reports the given token in both argument positions without contacting Firebase.
        onRequestListener.onRequestAccessTokenResult(userToken,userToken);
    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        try {
            // The completion listener also runs through this executor, so its listener calls
            // happen on the main thread.
            mAuth.signInWithCredential(credential).addOnCompleteListener(this, task -> {
                Log.d(LOG_TAG,"task.isSuccessful() : "+ task.isSuccessful());
                if (task.isSuccessful()) {
                    // Sign in success, report the signed-in user's id to the listener
                    FirebaseUser user = null;
                    if (task.getResult() != null)
                    {
                        user =  task.getResult().getUser();
                    }

                    // Success counts only when a user with a phone number comes back; otherwise a
                    // null token is reported, the same result as a failed sign-in.
                    if (user != null && user.getPhoneNumber() != null) {
                        Log.d(LOG_TAG, "signInWithCredential:success for user phone number: " + user.getPhoneNumber());
                        phoneUID = user.getUid();
                        onRequestListener.onRequestUserTokenByOtpCodeResult(phoneUID);
                    }
                    else {
                        StringBuilder logFailed;
                        logFailed = new StringBuilder();
                        logFailed.append("signInWithCredential failed");
                        if (user != null) {
                            logFailed.append(" user phone number: " + user.getPhoneNumber());
                        }
                        Log.d(LOG_TAG, String.valueOf(logFailed));
                        onRequestListener.onRequestUserTokenByOtpCodeResult(null);
                    }

                } else {
                    // Sign in failed, report the error to the listener
                    Log.w(LOG_TAG, "signInWithCredential:failure", task.getException());
                    // Only two invalid-credential codes get their own callbacks: an expired
                    // session becomes a critical error and a wrong code becomes
                    // onInvalidVerificationCode. Each returns early so the generic null result
                    // below is not sent as well.
                    if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                        String errorCode = ((FirebaseAuthInvalidCredentialsException) task.getException()).getErrorCode();

                        if (errorCode.compareTo("ERROR_SESSION_EXPIRED") == 0) {
                            Log.d(LOG_TAG, "ERROR_SESSION_EXPIRED : " + ((FirebaseAuthInvalidCredentialsException) task.getException()).getErrorCode());
                            onRequestListener.onCriticalError();
                            return;
                        }
                        if (errorCode.equals("ERROR_INVALID_VERIFICATION_CODE")) {
                            onRequestListener.onInvalidVerificationCode();
                            Log.d(LOG_TAG, "Invalid verification code." + "error code : " + ((FirebaseAuthInvalidCredentialsException) task.getException()).getErrorCode());
                            return;
                        }
                    }

                    // Every other failure, including other exception types, reports a null token.
                    onRequestListener.onRequestUserTokenByOtpCodeResult(null);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while starting sign-in, for example when mAuth has not been
            // set; those failing later arrive in the task above.
            Log.e(LOG_TAG, "signInWithPhoneAuthCredential error: " + e.getMessage());
            if (onRequestListener != null) {
                onRequestListener.onCriticalError();
            }
        }
    }

}
