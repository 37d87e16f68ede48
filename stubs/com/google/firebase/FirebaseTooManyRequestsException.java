package com.google.firebase;

/**
 * Stand-in for Firebase's too-many-requests failure (firebase-common, not served).
 */
public class FirebaseTooManyRequestsException extends FirebaseException {

    public FirebaseTooManyRequestsException(String message) {
        super(message);
    }
}
