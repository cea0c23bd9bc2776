// Stand-in for com.google.firebase.iid.FirebaseInstanceId (firebase-iid) for this build: the real
// one needs a FirebaseApp with google-services config and Google's servers. Here the push token is
// an id made locally, once per process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;

    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public String getToken() {
        return token;
    }
}
