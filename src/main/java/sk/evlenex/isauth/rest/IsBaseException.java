/*
 * Checked exception carrying an int code and, optionally, a `BaseResult`. The code may be one of
 * the local constants 100 to 110 or a server status; `SignedUser` compares `getCode()` with
 * `ApiCodes.STATUS_UNSIGNED_USER`.
 */
package sk.evlenex.isauth.rest;

import sk.evlenex.isauth.rest.azetAuth.BaseResult;

public class IsBaseException extends Exception {
    public static final int INSTANCE_KEY_HASH_DOES_NOT_MATCH = 100;
    public static final int INSTANCE_KEY_UNKNOWN_ERROR = 101;
    public static final int SYNC_REQUEST_EXECUTE_ERROR = 102;
    public static final int ACCESS_TOKEN_UNKNOWN_ERROR = 103;
    public static final int SYNCHRONOUS_EXECUTION_ON_MAIN_THREAD = 104;
    public static final int NONCE_HASH_DOES_NOT_MATCH = 105;
    public static final int ACCESS_TOKEN_HASH_DOES_NOT_MATCH = 106;
    public static final int FAILED_TO_GET_UNSUCCESSFUL_RESULT = 107;
    public static final int FAILED_TO_RENEW_ACCESS_TOKEN = 108;
    public static final int REQUIRE_READ_PHONE_STATE_PERMISSION = 109;
    public static final int FAILED_TO_DO_ACTION_WITH_AD = 110;

    /**
     * Stays null unless a constructor that takes a `BaseResult` is used.
     */
    private BaseResult result;

    private int code;

    public IsBaseException(String detailMessage, int errorCode) {
        super(detailMessage);
        code = errorCode;
    }

    public IsBaseException(String detailMessage, int errorCode, Throwable throwable) {
        super(detailMessage, throwable);
        code = errorCode;
    }

    /**
     * With no message given, `Exception(Throwable)` takes the message from the cause's
     * `toString()`.
     */
    public IsBaseException(int errorCode, Throwable throwable) {
        super(throwable);
        code = errorCode;
    }

    public IsBaseException(String detailMessage, int errorCode, BaseResult result) {
        super(detailMessage);
        code = errorCode;
        this.result = result;
    }

    public IsBaseException(String detailMessage, int errorCode, Throwable throwable, BaseResult result) {
        super(detailMessage, throwable);
        code = errorCode;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public BaseResult getResult() {
        return result;
    }
}
