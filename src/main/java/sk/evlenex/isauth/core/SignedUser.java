/*
 * Keeps one signed-in account as a process-wide instance: `create` makes it at sign-in, `get`
 * rebuilds it from `IsBasePrefs` when memory is empty, and `delete` clears both. `save` must be
 * called to persist a new instance. Account details load asynchronously: `loadUserData` always
 * tries the private-account request first. If the server answers `STATUS_UNSIGNED_USER`, the
 * private listener falls back to the firm request. The listener that succeeds sets `isFirm` or
 * `isPrivate` and the account type, then `setData` files the result by those same flags and
 * `getData` reads it back.
 */
package sk.evlenex.isauth.core;

import android.content.Context;
import android.util.Base64;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import sk.evlenex.isauth.auth.Address;
import sk.evlenex.isauth.rest.ApiCodes;
import sk.evlenex.isauth.rest.IsBaseException;
import sk.evlenex.isauth.rest.SimpleRequestListener;
import sk.evlenex.isauth.rest.request.AccountData;
import sk.evlenex.isauth.rest.request.AccountFirmGetRequest;
import sk.evlenex.isauth.rest.request.AccountPrivateGetRequest;
import sk.evlenex.isauth.rest.request.RetrofitManager;
import sk.evlenex.isauth.utils.Logger;


public class SignedUser extends CoreObject {
    public RetrofitManager<AccountPrivateGetRequest.Result> privateDataRequest;
    /**
     * Shared by `create`, `get` and `delete`; null means no instance is in memory, though `get`
     * may still restore one from preferences.
     */
    private static SignedUser INSTANCE;

    private AccountFirmGetRequest.Result firmUserData;
    private AccountPrivateGetRequest.Result privateUserData;

    /**
     * Stays `NO` until one of the detail listeners succeeds.
     */
    private AccountType userAccountType = AccountType.NO;

    public enum AccountType {
        NO,
        PRIVATE,
        FIRM
    }

    /**
     * Together with `code` and `type`, this is the only state `save` writes and `get` restores;
     * loaded account details are never persisted.
     */
    private final String azetLogin;
    private final String code;
    private final int type;

    private Context context;

    /**
     * `getData` and `setData` act only when exactly one of `isFirm` and `isPrivate` is true. With
     * both or neither set, they log an error; `getData` returns null and `setData` stores nothing.
     */
    private boolean isFirm = false;
    private boolean isPrivate = false;
    private boolean isBlocked = false;

    private SignedUser(Context context, String azetLogin, String code, int type) {
        this.type = type;

        setContext(context);

        this.azetLogin = azetLogin;
        this.code = code;
    }

    public static SignedUser create(Context context, String azetLogin, String code, int type) {
        // Stores the application context so the static instance does not hold the caller's
        // context. This replaces any existing instance without writing preferences.
        return INSTANCE = new SignedUser(context.getApplicationContext(), azetLogin, code, type);
    }

    /**
     * Clears preferences as well as memory, so a later `get` cannot restore the account.
     */
    public static void delete(Context context) {
        INSTANCE = null;
        IsBasePrefs.clearSignedUserData(context);
    }

    /**
     * Throws on a null context. A stored null login counts as signed out and returns null, and
     * preferences are re-read on every call while no instance exists.
     */
    public static SignedUser get(Context context) {
        if (context == null) {
            throw new NullPointerException("Parameter context can't be null!");
        }
        if (INSTANCE == null) {
            String login = IsBasePrefs.getSignedUserLogin(context);
            String code = IsBasePrefs.getSignedUserCode(context);
            int type = IsBasePrefs.getSignedUserType(context);

            if (login != null) {
                INSTANCE = new SignedUser(context.getApplicationContext(), login, code, type);
            }
        }

        return INSTANCE;
    }

    public static boolean isLoggedIn(Context context) {
        return get(context) != null;
    }

    /**
     * Returns null until a detail load has succeeded, because both flags start false.
     */
    public AccountData getData() {
        if (isFirm && !isPrivate) {
            return firmUserData;
        } else if (isPrivate && !isFirm) {
            return privateUserData;
        } else {
            Logger.e(new Logger.LoggerException(getLogTag(), new StringBuilder("Azet account: ").append(getAzetLogin()).append(" doesn't have set type").toString()));
        }
        return null;
    }

    /**
     * Reached only through the private listener's fallback, passing the caller's callback on
     * unchanged.
     */
    private void loadFirmUserData(final OnSignedUserDataLoadListener callback) {
        new RetrofitManager<>(context, new AccountFirmGetRequest(context)).execute(
                new FirmUserAccountDetailListener(context, callback));
    }

    private void loadPrivateUserData(final OnSignedUserDataLoadListener callback) {
        new RetrofitManager<>(context, new AccountPrivateGetRequest(context)).execute(
                new PrivateUserAccountDetailListener(context, callback));
    }

    public String getAzetLogin() {
        return azetLogin;
    }

    /**
     * Uses the platform default charset and no line breaks; for example, "ab" encodes to "YWI=".
     */
    public String getAzetLoginBase64() {
        return azetLogin == null ? null : Base64.encodeToString(azetLogin.getBytes(), Base64.NO_WRAP);
    }

    public String getCode() {
        return code;
    }

    public int getType() {
        return type;
    }

    public AccountType getUserAccountType() {
        return userAccountType;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public boolean isFirm() {
        return isFirm;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    /**
     * Reloads even when data is already present, always starting with the private request.
     */
    public void loadUserData(final OnSignedUserDataLoadListener callback) {
        loadPrivateUserData(callback);
    }

    /**
     * When either result is already cached, the callback fires synchronously on the calling
     * thread. On this path it must not be null.
     */
    public void loadUserDataIfItIsNecessary(final OnSignedUserDataLoadListener callback) {
        if (privateUserData == null && firmUserData == null) {
            loadPrivateUserData(callback);
        } else {
            callback.onUserDataLoaded();
        }
    }

    public void save(Context context) {
        IsBasePrefs.setSignedUserData(context, azetLogin, code, type);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The cast must match the flags: a result of the other class throws `ClassCastException`.
     */
    public void setData(AccountData data) {
        if (isFirm && !isPrivate) {
            firmUserData = (AccountFirmGetRequest.Result) data;
        } else if (isPrivate && !isFirm) {
            privateUserData = (AccountPrivateGetRequest.Result) data;
        } else {
            Logger.e(new Logger.LoggerException(getLogTag(), new StringBuilder("Azet account: ").append(getAzetLogin()).append(" doesn't have set type").toString()));
        }

    }

    public void setIsBlocked(boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    @Override
    public String toDisplayName() {
        return azetLogin;
    }

    public static class Data {
        @SerializedName("addresses")
        private List<Address> addresses;

        @SerializedName("name")
        private String name;

        @SerializedName("isFirm")
        private boolean isFirm;

        public List<Address> getAddresses() {
            return addresses;
        }

        public String getName() {
            return name;
        }

        public boolean isFirm() {
            return isFirm;
        }
    }

    /**
     * `onUserDataLoadFailed` receives -1 when the failed request produced no result object.
     */
    public interface OnSignedUserDataLoadListener {
        void onUserDataLoaded();

        void onUserDataLoadFailed(int code);
    }

    /**
     * Non-static inner class, so on success it writes the enclosing instance's flags, type and
     * data.
     */
    public class FirmUserAccountDetailListener extends SimpleRequestListener<AccountFirmGetRequest.Result> {
        private OnSignedUserDataLoadListener callback;

        public FirmUserAccountDetailListener(final Context context, final OnSignedUserDataLoadListener callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onRequestFailure(Throwable error, AccountFirmGetRequest.Result result) {
            // The base listener handles the failure first, and only then is the caller notified.
            super.onRequestFailure(error, result);
            if (callback != null) {
                callback.onUserDataLoadFailed(result == null ? -1 : result.getCode());
            }
        }

        @Override
        public void onRequestSuccess(AccountFirmGetRequest.Result data) {
            // Flags are set before `setData` because `setData` picks the target field from them.
            isFirm = true;
            userAccountType = AccountType.FIRM;
            setData(data);

            if (callback != null) {
                callback.onUserDataLoaded();
            }
        }
    }

    public class PrivateUserAccountDetailListener extends SimpleRequestListener<AccountPrivateGetRequest.Result> {
        private OnSignedUserDataLoadListener callback;

        public PrivateUserAccountDetailListener(final Context context, final OnSignedUserDataLoadListener callback) {
            super(context);
            this.callback = callback;
        }

        @Override
        public void onRequestFailure(Throwable error, AccountPrivateGetRequest.Result result) {
            // not a private account, try loading it as a firm account
            if (error instanceof IsBaseException && ((IsBaseException) error).getCode() == ApiCodes.STATUS_UNSIGNED_USER
                    && INSTANCE != null) {
                // Retries as a firm account only while a signed-in instance exists. If `delete`
                // ran meanwhile, the error is reported instead. The caller then receives a single
                // outcome, from the firm request.
                loadFirmUserData(callback);
            } else {
                super.onRequestFailure(error, result);
                if (callback != null) {
                    callback.onUserDataLoadFailed(result == null ? -1 : result.getCode());
                }
            }
        }

        @Override
        public void onRequestSuccess(AccountPrivateGetRequest.Result data) {
            isPrivate = true;
            userAccountType = AccountType.PRIVATE;
            setData(data);

            if (callback != null) {
                callback.onUserDataLoaded();
            }
        }
    }
}
