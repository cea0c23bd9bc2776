/*
 * Queue state moves from `CANCELED` to `WAITING` to `GRANTED`. In `CANCELED`, `addRequest` prompts
 * through the callback once and queues the request. Further adds in `WAITING` only queue, and in
 * `GRANTED` they throw. `setOnRequestPermission` must be called before the first add, or it throws
 * `NullPointerException`. `onPermissionGranted` refreshes each queued request's parameters and
 * resumes only the valid ones; invalid ones stay queued. `setState` lets callers return to
 * `CANCELED`, so the next add prompts again.
 */
package sk.evlenex.isauth.rest;

import java.util.ArrayList;

import sk.evlenex.isauth.core.CoreObject;
import sk.evlenex.isauth.rest.request.RetrofitManager;
import sk.evlenex.isauth.utils.Logger;

/**
 * Singleton class that holds network requests blocked by insufficient permission, to restart
 * their execution once the permission is granted.
 */
public class RequestQueue extends CoreObject {
    private static RequestQueue instance;
    private ArrayList<RetrofitManager> requestList = new ArrayList<>();
    /**
     * Starts `CANCELED`, so the first added request triggers a permission prompt.
     */
    private RequestQueueState state = RequestQueueState.CANCELED;
    private OnRequestPermission onRequestPermission;

    public static RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }

        return instance;
    }

    public void addRequest(RetrofitManager request) {
        if (state == RequestQueueState.WAITING) {
            requestList.add(request);
        } else if (state == RequestQueueState.GRANTED) {
            throw new IllegalStateException("If permission is granted, you don't need to add request to queue");
        } else if (state == RequestQueueState.CANCELED) { // callback for requesting permission
            // Only this request's permission is asked for; later requests added while `WAITING`
            // cause no further prompt.
            onRequestPermission.requestPermission(new String[]{request.getPermission()});
            state = RequestQueueState.WAITING;
            requestList.add(request);
        }
    }

    public RequestQueueState getState() {
        return state;
    }

    public synchronized void onPermissionGranted() {
        state = RequestQueueState.GRANTED;

        // Iterates over a copy so removing from `requestList` inside the loop does not throw
        // `ConcurrentModificationException`.
        ArrayList<RetrofitManager> streamList = new ArrayList<>(requestList);

        for (RetrofitManager r : streamList) {
            r.getRequest().refreshRequestParams();
            // A request is resumed and removed only when its refreshed parameters validate;
            // otherwise it remains for a later call.
            if (r.getRequest().isRequestParamValid()) {
                r.continueExecuting();
                requestList.remove(r);
            }
        }
        Logger.d(getLogTag(), new StringBuilder().append("Restarting request after granted permission was ").append(requestList.size() == 0 ? "successful" : "unsuccessful. Number of pending requests is: " + requestList.size()).toString());

    }

    public void removeFromQueue(RetrofitManager request) {
        requestList.remove(request);
    }

    public void setOnRequestPermission(OnRequestPermission onRequestPermission) {
        this.onRequestPermission = onRequestPermission;
    }

    public void setState(RequestQueueState state) {
        this.state = state;
    }

    public enum RequestQueueState {GRANTED, WAITING, CANCELED}
}
