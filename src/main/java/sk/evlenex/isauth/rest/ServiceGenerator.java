/*
 * Builds Retrofit instances for three kinds of endpoints from static builders that init fills from
 * an IsbaseConfiguration. init must run first: it stores the configuration and message callback,
 * creates one OkHttp builder, copies it into a second builder for cached calls, and prepares three
 * Retrofit builders with Gson converters. createService then picks a Retrofit builder by Service
 * type and attaches a freshly built OkHttpClient. The cached variant gets its cache and
 * interceptors lazily on its first request, using that call's Context. All state is static and
 * shared by every caller.
 */
package sk.evlenex.isauth.rest;

import android.content.Context;

import com.google.gson.GsonBuilder;

import java.io.File;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import sk.evlenex.isauth.core.IsbaseConfiguration;
import sk.evlenex.isauth.rest.azetAuth.AuthUtil;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class ServiceGenerator
{
  /**
   * Set once the cached client builder has received its cache and interceptors, so later calls do
   * not add them again; nothing resets it.
   */
  private static boolean clientSetupInitialized;
  private static OkHttpClient.Builder httpClientBuilder;
  /**
   * Copied from httpClientBuilder in initHttpClient before init adds the logging interceptor and
   * timeouts, so it receives its own timeouts and interceptors separately.
   */
  private static OkHttpClient.Builder httpClientWithCacheBuilder;
  private static Retrofit.Builder sAccessBuilder;
  private static Retrofit.Builder sAdBuilder;
  private static Retrofit.Builder sAdBuilderWithCacheSupport;
  private static IsbaseConfiguration isbaseConfiguration;
  private static MessageCallback messageCallback;
  /**
   * One logging interceptor shared by both clients; init sets its level to NONE, so it logs
   * nothing unless the level is changed.
   */
  private static HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

  /**
   * ACCESS uses the access base URL, ADVERTISING the plain API base URL, and any other value
   * (ADVERTISING_CACHE_SUPPORT) the cached client. Each call builds a new OkHttpClient and
   * Retrofit from the shared builders, and throws NullPointerException if init has not run.
   */
  public static Retrofit createService(Context context, Service type)
  {
    Retrofit mService = null;
    if (type == Service.ACCESS)
    {
      mService = sAccessBuilder.client(httpClientBuilder.build()).build();
    } else if (type == Service.ADVERTISING)
    {
      mService = sAdBuilder.client(httpClientBuilder.build()).build();
    } else
    {
      mService = getRetrofitWithCache(context);
    }
    return mService;
  }

  public static String getBaseAccessApiUrlWithApiVersion()
  {
    return isbaseConfiguration.getBaseAccessApiUrlWithApiVersion();
  }

  public static MessageCallback getMessageCallback()
  {
    return messageCallback;
  }

  private static Retrofit getRetrofitWithCache(Context context)
  {
    setUpClientWithCacheIfNot(context);
    // The Context only matters on the first call, when the cache is set up.
    return sAdBuilderWithCacheSupport.client(httpClientWithCacheBuilder.build()).build();
  }

  public static void init(IsbaseConfiguration configuration)
  {
    isbaseConfiguration = configuration;
    // Hands app id and API key to Ids through AuthUtil, so AuthUtil.encyptPassword and the Ids
    // getters do not throw IllegalStateException.
    AuthUtil.init(configuration.getAppId(), configuration.getApiKey());
    messageCallback = configuration.getMessageCallback();
    // Must come before the lines below, which modify the two builders this call creates.
    initHttpClient(configuration);
    // The ADVERTISING builder and the cached builder share the same base URL; all three disable
    // Gson HTML escaping, so characters such as < and = are sent unescaped.
    sAdBuilder = new Retrofit.Builder().baseUrl(configuration.getBaseApiUrlWithApiVersion()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().create()));
    sAccessBuilder = new Retrofit.Builder().baseUrl(configuration.getBaseAccessApiUrlWithApiVersion()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().create()));
    sAdBuilderWithCacheSupport = new Retrofit.Builder().baseUrl(configuration.getBaseApiUrlWithApiVersion()).addConverterFactory(GsonConverterFactory.create(new GsonBuilder().disableHtmlEscaping().create()));

    interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

    OkHttpClient.Builder httpClientBuilder = ServiceGenerator.httpClientBuilder;
    httpClientBuilder.addInterceptor(interceptor);
    httpClientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
    httpClientBuilder.readTimeout(60L, TimeUnit.SECONDS);
    httpClientBuilder.writeTimeout(60L, TimeUnit.SECONDS);
    httpClientWithCacheBuilder.connectTimeout(60L, TimeUnit.SECONDS);
    httpClientWithCacheBuilder.readTimeout(60L, TimeUnit.SECONDS);
    httpClientWithCacheBuilder.writeTimeout(60L, TimeUnit.SECONDS);
  }

  /**
   * With the SSL check enabled, a default OkHttp builder is used. Otherwise the builder gets an
   * SSLContext whose only trust manager forwards every client and server check, and the
   * accepted-issuer list, to the platform default trust manager. It also gets a hostname verifier
   * that forwards to HttpsURLConnection's default. Any setup failure is rethrown as
   * RuntimeException. Both paths end by copying the result into httpClientWithCacheBuilder.
   */
  private static void initHttpClient(IsbaseConfiguration configuration)
  {
    if (configuration.isEnableSSLCheck())
    {
      httpClientBuilder = new OkHttpClient.Builder();
    } else
    {
      try
      {
        TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted certificates.
        trustManagerFactory.init((KeyStore) null);
        // Takes the first trust manager returned and casts it, so the platform's first entry must
        // be an X509TrustManager.
        final X509TrustManager platformTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
        final TrustManager[] trustManagers = new TrustManager[]{new X509TrustManager()
        {
          @Override
          public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException
          {
            platformTrustManager.checkClientTrusted(chain, authType);
          }

          @Override
          public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException
          {
            platformTrustManager.checkServerTrusted(chain, authType);
          }

          @Override
          public X509Certificate[] getAcceptedIssuers()
          {
            return platformTrustManager.getAcceptedIssuers();
          }
        }};
        final SSLContext sslContext = SSLContext.getInstance("SSL");
        sslContext.init(null, trustManagers, new SecureRandom());
        SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

        httpClientBuilder = new OkHttpClient.Builder();
        // The same trust manager instance given to the SSLContext is passed here, so OkHttp's
        // certificate checks match those of the socket factory.
        httpClientBuilder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustManagers[0]);

        HostnameVerifier hostnameVerifier = new HostnameVerifier()
        {
          @Override
          public boolean verify(String s, SSLSession sslSession)
          {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
          }
        };
        // a different verifier invalidates the derived route state
        httpClientBuilder.hostnameVerifier(hostnameVerifier);

      } catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }
    // build() followed by newBuilder() gives an independent copy, so later changes to either
    // builder do not reach the other.
    httpClientWithCacheBuilder = httpClientBuilder.build().newBuilder();
  }

  /**
   * Runs once per process, so the first Context passed decides the cache directory. Adds the
   * cache-control rewrite both as a network interceptor and as an application interceptor, then
   * the shared logging interceptor and a disk cache.
   */
  private static void setUpClientWithCacheIfNot(Context context)
  {
    if (!clientSetupInitialized)
    {
      httpClientWithCacheBuilder.addNetworkInterceptor(new CacheInterceptor(context).REWRITE_CACHE_CONTROL_INTERCEPTOR);
      // The cache answers before network interceptors run, so the offline request header is set here
      httpClientWithCacheBuilder.addInterceptor(new CacheInterceptor(context).REWRITE_CACHE_CONTROL_INTERCEPTOR);
      httpClientWithCacheBuilder.addInterceptor(interceptor);
      File httpCacheDirectory = new File(context.getCacheDir(), "responses");
      // 10 * 1024 * 1024 gives a cache limit of 10,485,760 bytes.
      Cache cache = new Cache(httpCacheDirectory, (long) (10 * 1024 * 1024));
      httpClientWithCacheBuilder.cache(cache);
      clientSetupInitialized = true;
    }
  }

  /**
   * Supplied by the configuration and called by SimpleRequestListener to show user messages; the
   * two ints are passed as a type and a time.
   */
  public static interface MessageCallback
  {
    void makeMessage(String str, int i, int i2);
  }

  /**
   * Chooses the base URL and the client in createService.
   */
  public static enum Service
  {
    ADVERTISING,
    ADVERTISING_CACHE_SUPPORT,
    ACCESS
  }
}
