package sk.evlenex.isauth.rest.request.parents;

import android.content.Context;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

/**
 * Base class for advertising request to service provider api
 *
 * @param <REQUEST> class of request data
 * @param <RESULT>  class of result data
 */
public abstract class IsBaseAdvertisingRequest<REQUEST extends BaseRequestData, RESULT extends BaseResult> extends BaseRequest<REQUEST, RESULT> {


    public IsBaseAdvertisingRequest(Context context, REQUEST params, Class<RESULT> resultClass) {
        super(context, params, resultClass);
    }

    /**
     * Builds the client with the ADVERTISING configuration. The cache-supporting variant uses
     * ADVERTISING_CACHE_SUPPORT instead.
     */
    @Override
    public ServiceGenerator.Service getServiceType() {
        return ServiceGenerator.Service.ADVERTISING;
    }
}
