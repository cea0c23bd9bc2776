// Stand-in for com.google.firebase.crashlytics.internal.Logger (firebase-crashlytics) for this
// build: Crashlytics' own log, written to the local log under the tag FirebaseCrashlytics.
package com.google.firebase.crashlytics.internal;

import android.util.Log;

public class Logger {

    public static final String TAG = "FirebaseCrashlytics";

    private static final Logger DEFAULT_LOGGER = new Logger();

    public static Logger getLogger() {
        return DEFAULT_LOGGER;
    }

    public void w(String text) {
        Log.w(TAG, text);
    }
}
