/*
 * Contract for a request typed by its result class. It exposes the Retrofit call, the service
 * type, the result class and the parameters. It reports whether it is a login request, whether its
 * parameters are valid and which permission it needs, and it can refresh its parameters.
 */
package sk.evlenex.isauth.rest.request.parents;

import android.content.Context;

import retrofit2.Call;
import retrofit2.Retrofit;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.ServiceGenerator;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;

public interface CoreRequest<RESULT extends BaseResult>{

    /**
     * Returns retrofit call with api service for request
     */
    Call<RESULT> getRequestCall(Context context);

    ServiceGenerator.Service getServiceType();

    Class<RESULT> getResultClass();

    BaseRequestData getRequestParams();

    Retrofit getRetrofit();

    boolean isItLoginRequest();

    boolean isRequestParamValid();

    void refreshRequestParams();

    String getRequiredPermission();

}
