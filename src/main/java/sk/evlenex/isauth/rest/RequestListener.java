package sk.evlenex.isauth.rest;

/**
 * Callback which notify when operation is successfully complete or fail with error.
 *
 * @param <RESULT> Result data class which will be returned if operation is success.
 */
public interface RequestListener<RESULT> extends BaseRequestListener {

    /**
     * Called when network success.
     *
     * @param result Data from server converted to data model {@link RESULT}, in some cases can be null.
     */
    void onRequestSuccess(RESULT result);

    /**
     * Called when network error occurs.
     *
     * @param error Error which cause failed operation.
     * @param result Result data of the failed request, may be null.
     */
    void onRequestFailure(Throwable error, RESULT result);
}
