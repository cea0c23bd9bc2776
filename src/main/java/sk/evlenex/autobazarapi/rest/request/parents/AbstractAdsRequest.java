/*
 * Base for advertising requests that also carry a page number, starting at 1. Callers read and
 * change the page through the getter and setter, and everything else comes from
 * IsBaseAdvertisingRequest.
 */
package sk.evlenex.autobazarapi.rest.request.parents;

import android.content.Context;

import sk.evlenex.isauth.rest.BaseRequestData;
import sk.evlenex.isauth.rest.azetAuth.BaseResult;
import sk.evlenex.isauth.rest.request.parents.IsBaseAdvertisingRequest;

/**
 * Advertising request with paging support.
 */
public abstract class AbstractAdsRequest<REQUEST extends BaseRequestData, RESULT extends BaseResult> extends IsBaseAdvertisingRequest<REQUEST, RESULT> {

    /**
     * Starts at 1. Neither this public field nor setPage limits its range.
     */
    public int page = 1;

    public AbstractAdsRequest(Context context, REQUEST requestData, Class<RESULT> resultClass) {
        super(context, requestData, resultClass);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
