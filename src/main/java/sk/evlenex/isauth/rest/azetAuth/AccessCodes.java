/*
 * Integer status codes returned by the access API. SimpleRequestListener maps 305, 306, 401 to
 * 405, 410 and 511 to messages or signed-user changes.
 */
package sk.evlenex.isauth.rest.azetAuth;

public class AccessCodes
{
  public static final int STATUS_ACCESS_RATE_LIMIT_EXCEEDED = 405;
  public static final int STATUS_BAD_HASH = 106;
  public static final int STATUS_CODE_BLOCKED_ACCESS = 403;
  public static final int STATUS_CODE_BLOCKED_ACCOUNT = 402;
  public static final int STATUS_CODE_INACTIVE_USER = 410;
  public static final int STATUS_CODE_INCORRECT_PASSWORD = 401;
  public static final int STATUS_CODE_NOSSL = 511;
  /**
   * Zero means the request succeeded; logNonSuccessRequest reports any other status.
   */
  public static final int STATUS_CODE_OK = 0;
  public static final int STATUS_EXPIRED_FB_ACCESS_TOKEN = 306;
  public static final int STATUS_EXPIRED_PASSWORD_CODE = 305;
  public static final int STATUS_EXPIRED_TOKEN = 301;
  public static final int STATUS_INSTANCE_KEY_ALREADY_EXISTS = 302;
  public static final int STATUS_UNAUTHORIZED = 201;
  public static final int STATUS_UNAUTHORIZED_API_ACCESS = 203;
  public static final int STATUS_UNAUTHORIZED_INSTANCE = 202;
}
