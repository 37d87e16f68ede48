package com.google.firebase.auth;

/**
 * Stand-in for the result of a Firebase sign-in (firebase-auth, not served).
 */
public interface AuthResult {

    FirebaseUser getUser();
}
