package com.google.firebase.auth;

/**
 * Stand-in for Firebase's phone credential (firebase-auth, not served): a verification id and the
 * code typed for it.
 */
public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }
}
