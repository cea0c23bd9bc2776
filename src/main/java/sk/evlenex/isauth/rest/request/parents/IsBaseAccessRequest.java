/*
 * Binds BaseRequest to the ACCESS service type, so getServiceClient builds its client from
 * ServiceGenerator's ACCESS setup; subclasses still supply getRequestCall.
 */
package sk.evlenex.isauth.rest.request.parents;

import android.content.Context;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

public abstract class IsBaseAccessRequest<REQUEST extends BaseRequestData, RESULT extends BaseResult> extends BaseRequest<REQUEST, RESULT> {

    public IsBaseAccessRequest(Context context, REQUEST params, Class<RESULT> resultClass) {
        super(context, params, resultClass);
    }

    @Override
    public ServiceGenerator.Service getServiceType() {
        return ServiceGenerator.Service.ACCESS;
    }
}
