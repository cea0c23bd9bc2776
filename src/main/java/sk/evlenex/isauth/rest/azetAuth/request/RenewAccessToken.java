package sk.evlenex.isauth.rest.azetAuth.request;

import android.content.Context;

import java.util.LinkedList;

import sk.evlenex.isauth.rest.BaseRequestListener;
import sk.evlenex.isauth.rest.IsBaseException;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.SimpleRequestListener;
import sk.evlenex.isauth.rest.azetAuth.AuthUtil;
import sk.evlenex.isauth.rest.azetAuth.Ids;
import sk.evlenex.isauth.rest.request.FBLoginRequest;
import sk.evlenex.isauth.rest.request.RetrofitManager;
import sk.evlenex.isauth.utils.Logger;

/**
 * Utility class for renewing both instance key and access_token.
 *
 * Call renew whenever either access_token or instance_key becomes invalid or does not exist.
 *
 * Returns error if user's credentials and app credentials differ, error propagates to the application and user should be asked to login again.
 */

public class RenewAccessToken
{
    private static final String TAG = "(IsBase) " + RenewAccessToken.class.getSimpleName();

    private static final String URL_PATH_INSTANCE_KEY = "instance-key.json";
    private static final String URL_PATH_NONCE = "nonce.json";
    private static final String URL_PATH_ACCESS_TOKEN = "access-token.json";

    /**
     * One shared instance per process, so every caller shares the same callback queue and running
     * flag.
     */
    private static RenewAccessToken instance = null;

    private RetrofitManager<InstanceKeyRequest.Result> instanceKeyRequest;
    private RetrofitManager<NonceRequest.Result> nonceRequest;
    private RetrofitManager<AccessTokenRequest.Result> accessTokenRequest;

    private Context context;
    private String urlBase;
    private String deviceID;
    private String instanceID;
    /**
     * While true, renew and FBrenew only queue their callback. The chain already running notifies
     * every queued listener when it ends.
     */
    private boolean isExecuting = false;

    /**
     * Listeners waiting for the current run. It is emptied after each notification, so a listener
     * hears at most one outcome per run.
     */
    private LinkedList<BaseRequestListener> callbackList;

    private RenewAccessToken(Context context)
    {
        this.context = context;
        this.urlBase = ServiceGenerator.getBaseAccessApiUrlWithApiVersion();

        this.deviceID = Ids.deviceID(this.context);
        this.instanceID = Ids.instanceID(this.context);
        this.callbackList = new LinkedList<>();
    }

    public static synchronized RenewAccessToken getInstance(Context context)
    {
        // Only the application context is kept, so the long-lived singleton does not hold on to an
        // Activity. The first requests come from the main and the paging threads at once: one
        // instance, so one renewal, serves them.
        if (instance == null)
            instance = new RenewAccessToken(context.getApplicationContext());

        return instance;
    }

    /* UI related access_token error handling */

    //region UI stuff

    private synchronized void notifyAboutRenewResult(boolean result, AccessTokenRequest.Result accessTokenResult)
    {
        // Ends the run, then tells every queued listener the outcome. Failures carry code 108.
        // Listeners that are neither RenewAccessTokenCallback nor SimpleRequestListener get no
        // call but are still removed.
        isExecuting = false;
        // A listener may start the next renewal at once (a login after the anonymous token), so
        // the ones told here are taken off the queue first.
        LinkedList<BaseRequestListener> listeners = callbackList;
        callbackList = new LinkedList<>();

        for (BaseRequestListener listener : listeners)
        {
            if (listener instanceof RenewAccessTokenCallback)
            {
                if (result)
                {
                    ((RenewAccessTokenCallback) listener).onRenewSuccess();
                }
                else
                {
                    ((RenewAccessTokenCallback) listener).onRenewFailure(new IsBaseException("Failed to renew access token!", 108));
                }
            }
            else if (listener instanceof SimpleRequestListener)
            {
                if (result)
                {
                    ((SimpleRequestListener) listener).onRequestSuccess(accessTokenResult);
                }
                else
                {
                    ((SimpleRequestListener) listener).onRequestFailure(new IsBaseException("Failed to renew access token!", 108), accessTokenResult);
                }
            }
        }

        listeners.clear();
    }

    private void notifyAboutRenewResult(boolean result)
    {
        // With no result object, SimpleRequestListener listeners receive null in place of the
        // access-token result.
        notifyAboutRenewResult(result, null);
    }

    //endregion

    //region Renewal request methods

    /**
     * RetrofitManager call for instance key - second part of auth request
     */
    private void getInstanceKeyAndRenew(final String login, final String password, final String psw_code)
    {
        // Set before any request is sent, so renew calls made meanwhile only queue their callback.
        isExecuting = true;
        // RetrofitManager clears the stored instance id on the renewal codes; a new one is made here
        instanceID = Ids.instanceID(context);

        String instanceKey = Ids.getInstanceKey(context);

        // A stored instance key is reused. The instance-key request is only sent when none is
        // stored.
        if (instanceKey == null)
        {
            instanceKeyRequest = new RetrofitManager<>(context, new InstanceKeyRequest(context, (urlBase + URL_PATH_INSTANCE_KEY), deviceID, instanceID), 1);
            instanceKeyRequest.execute(new SimpleRequestListener<InstanceKeyRequest.Result>(context)
            {
                @Override
                public void onRequestFailure(Throwable throwable, InstanceKeyRequest.Result result)
                {
                    super.onRequestFailure(throwable, result);
                    notifyAboutRenewResult(false);
                }

                @Override
                public void onRequestSuccess(InstanceKeyRequest.Result result)
                {
                    // Read before verification but only used after handleInstanceKeyResult has
                    // checked the hash and stored the key.
                    String instanceKey = result.getData().getIns_key();

                    try
                    {
                        // False on a non-zero response code. Throws on a hash mismatch.
                        boolean handleResult = handleInstanceKeyResult(result);

                        if (handleResult)
                        {
                            renewAccessToken(instanceKey, login, password, psw_code);
                        }
                        else
                        {
                            notifyAboutRenewResult(false);
                        }
                    }
                    catch (IsBaseException isBaseException)
                    {
                        isBaseException.printStackTrace();
                        super.onRequestFailure(isBaseException, result);
                        // Clears the running flag so a later renew can start a new chain.
                        cancelExecute();
                        notifyAboutRenewResult(false);
                    }
                }
            });
        }
        else
        {
            renewAccessToken(instanceKey, login, password, psw_code);
        }

    }

    private void renewAccessToken(final String instanceKey, final String login, final String password, final String psw_code)
    {
        // Asks for a nonce, sending the instance key chosen above.
        nonceRequest = new RetrofitManager<>(context, new NonceRequest(context, (urlBase + URL_PATH_NONCE), Ids.getAppId(), deviceID, instanceID, instanceKey), 1);
        nonceRequest.execute(new SimpleRequestListener<NonceRequest.Result>(context)
        {
            @Override
            public void onRequestFailure(Throwable throwable, NonceRequest.Result result)
            {
                super.onRequestFailure(throwable, result);
                notifyAboutRenewResult(false);
            }

            @Override
            public void onRequestSuccess(NonceRequest.Result result)
            {
                try
                {
                    // Verified with the stored instance key. A null key turns into a plain failure
                    // rather than an exception.
                    final boolean result1 = handleNonceResult(result, Ids.getInstanceKey(context));

                    if (result1)
                    {
                        //do next step
                        String nonce = result.getData().getNonce();

                        // The password is encrypted with the instance key, and the nonce comes
                        // from the response just verified.
                        accessTokenRequest = new RetrofitManager<>(context, new AccessTokenRequest(context, (urlBase + URL_PATH_ACCESS_TOKEN), deviceID, instanceID, instanceKey, nonce, login, AuthUtil.encyptPassword(password, instanceKey), psw_code), 1);
                        accessTokenRequest.execute(new SimpleRequestListener<AccessTokenRequest.Result>(context)
                        {
                            @Override
                            public void onRequestFailure(Throwable throwable, AccessTokenRequest.Result result)
                            {
                                super.onRequestFailure(throwable, result);
                                notifyAboutRenewResult(false);
                            }

                            @Override
                            public void onRequestSuccess(AccessTokenRequest.Result result1)
                            {
                                try
                                {
                                    // On success this also stores the new access token before
                                    // listeners are told.
                                    boolean result2 = handleAccessTokenResult(result1, instanceKey);

                                    if (result2)
                                    {
                                        // Only this path hands the real access-token result to
                                        // SimpleRequestListener listeners.
                                        notifyAboutRenewResult(true, result1);
                                    }
                                    else
                                    {
                                        notifyAboutRenewResult(false);
                                    }
                                }
                                catch (IsBaseException isBaseException)
                                {
                                    isBaseException.printStackTrace();
                                    super.onRequestFailure(isBaseException, result1);
                                    cancelExecute();
                                    notifyAboutRenewResult(false);
                                }
                            }
                        });
                    }
                    else
                    {
                        notifyAboutRenewResult(false);
                    }
                }
                catch (IsBaseException isBaseException)
                {
                    isBaseException.printStackTrace();
                    super.onRequestFailure(isBaseException, result);
                    cancelExecute();
                    notifyAboutRenewResult(false);
                }
            }
        });
    }

    /**
     * Authenticate user with facebook if user was previously logged in, but his access_token is invalid
     * @param callback - pass a callback if you decide to implement RenewAccessTokenCallback,
     *                 otherwise ignore
     */
    public synchronized void FBrenew(final RenewAccessTokenCallback callback)
    {
        // Queued even when a run is already in progress. In that case it is notified by that run.
        callbackList.add(callback);

        if (!isExecuting)
        {
            isExecuting = true;

            final String longTermToken = Ids.getLongTermToken(context);

            // The stored long-term token is sent as the oauth token.
            final RetrofitManager<FBLoginRequest.Result> fbLoginRequest = new RetrofitManager<>(context, new FBLoginRequest(context, longTermToken));
            fbLoginRequest.execute(new SimpleRequestListener<FBLoginRequest.Result>(context)
            {
                @Override
                public void onRequestFailure(Throwable throwable, FBLoginRequest.Result result)
                {
                    super.onRequestFailure(throwable, result);
                    // Queued listeners, including this callback, are told of the failure. The
                    // callback is then queued again for a password-less renewal, so it can hear a
                    // second outcome.
                    notifyAboutRenewResult(false);
                    renew(callback);
                }

                @Override
                public void onRequestSuccess(FBLoginRequest.Result result)
                {
                    // Both tokens are replaced before success is reported.
                    Ids.storeAccessToken(context, result.getData().getAccessToken());
                    Ids.storeLongTermToken(context, result.getData().getLongTermAccessToken());
                    notifyAboutRenewResult(true);
                }
            });
        }
    }

    //endregion

    /**
     *  Call from onDestroy/onPause to cancel retrofit requests if needed
     */
    public void cancelExecute()
    {
        if (instanceKeyRequest != null && instanceKeyRequest.isExecuting())
        {
            instanceKeyRequest.cancelRequest();
        }
        if (nonceRequest != null && nonceRequest.isExecuting())
        {
            nonceRequest.cancelRequest();
        }
        if (accessTokenRequest != null && accessTokenRequest.isExecuting())
        {
            accessTokenRequest.cancelRequest();
        }
        // The flag is reset even if nothing was running. Callbacks already queued stay queued and
        // are told the outcome of the next completed run.
        isExecuting = false;
    }

    //region Response handlers

    /**
     * Handle access-token response
     * @param result - the response parsed with gson
     * @param iKey - instance key, part of the key used to verify the response hash
     * @return - true - accessToken saved, false - accessToken not retrieved
     * @throws IsBaseException
     */
    public boolean handleAccessTokenResult(AccessTokenRequest.Result result, String iKey) throws IsBaseException
    {
        //discuss whether first handle code

        if (result.getCode() != 0 || !(result.getStatus().equals("OK")))
            return false;
        //checking hash

        String locallyCountedHash = new StringBuilder().append(AuthUtil.encodeHmacSHA256(Ids.getApiKey() + iKey, result.toHashable(urlBase))).toString();

        // A missing hash also fails here, since equals(null) is false.
        if (!locallyCountedHash.equals(result.getData().getHash()))
        {
            Logger.e(new Logger.LoggerException(TAG, "Unable to retrieve access_token - hash."));
            throw new IsBaseException("Unable to retrieve access_token - hash.", 106);
        }

        Ids.storeAccessToken(context, result.getData().getAccess_token());
        Logger.i(TAG, "Received and stored new access_token");
        return true;
    }

    public boolean handleInstanceKeyResult(InstanceKeyRequest.Result result) throws IsBaseException
    {
        //discuss whether first handle code
        if (result.getCode() != 0)
            return false;
        //checking hash

        String locallyCountedHash = new StringBuilder().append(AuthUtil.encodeHmacSHA256(Ids.getApiKey(), result.toHashable(urlBase))).toString();

        if (result.getData().getHash() == null || !locallyCountedHash.equals(result.getData().getHash()))
        {
            Logger.e(new Logger.LoggerException(TAG, "Unable to retrieve instance key - hash."));
            throw new IsBaseException("Unable to retrieve instance key - hash.", 100);
        }

        Ids.storeInstanceKey(context, result.getData().getIns_key());
        Logger.w(TAG, "Received and stored instance key");
        return true;
    }

    public boolean handleNonceResult(NonceRequest.Result result, String con_iKey) throws IsBaseException
    {
        // A missing instance key is treated as an ordinary failure, not a hash error.
        if (result.getCode() != 0 || con_iKey == null)
            return false;

        String locallyCountedHash = new StringBuilder().append(AuthUtil.encodeHmacSHA256(Ids.getApiKey() + con_iKey, result.toHashable(urlBase))).toString();

        if (result.getData().getHash() == null || !locallyCountedHash.equals(result.getData().getHash()))
        {
            Logger.e(new Logger.LoggerException(TAG, "Unable to retrieve nonce - hash."));
            throw new IsBaseException("Unable to retrieve nonce - hash.", 105);
        }

        Logger.w(TAG, "Received and stored nonce");
        return true;
    }

    //endregion

    public void renew(RenewAccessTokenCallback callback)
    {
        // Starts a renewal with null login, password and psw_code.
        renew(null, null, null, callback);
    }

    public synchronized void renew(String login, String password, String psw_code, BaseRequestListener callback)
    {
        // Only the first call starts a chain. While one runs, later calls' credentials are ignored
        // and only their callback is queued. Requests call this from the main and the paging
        // threads at once, so the check and the start are one step.
        callbackList.add(callback);
        if (!isExecuting)
        {
            getInstanceKeyAndRenew(login, password, psw_code);
        }
    }
}
