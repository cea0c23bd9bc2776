/*
 * Runs one CoreRequest asynchronously through Retrofit and turns its result code into success,
 * failure, a delayed repeat, or an access-token renewal followed by a repeat. execute first checks
 * the network, then renews a missing access token and re-enters itself, parks requests with
 * invalid parameters in the shared RequestQueue, and otherwise either sends login requests through
 * RenewAccessToken or enqueues the Retrofit call. isExecuting is set when an attempt starts and
 * cleared when the enqueued call reaches a final outcome, or after cancellation. tryCount limits
 * how often a failed call is repeated. cancelRequest cancels the call on a background task and
 * removes this manager from the queue.
 */
package sk.evlenex.isauth.rest.request;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

import sk.evlenex.isauth.core.CoreObject;
import sk.evlenex.isauth.core.SignedUser;
import sk.evlenex.isauth.rest.IsBaseException;
import sk.evlenex.isauth.rest.NetworkUnreachableException;
import sk.evlenex.isauth.rest.RequestQueue;
import sk.evlenex.isauth.rest.ServerErrorException;
import sk.evlenex.isauth.rest.SimpleRequestListener;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.azetAuth.Ids;
import sk.evlenex.isauth.rest.azetAuth.request.AccessTokenRequest;
import sk.evlenex.isauth.rest.azetAuth.request.InstanceKeyRequest;
import sk.evlenex.isauth.rest.azetAuth.request.LoginRequest;
import sk.evlenex.isauth.rest.azetAuth.request.NonceRequest;
import sk.evlenex.isauth.rest.azetAuth.request.RenewAccessToken;
import sk.evlenex.isauth.rest.azetAuth.request.RenewAccessTokenCallback;
import sk.evlenex.isauth.rest.request.parents.CoreRequest;
import sk.evlenex.isauth.utils.Logger;
import sk.evlenex.isauth.utils.Utils;

public class RetrofitManager<RESULT extends BaseResult> extends CoreObject {
    /**
     * Result codes that make the request renew its access token and run again, while tries remain.
     */
    static Integer[] statusCodeForRepeatRequest = {106, 201, 202, 203, 301, 302};
    /**
     * Codes that also wipe the stored access token and instance id and key before any repeat. 301
     * is not in this list, so a 301 result repeats with the stored ids kept.
     */
    static Integer[] statusCodeForClearIds = {106, 201, 202, 203, 302};
    public RenewAccessToken accessRequest;
    /**
     * Holds the latest Retrofit response, written in onResponse and returned by getResponse. It
     * stays null until the first response arrives.
     */
    Response<RESULT> response = null;
    Context context;
    CoreRequest<RESULT> request;
    boolean isExecuting = false;
    /**
     * Number of attempts left, 3 by default. It drops by one before each non-login attempt, and a
     * rate-limit repeat also uses one up. Example with 3: the first call leaves 2 and a 301
     * repeats, the second leaves 1 and repeats again, the third leaves 0 and a 301 then fails with
     * code 108.
     */
    int tryCount;
    /**
     * Stays null until a call is enqueued, which is why CancelTask checks for null.
     */
    private Call<RESULT> requestCall;
    private RequestType typeOfRequest;
    private SimpleRequestListener<RESULT> callbackListener;
    private RequestQueue requestQueue;
    private long startTime;

    public RetrofitManager(Context context, CoreRequest<RESULT> request) {
        this(context, request, 3);
    }

    public RetrofitManager(Context context, CoreRequest<RESULT> request, int tryCount) {
        // Keeps the application context rather than the caller's, because this manager can wait in
        // the RequestQueue and outlive the caller.
        this.context = context.getApplicationContext();
        this.request = request;
        this.tryCount = tryCount;
        requestQueue = RequestQueue.getInstance();
    }

    /**
     * Picks the renewal by user type. Type 1 resends the stored login and code with a null
     * password, any other type uses FBrenew, and with no signed user the plain renew is used. The
     * instance is kept in accessRequest so that cancelRequest can stop it.
     */
    final void renewAccessToken(RenewAccessTokenCallback callback) {
        SignedUser user = SignedUser.get(context);
        accessRequest = RenewAccessToken.getInstance(context);
        if (user != null) {
            if (user.getType() == 1) {
                accessRequest.renew(user.getAzetLoginBase64(), null, user.getCode(), callback);
            } else {
                accessRequest.FBrenew(callback);
            }
        } else {
            accessRequest.renew(callback);
        }
    }

    public void cancelRequest() {
        String TAG = "RM " + request.getClass().getSimpleName();
        Logger.i(TAG, "   ---> Canceling executing request: " + request.getClass().getSimpleName());
        Logger.i(TAG, "   ---> With body: " + request.getRequestParams().toString());
        // The call is cancelled on an AsyncTask, so isExecuting is only cleared later, in
        // CancelTask.onPostExecute, not on return from this method.
        new CancelTask(TAG).execute(requestCall);
        requestQueue.removeFromQueue(this);
        // accessRequest is only set once renewAccessToken has run, so a request that never renewed
        // skips this step.
        if (accessRequest != null) {
            accessRequest.cancelExecute();
        }
    }

    /**
     * typeOfRequest is only set after execute passes its network and token checks, so calling this
     * before that point throws.
     */
    public void continueExecuting() {
        if (typeOfRequest == RequestType.ASYNC_WITH_LISTENER)
            execute(callbackListener);
        else
            throw new IllegalStateException("Continue executing request is allowed only for async requests.");
    }

    public void retryRequest() {

    }

    public void execute(SimpleRequestListener<RESULT> extendedRequestListener) {
        // The network check comes before isExecuting is set, so this early failure leaves the flag
        // untouched.
        if (!Utils.isNetworkAvailable(context)) {
            extendedRequestListener.onRequestFailure(new NetworkUnreachableException("No network available"), null);
            return;
        }

        isExecuting = true;
        // The requests that obtain the instance key, nonce and token themselves are exempt from
        // the token check, since requiring a token for them would make renewal call itself without
        // end.
        if (Ids.getAccessToken(context) == null &&
                !((request instanceof InstanceKeyRequest) || (request instanceof NonceRequest) || (request instanceof AccessTokenRequest))) {
            RenewAccessToken.getInstance(context).renew(null, null, null, new SimpleRequestListener<AccessTokenRequest.Result>(context) {
                @Override
                public void onRequestFailure(Throwable t, AccessTokenRequest.Result failureResult) {
                    super.onRequestFailure(t, failureResult);
                    isExecuting = false;
                    extendedRequestListener.onRequestFailure(t, null);
                }

                @Override
                public void onRequestSuccess(AccessTokenRequest.Result result) {
                    // The request parameters were built with the old, missing token, so they are
                    // refreshed before execute is called again with the same listener.
                    RetrofitManager.this.request.getRequestParams().refreshAccessData(RetrofitManager.this.context);
                    RetrofitManager.this.execute(extendedRequestListener);
                }
            });
            return;
        }
        callbackListener = extendedRequestListener;
        typeOfRequest = RequestType.ASYNC_WITH_LISTENER;

        // Invalid parameters do not count as a try. The manager waits in the queue, which can
        // later resume it through continueExecuting using the saved listener.
        if (!request.isRequestParamValid()) {
            requestQueue.addRequest(this);
            return;
        }
        tryCount--;
        if (request.isItLoginRequest()) {
            // Login requests never reach the Retrofit call below. The renewal reports straight to
            // the caller's listener, and isExecuting is not cleared here.
            LoginRequest.Request req = (LoginRequest.Request) request.getRequestParams();
            // renew access token with login call
            RenewAccessToken.getInstance(context).renew(req.getLoginBase64(), req.getPassword(), req.getPswCode(), extendedRequestListener);
        } else {
            // startTime is recorded just before the call is enqueued and is not read anywhere else
            // in this class.
            startTime = System.nanoTime();
            requestCall = request.getRequestCall(context);
            requestCall.enqueue(new Callback() {

                @Override
                public void onFailure(Call call, Throwable t) {
                    t.printStackTrace();
                    isExecuting = false;
                    extendedRequestListener.onRequestFailure(t, null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    RESULT result;
                    RetrofitManager.this.response = response;
                    // A non-2xx response still carries a result body, which is parsed from the
                    // error body so its code can go through the same checks below.
                    if (!RetrofitManager.this.response.isSuccessful()) {
                        try {
                            result = parseError(RetrofitManager.this.response, request.getRetrofit());
                        } catch (IsBaseException e) {
                            Logger.e(getLogTag(), "Failed to parse request response!", e);
                            e.printStackTrace();
                            isExecuting = false;
                            extendedRequestListener.onRequestFailure(e, null);
                            return;
                        }
                    } else {
                        result = RetrofitManager.this.response.body();
                    }

                    // A body that did not fit the result class converts to null, and this is
                    // reported as a ServerErrorException carrying the HTTP status.
                    if (result == null) {
                        Logger.e(new Logger.LoggerException(getLogTag(), "Result is null(probably wrong response format), forced return.. "
                                + "Response: " + response.code() + " Message: " + response.message()));
                        isExecuting = false;
                        extendedRequestListener.onRequestFailure(new ServerErrorException(response.code(), response.message()), null);
                        return;
                    }

                    // The ids are cleared even when no tries are left, so the next execute finds
                    // no token and renews one first.
                    if (Arrays.asList(statusCodeForClearIds).contains(result.getCode())) {
                        Ids.removeAccessToken(context);
                        Ids.removeInstanceIdAndKey(context);
                    }

                    // The checks run in order. 405 comes first, so a rate-limited result is never
                    // treated as a renewal code. A 301 with tryCount at 0 skips the repeat branch
                    // and reaches the 301 failure. Other repeat codes with no tries left fall
                    // through to the generic failure.
                    if (result.getCode() == 405) {
                        // rate limit exceeded, repeat the request after one second
                        Logger.i(getLogTag(), new StringBuilder().append("Access rate limit was exceeded! Going to execute ")
                                .append(request.getClass().getSimpleName())
                                .append(" request again after one second.")
                                .toString());
                        // The Handler binds to the thread running this callback, which is the main
                        // thread for Retrofit on Android. The timer thread posts back to it so
                        // that execute runs there again.
                        final Handler handler = new Handler();
                        final Timer timer = new Timer();
                        TimerTask doAsynchronousTask = new TimerTask() {
                            @Override
                            public void run() {
                                handler.post(new Runnable() {
                                    public void run() {
                                        execute(extendedRequestListener);
                                    }
                                });
                                // The Timer runs only this one task, so it is cancelled to end its
                                // thread.
                                timer.cancel();
                            }
                        };
                        timer.schedule(doAsynchronousTask, 1000);
                    } else if (Arrays.asList(statusCodeForRepeatRequest).contains(result.getCode()) && tryCount > 0) {
                        //immediately tries to renew access token and then repeat failed request
                        renewAccessToken(new RenewAccessTokenCallback() {
                            @Override
                            public void onRenewSuccess() {
                                // The parameters are rebuilt with the renewed token before the
                                // one-second delayed repeat, which works like the rate-limit
                                // repeat above.
                                request.refreshRequestParams();
                                final Handler handler = new Handler();
                                final Timer timer = new Timer();
                                TimerTask doAsynchronousTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(new Runnable() {
                                            public void run() {
                                                execute(extendedRequestListener);
                                            }
                                        });
                                        timer.cancel();
                                    }
                                };
                                timer.schedule(doAsynchronousTask, 1000);
                            }

                            @Override
                            public void onRenewFailure(IsBaseException e) {
                                // A failed renewal ends the request with the renewal's exception,
                                // but still passes on the result that triggered it.
                                isExecuting = false;
                                extendedRequestListener.onRequestFailure(e, result);
                            }
                        });

                    } else if (result.getCode() == 306) {
                        // 306 is not in the repeat list, so it fails at once, whatever tryCount
                        // is.
                        isExecuting = false;
                        Logger.e(new Logger.LoggerException(getLogTag(), "Failed to renew FACEBOOK access token two times in the row for request: "));
                        extendedRequestListener.onRequestFailure(new IsBaseException("Failed to renew FACEBOOK access token!", 306, result), result);
                    } else if (result.getCode() == 301 && tryCount == 0) {
                        isExecuting = false;
                        Logger.e(new Logger.LoggerException(getLogTag(), "Failed to renew access token two times in the row for request: "));
                        // The exception is raised with code 108, not the result's 301.
                        extendedRequestListener.onRequestFailure(new IsBaseException("Failed to renew access token!", 108, result), result);
                    } else if (result.getCode() == 0) {
                        // Only code 0 counts as success. Every other code not handled above,
                        // including an unknown one, becomes a generic failure.
                        isExecuting = false;
                        extendedRequestListener.onRequestSuccess(result);
                    } else {
                        isExecuting = false;
                        extendedRequestListener.onRequestFailure(new IsBaseException("Unsuccessful request", result.getCode(), result), result);
                    }
                }
            });

        }

    }

    public String getPermission() {
        return request.getRequiredPermission();
    }

    public CoreRequest<RESULT> getRequest() {
        return request;
    }

    public Response<RESULT> getResponse() {
        return response;
    }

    public boolean isExecuting() {
        return isExecuting;
    }

    /**
     * Builds a converter for the request's result class through the same Retrofit instance and
     * reads the error body with it. An IOException is rethrown as code 107, which onResponse
     * reports to the listener as a failure.
     */
    public RESULT parseError(Response<RESULT> response, Retrofit retrofit) throws IsBaseException {
        Converter<ResponseBody, RESULT> converter =
                retrofit.responseBodyConverter(request.getResultClass(), new Annotation[0]);

        RESULT error;
        try {
            error = converter.convert(response.errorBody());
        } catch (IOException e) {
            e.printStackTrace();
            // something data format problem, this is not good at all!
            throw new IsBaseException(107, e);
        }

        return error;
    }

    /**
     * In this class, execute only ever assigns ASYNC_WITH_LISTENER.
     */
    public enum RequestType {
        SYNC_WITHOUT_LISTENER,
        SYNC_WITH_LISTENER,
        ASYNC_WITH_LISTENER

    }

    public interface SimpleCallback<T> {
        void onResponse(T body);

        void onFailure(Throwable t);
    }

    /**
     * Cancels the call off the main thread, then clears isExecuting in onPostExecute, which
     * AsyncTask runs on the main thread after the cancel has finished.
     */
    public class CancelTask extends AsyncTask<Call, Void, Void> {

        private String tag;

        public CancelTask(String tag) {
            this.tag = tag;
        }

        @Override
        public Void doInBackground(Call... call) {
            // a request waiting in the queue has no call yet
            if (call[0] != null) {
                call[0].cancel();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            isExecuting = false;
            Logger.i(tag, "   <--- Canceling complete...");
        }
    }

}
