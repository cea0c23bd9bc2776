/*
 * Holds an OkHttp interceptor that sets `Cache-Control` according to connectivity. Online, it
 * stamps responses with the `cache_time` resource as `max-age`. Offline, it asks only for cached
 * responses.
 */
package sk.evlenex.isauth.rest;

import android.content.Context;

import java.io.IOException;

import sk.evlenex.isauth.R;
import sk.evlenex.isauth.utils.Utils;

import okhttp3.Interceptor;
import okhttp3.Response;

public class CacheInterceptor {

    /**
     * Reads `context` only when a request runs, so it works even though the field is assigned
     * after this initialiser.
     */
    public final Interceptor REWRITE_CACHE_CONTROL_INTERCEPTOR = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // Online, only the response header is rewritten; offline, the request asks for the cache.
            if (Utils.isNetworkAvailable(context)) {
                int cacheTime = context.getResources().getInteger(R.integer.cache_time);
                return chain.proceed(chain.request().newBuilder().build()).newBuilder()
                        .header("Cache-Control", "public, max-age=" + cacheTime)
                        .build();
            } else {
                // 2419200 seconds is 28 × 86400. Under OkHttp, `only-if-cached` with no usable
                // cached response yields a 504 instead of a network call.
                return chain.proceed(chain.request().newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=2419200") //4weeks
                        .build());
            }
        }
    };

    private Context context;

    public CacheInterceptor(Context context) {
        this.context = context;
    }
}
