// Stand-in for com.facebook.FacebookSdk (Facebook SDK core) for this build: the real one needs a
// Facebook app id and Facebook's servers. Here it only keeps the application context and the
// debug flag; AppEventsLogger logs locally.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean isDebugEnabled;
    private static volatile Context applicationContext;

    public static void setIsDebugEnabled(boolean enabled) {
        isDebugEnabled = enabled;
    }

    public static synchronized void sdkInitialize(Context context) {
        if (applicationContext == null) {
            applicationContext = context.getApplicationContext();
        }
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
