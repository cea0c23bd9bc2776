// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics) for this
// build: the real one needs a FirebaseApp and uploads crash reports. Here log lines and recorded
// exceptions go to the local log (tag FirebaseCrashlytics).
package com.google.firebase.crashlytics;

import android.util.Log;

import com.google.firebase.crashlytics.internal.Logger;

public class FirebaseCrashlytics {

    private static FirebaseCrashlytics instance;

    public static synchronized FirebaseCrashlytics getInstance() {
        if (instance == null) {
            instance = new FirebaseCrashlytics();
        }
        return instance;
    }

    public void log(String message) {
        Log.i(Logger.TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.e(Logger.TAG, "Recorded exception", throwable);
    }
}
