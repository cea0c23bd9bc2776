// Stand-in for com.google.firebase.auth.FirebaseAuthException (firebase-auth, not served here): an
// exception made with an error code and a message. (The real one extends FirebaseException and
// keeps the code for getErrorCode(), which nothing here calls.)
package com.google.firebase.auth;

public class FirebaseAuthException extends Exception {

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
    }
}
