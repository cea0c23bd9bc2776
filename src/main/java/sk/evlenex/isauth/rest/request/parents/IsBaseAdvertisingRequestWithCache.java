/*
 * Binds BaseRequest to the ADVERTISING_CACHE_SUPPORT service type, so clients from
 * getServiceClient use ServiceGenerator's cache-supporting advertising setup; subclasses still
 * supply getRequestCall.
 */
package sk.evlenex.isauth.rest.request.parents;

import android.content.Context;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

public abstract class IsBaseAdvertisingRequestWithCache<REQUEST extends BaseRequestData, RESULT extends BaseResult> extends BaseRequest<REQUEST, RESULT> {

    public IsBaseAdvertisingRequestWithCache(Context context, REQUEST params, Class<RESULT> resultClass) {
        super(context, params, resultClass);
    }

    @Override
    public ServiceGenerator.Service getServiceType() {
        return ServiceGenerator.Service.ADVERTISING_CACHE_SUPPORT;
    }
}
