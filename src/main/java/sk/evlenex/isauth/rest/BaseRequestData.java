/*
 * Contract for request bodies: refreshing access data, naming the needed permission, and
 * validating parameters.
 */
package sk.evlenex.isauth.rest;

import android.content.Context;

public interface BaseRequestData {
    void refreshAccessData(Context context);

    String getRequiredPermission();

    boolean isRequestParamValid();
}
