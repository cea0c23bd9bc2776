/*
 * Static helpers over Android SharedPreferences, split across four files: authentication (instance
 * key and id, device id, access and long-term tokens), signed user (login, code, type,
 * blocked-dialog flag), base data (reporters hash) and the advertisement draft JSON. Each getter
 * opens its file in private mode and returns null, 0 or false when the key is absent. Some writes
 * use commit, which writes to disk before returning; the others use apply, which updates memory at
 * once and writes to disk in the background.
 */
package sk.evlenex.isauth.core;

import android.annotation.SuppressLint;
import android.content.Context;

public class IsBasePrefs {

    /**
     * Names of the four preference files. Because each group is kept in its own file,
     * clearSignedUserData and clearAdvertisementDraftJson can wipe one group without touching the
     * others.
     */
    public static final String AUTHENTICATION_PREFERENCES = "auth.preferences";
    public static final String SIGNED_USER_PREFERENCES = "signed_user.preferences";
    public static final String ISBASE_PREFERENCES = "is_base.preferences";
    public static final String ADVERTISEMENT_DRAFT_PREFERENCES = "draft.preferences";

    // advertisement draft saved as json
    private static final String PREF_DRAFT = "preference_name_draft";

    /**
     * Both keys are removed in one edit, so they disappear together. commit writes the removal to
     * disk before returning, and its boolean result is discarded.
     */
    @SuppressLint("CommitPrefEdits")
    public static void clearInstanceIdAndKey(Context context) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().remove(PREF_INSTANCE_KEY).remove(PREF_INSTANCE_ID).commit();
    }

    @SuppressLint("CommitPrefEdits")
    public static void clearAccessToken(Context context) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().remove(PREF_ACCESS_TOKEN).commit();
    }

    /**
     * Clears the whole signed-user file, which removes the blocked-dialog flag as well as the
     * login, code and type.
     */
    public static void clearSignedUserData(Context context) {
        context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void clearAdvertisementDraftJson(Context context) {
        context.getSharedPreferences(ADVERTISEMENT_DRAFT_PREFERENCES, Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Instance Key identifying the client
     */
    private static final String PREF_INSTANCE_KEY = "preference_name_ins_key";

    /**
     * Assigned ID of instance for user
     */
    private static final String PREF_INSTANCE_ID = "preference_name_instance_id";

    /**
     * Committed synchronously, whereas setInstanceId uses apply. The key and the id are stored in
     * separate edits.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setInstanceKey(Context context, String insKey) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_INSTANCE_KEY, insKey).commit();
    }

    public static String getInstanceKey(Context context) {
        return context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_INSTANCE_KEY, null);
    }

    /**
     * Because apply updates memory at once, getInstanceId and containsInstanceId see the new value
     * immediately, even before the disk write finishes.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setInstanceId(Context context, String insId) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_INSTANCE_ID, insId).apply();
    }

    public static String getInstanceId(Context context) {
        return context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_INSTANCE_ID, null);
    }

    public static boolean containsInstanceId(Context context) {
        return context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).contains(PREF_INSTANCE_ID);
    }


    /**
     * Device ID
     */
    private static final String PREF_DEVICE_ID = "preference_name_device_id";

    public static void setDeviceId(Context context, String deviceId) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_DEVICE_ID, deviceId).apply();
    }

    public static String getDeviceId(Context context) {
        return context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_DEVICE_ID, null);
    }

    /**
     * Access Token
     */
    private static final String PREF_ACCESS_TOKEN = "preference_name_access_token";

    /**
     * Stored with apply, while clearAccessToken removes the token with commit.
     */
    @SuppressLint("CommitPrefEdits")
    public static void setAccessToken(Context context, String token) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_ACCESS_TOKEN, token).apply();
    }

    public static String getAccessToken(Context context) {
        return context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_ACCESS_TOKEN, null);
    }

    /**
     * Long Term Access Token
     */
    private static final String PREF_LONG_TERM_TOKEN = "preference_name_long_access_token";

    /**
     * Kept under its own key, so clearAccessToken leaves the long-term token in place.
     */
    public static void setLongTermAccessToken(Context context, String token) {
        context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_LONG_TERM_TOKEN, token).apply();
    }

    public static String getLongTermAccessToken(Context context) {
        return context.getSharedPreferences(AUTHENTICATION_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_LONG_TERM_TOKEN, null);
    }

    /**
     * Saves the login, code and type of the signed user into SharedPreferences.
     */
    public static void setSignedUserData(Context context, String username, String source, int userType) {
        // Login, code and type go into one edit, so apply stores all three together. The
        // blocked-dialog flag in the same file is left unchanged.
        context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(PREF_AZET_LOGIN, username)
                .putString(PREF_CODE, source)
                .putInt(PREF_USER_TYPE, userType)
                .apply();
    }

    /**
     * Stores a single JSON string. clearAdvertisementDraftJson removes it by clearing the whole
     * draft file.
     */
    public static void setAdvertisementDraftJson(Context context, String jsonData) {
        context.getSharedPreferences(IsBasePrefs.ADVERTISEMENT_DRAFT_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_DRAFT, jsonData).apply();
    }

    public static String getAdvertisementDraftJson(Context context) {
        return context.getSharedPreferences(IsBasePrefs.ADVERTISEMENT_DRAFT_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_DRAFT, null);
    }

    /**
     * Signed user: User code / source
     */
    private static final String PREF_CODE = "preference_name_azet_login_code";

    public static String getSignedUserCode(Context context) {
        return context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_CODE, null);
    }

    /**
     * Signed user: login username
     */
    private static final String PREF_AZET_LOGIN = "preference_name_azet_login";

    public static String getSignedUserLogin(Context context) {
        return context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_AZET_LOGIN, null);
    }

    /**
     * Signed user: User type
     */
    private static final String PREF_USER_TYPE = "preference_name_azet_login_type";

    /**
     * Returns 0 when no type was saved, for example after clearSignedUserData. As a result, a
     * missing type cannot be told apart from a stored 0.
     */
    public static int getSignedUserType(Context context) {
        return context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).getInt(PREF_USER_TYPE, 0);
    }

    /**
     * Whether the blocked user dialog was shown
     */

    private static final String PREF_SHOWN_BLOCKED_DIALOG = "preference_name_blocked_dialog_shown";

    public static void setBlockedUserDialogShown(Context context, boolean isDialogShown) {
        context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(PREF_SHOWN_BLOCKED_DIALOG, isDialogShown).apply();
    }

    /**
     * Defaults to false, so after clearSignedUserData the flag reads as not shown.
     */
    public static boolean getBlockedUserDialogShown(Context context) {
        return context.getSharedPreferences(SIGNED_USER_PREFERENCES, Context.MODE_PRIVATE).getBoolean(PREF_SHOWN_BLOCKED_DIALOG, false);
    }

    /**
     * Reporters hash
     */

    private static final String PREF_REPORTERS_HASH = "preference_name_reporters_hash";

    public static void setReportersHash(Context context, String hash) {
        context.getSharedPreferences(ISBASE_PREFERENCES, Context.MODE_PRIVATE).edit().putString(PREF_REPORTERS_HASH, hash).apply();
    }

    public static String getReportersHash(Context context) {
        return context.getSharedPreferences(ISBASE_PREFERENCES, Context.MODE_PRIVATE).getString(PREF_REPORTERS_HASH, null);
    }

    /**
     * Tests only for the key's presence, letting callers check for a stored hash without reading
     * it.
     */
    public static boolean hasReportersHash(Context context) {
        return context.getSharedPreferences(ISBASE_PREFERENCES, Context.MODE_PRIVATE).contains(PREF_REPORTERS_HASH);
    }
}
