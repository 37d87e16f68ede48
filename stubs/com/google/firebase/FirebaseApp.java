package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase's app object (firebase-common, not served): the phone sign-in stand-in
 * needs no configuration, so initializing only hands back the one instance.
 */
public class FirebaseApp {

    private static final FirebaseApp INSTANCE = new FirebaseApp();

    public static FirebaseApp initializeApp(Context context) {
        return INSTANCE;
    }
}
