/*
 * Logs analytics events to Firebase Analytics, each with a small Bundle of upper-case keys. A
 * static flag gates every log method: until initFabricLogging has been called, each call writes a
 * debug message through Logger and the event is dropped. Each event fetches the FirebaseAnalytics
 * instance again from the application context held by App.Companion, so no Context is passed to
 * the log methods.
 */
package sk.evlenex.autobazar.core.util;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import sk.evlenex.autobazar.App;
import sk.evlenex.isauth.utils.Logger;

import unnamed.BundleUtils;

public class FabricTracker {

    /**
     * Only initFabricLogging changes this, and it only ever sets it to true.
     */
    private static boolean initialized = false;

    public static final String CONTENT_WATCHED_ADS = "user_saw_detail_content";

    public static final String STATISTIC = "statistic";

    /**
     * Only flips the gating flag, which enables every log method from then on.
     */
    public static void initFabricLogging(Context context) {
        initialized = true;
    }

    private static boolean isInitialized() {
        if (initialized) {
            return true;
        } else {
            Logger.d(FabricTracker.class.getName(), "Fabric Tracker is not initialized.");
            return false;
        }
    }

    /**
     * Each null argument is left out of the bundle, so logContentView(null, null, null) still logs
     * CONTENT_VIEW_EVENT, with an empty bundle.
     */
    public static void logContentView(String name, String type, String id) {
        if (isInitialized()) {
            Bundle bundle = new Bundle();

            if (name != null) {
                bundle.putString("CONTENT_NAME", name);
            }
            if (type != null) {
                bundle.putString("CONTENT_TYPE", type);
            }
            if (id != null) {
                bundle.putString("CONTENT_ID", id);
            }

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("CONTENT_VIEW_EVENT", bundle);
        }
    }

    public static void logCustomEvent(String customParameter) {
        if (isInitialized()) {
            Bundle bundle = BundleUtils.bundleOf("CUSTOM_PARAMETER", customParameter);

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("CUSTOM_EVENT", bundle);
        }
    }

    /**
     * Both share methods log the same SHARE_EVENT name; only the METHOD value, Email or Facebook,
     * tells them apart.
     */
    public static void logEmailShare() {
        if (isInitialized()) {
            Bundle bundle = BundleUtils.bundleOf("METHOD", "Email");

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("SHARE_EVENT", bundle);
        }
    }

    public static void logFacebookShare() {
        if (isInitialized()) {
            Bundle bundle = BundleUtils.bundleOf("METHOD", "Facebook");

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("SHARE_EVENT", bundle);
        }
    }

    /**
     * Log-in and sign-up send the same METHOD key and boolean SUCCESS key, and differ only in the
     * event name.
     */
    public static void logLogin(String method, boolean success) {
        if (isInitialized()) {
            Bundle bundle = new Bundle();
            bundle.putString("METHOD", method);
            bundle.putBoolean("SUCCESS", success);

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("LOGIN_EVENT", bundle);
        }
    }

    public static void logSearch(String word) {
        if (isInitialized()) {
            Bundle bundle = BundleUtils.bundleOf("WORD", word);

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("SEARCH_EVENT", bundle);
        }
    }

    public static void logSignUp(String method, boolean success) {
        if (isInitialized()) {
            Bundle bundle = new Bundle();
            bundle.putString("METHOD", method);
            bundle.putBoolean("SUCCESS", success);

            FirebaseAnalytics.getInstance(App.Companion.getAppContext()).logEvent("SIGN_UP_EVENT", bundle);
        }
    }
}
