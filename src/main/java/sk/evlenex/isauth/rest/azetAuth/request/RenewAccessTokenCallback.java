package sk.evlenex.isauth.rest.azetAuth.request;

import sk.evlenex.isauth.rest.BaseRequestListener;
import sk.evlenex.isauth.rest.IsBaseException;

/**
 * UI callback for renewing access_token
 * @see sk.evlenex.isauth.rest.azetAuth.request.RenewAccessToken
 */

public interface RenewAccessTokenCallback extends BaseRequestListener
{
    /**
     * Callback for renewing instance key and access_token
     */
    void onRenewSuccess();

    /**
     * Receives the IsBaseException with code 108 when renewal reports failure.
     */
    void onRenewFailure(IsBaseException e);
}
