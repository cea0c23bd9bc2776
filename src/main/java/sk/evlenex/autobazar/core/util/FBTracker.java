/*
 * Sends app events to the Facebook SDK's AppEventsLogger for actions on advertisements, searches,
 * log-ins, sign-ups and seller ratings. Every public log method first calls init, which
 * initializes the SDK and activates app-event logging once, guarded by a static flag, so callers
 * need no separate setup step. Each method then creates a fresh logger for the given context,
 * fills a Bundle that almost always carries the shared content type plus an ID or text, and logs
 * it under an fb_mobile_ event name.
 */
package sk.evlenex.autobazar.core.util;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import unnamed.BundleUtils;

public class FBTracker {

    /**
     * Set once init has finished; it is static, so it lasts as long as the class stays loaded and
     * later init calls do nothing.
     */
    private static boolean initialized;

    /**
     * Shared parameter values: PRODUCT is the content type attached to every event, while CURRENCY
     * is added only to the wishlist and content-view events.
     */
    private static final String PRODUCT = "product";
    private static final String CURRENCY = "EUR";
    /**
     * Event names and custom parameter keys; other event names, such as the wishlist, rate, search
     * and content-view ones, are written inline in their methods.
     */
    private static final String EVENT_NAME_LOG_IN = "fb_mobile_log_in";
    private static final String EVENT_NAME_SIGN_IN = "fb_mobile_sign_in";
    private static final String EVENT_NAME_ADVERTISEMENT_ADDED = "fb_mobile_advertisement_added";
    private static final String EVENT_NAME_DIAL_CALL = "fb_mobile_dial_call";
    private static final String EVENT_NAME_OPEN_EMAIL = "fb_mobile_open_email";
    private static final String EVENT_PARAM_ADVERTISEMENT_ID = "fb_content_advertisement_id";
    private static final String EVENT_PARAM_SELLER_ID = "fb_content_seller_id";

    /**
     * Every log method calls this first. Debug logging is switched off before the SDK is
     * initialized with the application context. The flag is set only after activation, so if
     * anything before it throws, the flag stays false and the next call tries again.
     */
    public static void init(Context context) {
        if (!initialized) {
            FacebookSdk.setIsDebugEnabled(false);
            FacebookSdk.sdkInitialize(context.getApplicationContext());

            // activateApp needs an Application, so the application context is cast. The cast fails
            // with ClassCastException if getApplicationContext returns anything else.
            AppEventsLogger.activateApp((Application) context.getApplicationContext());

            initialized = true;
        }
    }

    /**
     * Logs a wishlist addition with the EUR currency, the content type and the advertisement ID as
     * the content ID.
     */
    public static void logEventAddToWishList(Context context, long advertisementId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", CURRENCY);
        bundle.putString("fb_content_type", PRODUCT);
        // The ID is sent as a decimal string, e.g. 1234L becomes "1234".
        bundle.putString("fb_content_id", String.valueOf(advertisementId));

        logger.logEvent("fb_mobile_add_to_wishlist", bundle);
    }

    /**
     * The advertisement-added, dial-call, open-email and spent-credits events share one shape.
     * Each starts from BundleUtils.bundleOf with the content type, then puts the ID under the
     * custom advertisement-ID key rather than fb_content_id.
     */
    public static void logEventAdvertisementAdd(Context context, long advertisementId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = BundleUtils.bundleOf("fb_content_type", PRODUCT);
        bundle.putString(EVENT_PARAM_ADVERTISEMENT_ID, String.valueOf(advertisementId));

        logger.logEvent(EVENT_NAME_ADVERTISEMENT_ADDED, bundle);
    }

    public static void logEventDialCall(Context context, long advertisementId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = BundleUtils.bundleOf("fb_content_type", PRODUCT);
        bundle.putString(EVENT_PARAM_ADVERTISEMENT_ID, String.valueOf(advertisementId));

        logger.logEvent(EVENT_NAME_DIAL_CALL, bundle);
    }

    /**
     * The log-in method string is put into the bundle unchanged, including when it is null.
     */
    public static void logEventLogin(Context context, String method) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", PRODUCT);
        bundle.putString("log_in_method", method);

        logger.logEvent(EVENT_NAME_LOG_IN, bundle);
    }

    public static void logEventOpenEmail(Context context, long advertisementId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = BundleUtils.bundleOf("fb_content_type", PRODUCT);
        bundle.putString(EVENT_PARAM_ADVERTISEMENT_ID, String.valueOf(advertisementId));

        logger.logEvent(EVENT_NAME_OPEN_EMAIL, bundle);
    }

    /**
     * A rating event carries the seller ID as given, not an advertisement ID.
     */
    public static void logEventRated(Context context, String sellerId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", PRODUCT);
        bundle.putString(EVENT_PARAM_SELLER_ID, sellerId);

        logger.logEvent("fb_mobile_rate", bundle);
    }

    /**
     * init runs even when the query is null or empty, but in that case nothing is logged.
     * Otherwise the success flag is sent as an int, 1 for true and 0 for false.
     */
    public static void logEventSearch(Context context, String query, boolean success) {
        init(context);

        if (query != null && !query.isEmpty()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(context);

            Bundle bundle = new Bundle();
            bundle.putString("fb_content_type", PRODUCT);
            bundle.putString("fb_search_string", query);
            bundle.putInt("fb_success", success ? 1 : 0);

            logger.logEvent("fb_mobile_search", bundle);
        }
    }

    public static void logEventSpentCredits(Context context, long advertisementId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = BundleUtils.bundleOf("fb_content_type", PRODUCT);
        bundle.putString(EVENT_PARAM_ADVERTISEMENT_ID, String.valueOf(advertisementId));

        logger.logEvent("fb_mobile_spent_credits", bundle);
    }

    public static void logEventViewContent(Context context, long advertisementId) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);

        Bundle bundle = new Bundle();
        bundle.putString("fb_currency", CURRENCY);
        bundle.putString("fb_content_type", PRODUCT);
        bundle.putString("fb_content_id", String.valueOf(advertisementId));

        logger.logEvent("fb_mobile_content_view", bundle);
    }

    /**
     * Sign-up is logged under the sign-in event name with a sign_in_method key. Success goes in as
     * a boolean, unlike the 1/0 int the search event uses.
     */
    public static void logSignUp(Context context, String method, boolean success) {
        init(context);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        Bundle bundle = new Bundle();
        bundle.putString("fb_content_type", PRODUCT);
        bundle.putString("sign_in_method", method);
        bundle.putBoolean("success", success);

        logger.logEvent(EVENT_NAME_SIGN_IN, bundle);
    }
}
