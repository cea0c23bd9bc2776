/*
 * Binds BaseRequest to the ADVERTISING service type, the same one IsBaseAdvertisingRequest
 * returns. isItLoginRequest is not overridden, so it stays false from BaseRequest.
 */
package sk.evlenex.isauth.rest.request.parents;

import android.content.Context;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

public abstract class IsBaseFBLoginRequest<REQUEST extends BaseRequestData, RESULT extends BaseResult> extends BaseRequest<REQUEST, RESULT> {

    public IsBaseFBLoginRequest(Context context, REQUEST params, Class<RESULT> resultClass) {
        super(context, params, resultClass);
    }

    @Override
    public ServiceGenerator.Service getServiceType() {
        return ServiceGenerator.Service.ADVERTISING;
    }

}
