/*
 * Server status codes as plain ints, with 0 meaning success. `SignedUser` checks
 * `STATUS_UNSIGNED_USER` to fall back from the private to the firm account request.
 */
package sk.evlenex.isauth.rest;

public class ApiCodes {

    public static final int STATUS_REQUEST_SUCCESS = 0;
    public static final int STATUS_VERIFY_CODE_WRONG = 417;
    public static final int STATUS_VERIFY_CODE_EXPIRED = 418;
    public static final int STATUS_UNSIGNED_USER = 412;
    public static final int STATUS_UNKNOWN_ACCOUNT_TYPE = 414;
    public static final int STATUS_DISABLE_EDIT = 700;
    public static final int STATUS_EMPTY_RESULT = 610;
    public static final int STATUS_SERVER_ERROR = 501;
}
