/*
 * Fetches the contact static page over the network. Each call builds a fresh request and a fresh
 * RetrofitManager around it, both using the stored context. The result or the failure reaches the
 * caller only through the given listener.
 */
package sk.evlenex.autobazar.repository;

import android.content.Context;

import sk.evlenex.autobazarapi.rest.request.StaticSubwebpageContactRequest;
import sk.evlenex.isauth.rest.SimpleRequestListener;
import sk.evlenex.isauth.rest.request.RetrofitManager;

public final class StaticPagesRepository {

    private final Context context;

    public StaticPagesRepository(Context context) {
        this.context = context;
    }

    public final Context getContext() { return this.context; }

    /**
     * Get content of the contact static page
     */
    public final void getStaticPageContact(final SimpleRequestListener<StaticSubwebpageContactRequest.Result> listener) {
        // Nothing is cached between calls, so every call issues a new request.
        StaticSubwebpageContactRequest request = new StaticSubwebpageContactRequest(context);
        RetrofitManager retrofitManager = new RetrofitManager(context, request);
        retrofitManager.execute(listener);
    }
}
