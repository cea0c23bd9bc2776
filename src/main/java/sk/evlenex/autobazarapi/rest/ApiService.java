package sk.evlenex.autobazarapi.rest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import sk.evlenex.autobazarapi.model.search.Search;
import sk.evlenex.autobazarapi.rest.request.AdCountsRequest;
import sk.evlenex.autobazarapi.rest.request.AdDetailRequest;
import sk.evlenex.autobazarapi.rest.request.CreateReporterRequest;
import sk.evlenex.autobazarapi.rest.request.DeleteReporterRequest;
import sk.evlenex.autobazarapi.rest.request.MobNumberVerificationIfVerifiedRequest;
import sk.evlenex.autobazarapi.rest.request.MobNumberVerificationRequest;
import sk.evlenex.autobazarapi.rest.request.MobNumberVerificationResponseRequest;
import sk.evlenex.autobazarapi.rest.request.ReporterNotificationRequest;
import sk.evlenex.autobazarapi.rest.request.ReporterPushNotificationRequest;
import sk.evlenex.autobazarapi.rest.request.ReportersAdsRequest;
import sk.evlenex.autobazarapi.rest.request.ReportersRequest;
import sk.evlenex.autobazarapi.rest.request.SearchRequest;
import sk.evlenex.autobazarapi.rest.request.StaticSubwebpageContactRequest;
import sk.evlenex.autobazarapi.rest.request.UpdateReporterRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.AddFormRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.AdvertisementDeleteReasonsRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.AdvertisementReportReasonsRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoriesRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoryGroupsRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.CategoryParametersRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.LookupTablesVersionGetRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParameterCorelationsRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParameterValuesRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ParametersRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.ReporterFrequencyRequest;
import sk.evlenex.autobazarapi.rest.request.lookuptables.SearchFormRequest;

/**
 * Autobazar.eu base api Request dispacher
 *
 */
public interface ApiService {
    /**
     * Request list of reporters
     *
     * @param request {@link ReportersRequest.Request}
     * @return {@link ReportersRequest.Result}
     */
    @GET("users/reporters/")
    Call<ReportersRequest.Result> getReporters(@Query("data") final ReportersRequest.Request request);

    @GET("users/reporters/{id}/")
    Call<ReportersAdsRequest.Result> getReportersAds(@Path("id") final long id,
                                                     @Query("data") final ReportersAdsRequest.Request request);

    /**
     * Request lookuptables Category groups table
     *
     * @param version lookup table version
     * @param request {@link CategoryGroupsRequest.Request}
     * @return {@link CategoryGroupsRequest.Result}
     */
    @GET("lookuptables/categorygroups/{version}/")
    Call<CategoryGroupsRequest.Result> getCategoryGroups(@Path("version") final int version,
                                                         @Query("data") final CategoryGroupsRequest.Request request);

    /**
     * Request lookuptables Category table
     *
     * @param version lookup table version
     * @param request {@link CategoriesRequest.Request}
     * @return {@link CategoriesRequest.Result}
     */
    @GET("lookuptables/categories/{version}/")
    Call<CategoriesRequest.Result> getCategories(@Path("version") final int version,
                                                 @Query("data") final CategoriesRequest.Request request);

    /**
     * Request lookuptables field table
     *
     * @param version lookup table version
     * @param request {@link ParametersRequest.Request}
     * @return {@link ParametersRequest.Result}
     */
    @GET("lookuptables/parameters/{version}/")
    Call<ParametersRequest.Result> getParameters(@Path("version") final int version,
                                                 @Query("data") final ParametersRequest.Request request);

    /**
     * Request lookuptables field value table
     *
     * @param version lookup table version
     * @param request {@link ParameterValuesRequest.Request}
     * @return {@link ParameterValuesRequest.Result}
     */
    @GET("lookuptables/parametervalues/{version}/")
    Call<ParameterValuesRequest.Result> getParameterValues(@Path("version") final int version,
                                                           @Query("data") final ParameterValuesRequest.Request request);

    /**
     * Request lookuptables relation of field value to category
     *
     * @param version lookup table version
     * @param request {@link CategoryParametersRequest.Request}
     * @return {@link CategoryParametersRequest.Result}
     */
    @GET("lookuptables/categoryparameters/{version}/")
    Call<CategoryParametersRequest.Result> getCategoryParameters(@Path("version") final int version,
                                                                 @Query("data") final CategoryParametersRequest.Request request);

    /**
     * Request lookuptables field corelation table
     *
     * @param version lookup table version
     * @param request {@link ParameterCorelationsRequest.Request}
     * @return {@link ParameterCorelationsRequest.Result}
     */
    @GET("lookuptables/parametercorelations/{version}/")
    Call<ParameterCorelationsRequest.Result> getParameterCorelations(@Path("version") final int version,
                                                                     @Query("data") final ParameterCorelationsRequest.Request request);

    /**
     * Request lookuptables advertisement Report reasons table
     *
     * @param version lookup table version
     * @param request {@link AdvertisementReportReasonsRequest.Request}
     * @return {@link AdvertisementReportReasonsRequest.Result}
     */
    @GET("lookuptables/advertisementreportreasons/{version}/")
    Call<AdvertisementReportReasonsRequest.Result> getAdvertisementReportReasons(@Path("version") final int version,
                                                                                 @Query("data") final AdvertisementReportReasonsRequest.Request request);

    /**
     * Request lookuptables advertisement delete reasons table
     *
     * @param version lookup table version
     * @param request {@link AdvertisementDeleteReasonsRequest.Request}
     * @return {@link AdvertisementDeleteReasonsRequest.Result}
     */
    @GET("lookuptables/advertisementdeletereasons/{version}/")
    Call<AdvertisementDeleteReasonsRequest.Result> getAdvertisementDeleteReasons(@Path("version") final int version,
                                                                                 @Query("data") final AdvertisementDeleteReasonsRequest.Request request);

    /**
     * Request lookuptables searchform table
     *
     * @param version lookup table version
     * @param request {@link SearchFormRequest.Request}
     * @return {@link SearchFormRequest.Result}
     */
    @GET("lookuptables/searchform/{version}/")
    Call<SearchFormRequest.Result> getSearchform(@Path("version") final int version,
                                                 @Query("data") final SearchFormRequest.Request request);

    /**
     * Get lookuptables metainformation
     *
     * @param request {@link LookupTablesVersionGetRequest.Request}
     * @return {@link LookupTablesVersionGetRequest.Result}
     */
    @GET("lookuptables/version/")
    Call<LookupTablesVersionGetRequest.Result> getLookuptablesVersion(@Query("data") final LookupTablesVersionGetRequest.Request request);

    /**
     * Request lookuptables addform table
     *
     * @param version lookup table version
     * @param request {@link AddFormRequest.Request}
     * @return {@link AddFormRequest.Result}
     */
    @GET("lookuptables/addform/{version}/")
    Call<AddFormRequest.Result> getAddform(@Path("version") final int version,
                                           @Query("data") final AddFormRequest.Request request);

    /**
     * Request lookuptables reporterfrequency table
     *
     * @param version lookup table version
     * @param request {@link ReporterFrequencyRequest.Request}
     * @return {@link ReporterFrequencyRequest.Result}
     */
    @GET("lookuptables/reporterfrequencies/{version}/")
    Call<ReporterFrequencyRequest.Result> getReporterFrequency(@Path("version") final int version,
                                                               @Query("data") final ReporterFrequencyRequest.Request request);

    /**
     * @param request {@link Search}
     * @return {@link SearchRequest.Result}
     */
    @GET("advertisements/")
    Call<SearchRequest.Result> search(@Query("data") final Search request);

    /**
     * @param id      advertisement id number
     * @param request {@link AdDetailRequest.Request}
     * @return {@link AdDetailRequest.Result}
     */
    @GET("advertisements/{id}/")
    Call<AdDetailRequest.Result> getAdDetail(@Path("id") final long id,
                                             @Query("data") final AdDetailRequest.Request request);

    /**
     * @param request {@link AdCountsRequest.Request}
     * @return {@link AdCountsRequest.Result}
     */
    @GET("advertisements/counts/")
    Call<AdCountsRequest.Result> getAdCount(@Query("data") final AdCountsRequest.Request request);

    /**
     * @param id      reporter id
     * @param request {@link DeleteReporterRequest.Request}
     * @return {@link DeleteReporterRequest.Result}
     */
    @DELETE("users/reporters/{id}/")
    Call<DeleteReporterRequest.Result> deleteReporter(@Path("id") final long id,
                                                      @Query("data") final DeleteReporterRequest.Request request);

    /**
     * @param request {@link CreateReporterRequest.Request}
     */
    @POST("users/reporters/")
    Call<CreateReporterRequest.Result> createReporter(@Body CreateReporterRequest.Request request);

    /**
     * @param id      reporter id
     * @param request {@link CreateReporterRequest.Request}
     */
    @PUT("users/reporters/{id}/")
    Call<CreateReporterRequest.Result> editReport(@Path("id") final long id,
                                                  @Body final CreateReporterRequest.Request request);

    /**
     * @param request {@link MobNumberVerificationRequest.Request}
     */
    @POST("phoneverification/verify")
    Call<MobNumberVerificationRequest.Result> getMobNumVerificationRequest(
                                                                           @Body final MobNumberVerificationRequest.Request request);

    /**
     * @param request {@link MobNumberVerificationResponseRequest.Request}
     */
    @POST("phoneverification/verify/code")
    Call<MobNumberVerificationResponseRequest.Result> getMobNumberVerification(
                                                                               @Body final MobNumberVerificationResponseRequest.Request request);

    /**
     * @param request {@link MobNumberVerificationIfVerifiedRequest.Request}
     */
    @GET("phoneverification/verify/code")
    Call<MobNumberVerificationIfVerifiedRequest.Result> getMobNumVerificationAboutValidVerification(
                                                                                                    @Query("data") final MobNumberVerificationIfVerifiedRequest.Request request);

    /**
     * Shares its path, request type and result type with unsubscribeReporterPushNotification. Only
     * POST versus PUT tells subscribe from unsubscribe, so changing either method swaps their
     * meaning.
     */
    @POST("push/reporters/subscribe/{id}/")
    Call<ReporterPushNotificationRequest.Result> subscribeReporterPushNotification(
                                                                                   @Path("id") final long id,
                                                                                   @Body final ReporterPushNotificationRequest.Request request);

    /**
     * PUT on the subscribe path is the unsubscribe call, the counterpart of the POST above.
     */
    @PUT("push/reporters/subscribe/{id}/")
    Call<ReporterPushNotificationRequest.Result> unsubscribeReporterPushNotification(
                                                                                     @Path("id") final long id,
                                                                                     @Body final ReporterPushNotificationRequest.Request request);

    /**
     * The reporter id fills the path segment. The request object travels as the body, not as a
     * "data" query value.
     */
    @PUT("users/reporters/{id}/notification/")
    Call<ReporterNotificationRequest.Result> putReporterNotification(
                                                                     @Path("id") final long id,
                                                                     @Body final ReporterNotificationRequest.Request request);

    /**
     * Has no trailing slash, unlike editReport's "users/reporters/{id}/". Both are PUT requests
     * for the same reporter, so their URLs differ only by that slash, and they send different body
     * types.
     */
    @PUT("users/reporters/{id}")
    Call<UpdateReporterRequest.Result> updateReporter(
                                                      @Path("id") final long id,
                                                      @Body final UpdateReporterRequest.Request request);

    /**
     * Has no path parameter and, like the phoneverification paths, no trailing slash. Retrofit
     * resolves the path exactly as written against the base URL.
     */
    @GET("static/contact")
    Call<StaticSubwebpageContactRequest.Result> getStaticSubwebpageContact(
                                                                           @Query("data") final StaticSubwebpageContactRequest.Request request);
}
