/*
 * Adds a fixed table version to the advertising request base, so each lookup-table request can
 * pass it to its service call.
 */
package sk.evlenex.autobazarapi.rest.request.lookuptables;

import android.content.Context;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

public abstract class BaseLookupTableRequest<REQUEST extends BaseRequestData, RESULT extends BaseResult> extends IsBaseAdvertisingRequest<REQUEST, RESULT> {

    /**
     * Set once and not validated; any int, including 0, is passed on unchanged.
     */
    private final int version;

    public BaseLookupTableRequest(Context context, int version, REQUEST params, Class<RESULT> resultClass) {
        super(context, params, resultClass);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
