package com.google.firebase;

/**
 * Stand-in for Firebase's network failure (firebase-common, not served).
 */
public class FirebaseNetworkException extends FirebaseException {

    public FirebaseNetworkException(String message) {
        super(message);
    }
}
