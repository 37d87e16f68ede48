package com.google.firebase.auth;

/**
 * Stand-in for a signed-in Firebase user (firebase-auth, not served). The sign-in stand-in signs
 * nobody in, so there is none.
 */
public abstract class FirebaseUser {

    public abstract String getUid();

    public abstract String getPhoneNumber();
}
