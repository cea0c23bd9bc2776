package sk.evlenex.isauth.utils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * <h1>ISBaseConstant</h1>
 * Used for to set global constant ISBase
 */

public class ISBaseConstant {

    // log and crash report tag
    public static final String TAG = "(Isbase) ";

    // account auth types
    public static final int AZET_ACCOUNT_AUTH_TYPE = 1;
    public static final int FB_ACCOUNT_AUTH_TYPE = 21;

    public static final String PRICE_ID_PARAM = "PRICE_ID_PARAM";
    public static final String PHONE_VERIFY_CRYPT_DEFAULT_COUNTRY_CODE = "SK";
    public static final int PHONE_VERIFY_CODE_LENGTH = 5;
    // param for logs in to retrofit requests
    public static final HttpLoggingInterceptor.Level RETROFIT_LOG_LEVEL = HttpLoggingInterceptor.Level.NONE;

    public static final int REQUEST_RETRY_COUNT = 3;
    /**
     * INVALID_ID and DEFAULT_AD_ID are both -1, so a comparison cannot tell them apart.
     */
    public static final long INVALID_ID = -1;
    public static final long DEFAULT_AD_ID = -1;
    public static final int IMAGE_BASE_WIDTH = 1024;

    /**
     * Null until setTag is called.
     */
    private static String tag = null;

    /**
     * Values here are shared process-wide. setConst with an existing name overwrites the earlier
     * value.
     */
    private static Map<String, Object> consts = new HashMap<>();

    public static Object getConst(String constName) {
        return getConst(constName, null);
    }

    public static String getTag() {
        return tag;
    }

    public static void setConst(String constName, Object constant) {
        consts.put(constName, constant);
    }

    public static void setTag(String logTag) {
        tag = logTag;
    }

    /**
     * Returns object constant, when name founded otherwise discard default.
     */
    public static Object getConst(String constName, Object discard) {
        // A stored null counts as absent, so the default is returned both for unknown names and
        // for null values.
        Object result = consts.get(constName);
        return result != null ? result : discard;
    }
}
