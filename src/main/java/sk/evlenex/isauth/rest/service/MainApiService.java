/*
 * Retrofit interface listing the endpoints. The instance-key, nonce, access-token and logout
 * endpoints POST their request object as a body. The account, auth and version endpoints send the
 * request object as one "data" query parameter, which Retrofit turns into a string through its
 * converters. Relative paths resolve against the Retrofit base URL. For example, with a base
 * ending in "/api/", "version/" becomes ".../api/version/", while the leading slash in
 * "/version.json" resolves from the host root and drops "/api/".
 */
package sk.evlenex.isauth.rest.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import sk.evlenex.isauth.rest.azetAuth.request.AccessTokenRequest;
import sk.evlenex.isauth.rest.azetAuth.request.ApiVersionRequest;
import sk.evlenex.isauth.rest.azetAuth.request.InstanceKeyRequest;
import sk.evlenex.isauth.rest.azetAuth.request.LogoutRequest;
import sk.evlenex.isauth.rest.azetAuth.request.NonceRequest;
import sk.evlenex.isauth.rest.request.AccountFirmGetRequest;
import sk.evlenex.isauth.rest.request.AccountPrivateGetRequest;
import sk.evlenex.isauth.rest.request.ApiVersionGetRequest;
import sk.evlenex.isauth.rest.request.FBLoginRequest;
import sk.evlenex.isauth.rest.request.FBLogoutRequest;

/**
 * Interface for provide service functionality for Rest Api declared by Retrofit2
 */
public interface MainApiService {

    /**
     * The POST endpoints need a converter that can serialize the Request classes into the body.
     */
    @POST("instance-key.json")
    Call<InstanceKeyRequest.Result> getInstanceKey (@Body InstanceKeyRequest.Request request);

    @POST("nonce.json")
    Call<NonceRequest.Result> getNonce (@Body NonceRequest.Request request);

    @POST("access-token.json")
    Call<AccessTokenRequest.Result> getAccessToken(@Body AccessTokenRequest.Request request);

    @POST("logout.json")
    Call<LogoutRequest.Result> logout(@Body LogoutRequest.Request request);

    /**
     * Private and firm account data come from separate paths with the same "data" query scheme.
     */
    @GET("users/account/private/")
    Call<AccountPrivateGetRequest.Result> getPrivateAccount(@Query("data") AccountPrivateGetRequest.Request request);

    @GET("users/account/firm/")
    Call<AccountFirmGetRequest.Result> getFirmAccount(@Query("data") AccountFirmGetRequest.Request request);

    /**
     * GET and DELETE share the "auth" path: GET obtains a token for the user and DELETE removes
     * it.
     */
    @GET("auth")
    Call<FBLoginRequest.Result> getAccessTokenForFBUser(@Query("data") FBLoginRequest.Request request);

    @DELETE("auth")
    Call<FBLogoutRequest.Result> deleteAccessTokenForFBUser(@Query("data") FBLogoutRequest.Request request);

    /**
     * Loads information about api version
     */
    @GET("/version.json")
    public Call<ApiVersionRequest.Result> loadApiVersion();

    /**
     * Loads information about advertisement api version
     */
    @GET("version/")
    public Call<ApiVersionGetRequest.Result> getAdvertisementApiVersion(@Query("data") ApiVersionGetRequest.Request request);
}
