/*
 * Base for request listeners that turns a failed request into a user message through
 * ServiceGenerator's MessageCallback and, for some access codes, a change to the signed user.
 * Subclasses supply success handling. Failure handling checks, in order, an error text in the
 * response data, then the IsBaseException code, then network and server exception types.
 */
package sk.evlenex.isauth.rest;

import android.content.Context;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import sk.evlenex.isauth.R;
import sk.evlenex.isauth.core.SignedUser;
import sk.evlenex.isauth.model.BaseData;
import sk.evlenex.isauth.rest.azetAuth.AccessCodes;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.utils.Logger;

import unnamed.Texts;

public abstract class SimpleRequestListener<T> implements RequestListener<T>
{
  private static final String TAG = "SimpleRequestListener";

  private Context context;

  public SimpleRequestListener(Context context)
  {
    // Keeps the application context, so the listener does not hold on to an activity passed in.
    this.context = context.getApplicationContext();
  }

  /**
   * Requires ServiceGenerator.init to have set a message callback; with none, this throws
   * NullPointerException.
   */
  private void makeMessage(String s, int type, int time)
  {
    ServiceGenerator.getMessageCallback().makeMessage(s, type, time);
  }

  public Context getApplicationContextForRequest()
  {
    return context;
  }

  /**
   * Logs a LoggerException whose message ends with the status; for example, status 401 gives "...
   * but equal 401".
   */
  public void logNonSuccessRequest(String success_string, int status)
  {
    Logger.e(new Logger.LoggerException(success_string, Texts.concat("Request result in method onRequestSuccess() has code non equal 0 (Request success) but equal ", status)));
  }

  @Override
  public void onRequestFailure(Throwable snackbarMessage, T data)
  {
    if (data != null)
    {
      BaseResult loginResult = (BaseResult) data;
      if (loginResult.getData() instanceof BaseData && ((BaseData) loginResult.getData()).getErrorText() != null)
      {
        makeMessage(((BaseData) loginResult.getData()).getErrorText(), 1, 2000);
        return;
      }
    }
    if (snackbarMessage instanceof IsBaseException)
    {
      IsBaseException e = (IsBaseException) snackbarMessage;
      switch (e.getCode())
      {
        // Codes 100 to 108 are ignored, with no message and no log.
        case 100:
        case 101:
        case 102:
        case 103:
        case 104:
        case 105:
        case 106:
        case 107:
        case 108:
          break;
        // Code 110 shows the exception's own message text.
        case 110:
          makeMessage(e.getMessage(), 1, 2000);
          break;
        case AccessCodes.STATUS_CODE_INCORRECT_PASSWORD:
          makeMessage(context.getString(R.string.login_wrong), 1, 2000);
          break;
        case AccessCodes.STATUS_CODE_BLOCKED_ACCOUNT:
          makeMessage(context.getString(R.string.login_blocked), 1, 2000);
          break;
        case AccessCodes.STATUS_CODE_BLOCKED_ACCESS:
          makeMessage(context.getString(R.string.login_blocked_access), 1, 2000);
          break;
        // Inactive users get no message; the signed user is only marked blocked.
        case AccessCodes.STATUS_CODE_INACTIVE_USER:
          SignedUser.get(context).setIsBlocked(true);
          break;
        // Codes 305 and 306 both delete the stored signed user without showing a message.
        case AccessCodes.STATUS_EXPIRED_PASSWORD_CODE:
          SignedUser.delete(context);
          break;
        case AccessCodes.STATUS_CODE_NOSSL:
          makeMessage(context.getString(R.string.login_nossl), 1, 2000);
          break;
        case AccessCodes.STATUS_EXPIRED_FB_ACCESS_TOKEN:
          SignedUser.delete(context);
          break;
        case AccessCodes.STATUS_ACCESS_RATE_LIMIT_EXCEEDED:
          makeMessage(context.getString(R.string.login_limit), 1, 2000);
          break;
        // Unlisted codes show the general error with type 4 instead of 1, and are logged with
        // their code.
        default:
          makeMessage(context.getResources().getString(R.string.general_error_message), 4, 2000);
          Logger.e(TAG, snackbarMessage.toString() + " CODE: " + ((IsBaseException) snackbarMessage).getCode(), snackbarMessage);
          snackbarMessage.printStackTrace();
          break;
      }
    } else if ((snackbarMessage instanceof UnknownHostException) || (snackbarMessage instanceof SocketTimeoutException))
    {
      makeMessage(context.getResources().getString(R.string.internet_connection_error_message), 1, 2000);
      Logger.e(TAG, snackbarMessage.toString(), snackbarMessage);
    } else if (snackbarMessage instanceof ServerErrorException)
    {
      makeMessage(context.getResources().getString(R.string.server_error_message), 1, 2000);
      Logger.e(TAG, snackbarMessage.toString(), snackbarMessage);
    } else
    {
      // Any other throwable, including null, reaches this branch and is only logged.
      Logger.e(TAG, "No IsBaseException", snackbarMessage);
    }
  }
}
