/*
 * Builds Retrofit service proxies on a new OkHttp client for each call, using one timeout in
 * milliseconds and a Gson JSON converter. Each public factory makes the client builder and adds
 * either an Accept-header interceptor or a digest authenticator. It then hands the builder to
 * createAdapterBuilder, which may add logging and then builds the client. Anything added to the
 * builder after that point does not reach the client.
 */
package com.dortedex.lib.http.retrofit;

import com.dortedex.lib.http.httpdigest.OkHttpDigestAuthenticator;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiServiceFactory {

    /**
     * If username or password is null, no authenticator is set and requests go out without
     * credentials; this path also adds no Accept header.
     */
    public static <S> S createServiceWithAuth(Class<S> service, String baseUrl, String username, String password, long timeout, boolean logging) {
        OkHttpClient.Builder okClientBuilder = createOkHttpClientBuilder(timeout);
        return createDefaultAdapterWithAuth(okClientBuilder, baseUrl, username, password, logging)
                .build()
                .create(service);
    }

    public static <S> S createService(Class<S> service, String baseUrl, long timeout, boolean logging) {
        OkHttpClient.Builder okClientBuilder = createOkHttpClientBuilder(timeout);
        return createDefaultAdapter(okClientBuilder, baseUrl, logging)
                .build()
                .create(service);
    }

    /**
     * The interceptor rebuilds each outgoing request with an Accept header of application/json,
     * replacing any Accept value set by the service method.
     */
    private static Retrofit.Builder createDefaultAdapter(OkHttpClient.Builder okClientBuilder, String baseUrl, boolean logging) {
        okClientBuilder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                return chain.proceed(createBasicBuilder(chain.request()).build());
            }
        });

        return createAdapterBuilder(okClientBuilder, baseUrl, logging);
    }

    private static Request.Builder createBasicBuilder(Request request){
        return request.newBuilder()
                .header("Accept", "application/json")
                .method(request.method(), request.body());
    }

    private static Retrofit.Builder createDefaultAdapterWithAuth(OkHttpClient.Builder okClientBuilder, String baseUrl, String username, String password, boolean logging) {


        // OkHttp calls an authenticator only after a response challenges the request, so both
        // credentials must be present when the client is built.
        if (username != null && password != null) {
            okClientBuilder.authenticator(new OkHttpDigestAuthenticator(username, password));
        }

        return createAdapterBuilder(okClientBuilder, baseUrl, logging);
    }

    private static Retrofit.Builder createAdapterBuilder(OkHttpClient.Builder okClientBuilder, String baseUrl, boolean logging) {



        // The logging interceptor is added after the Accept interceptor, so it sees the rewritten
        // request; BASIC logs request and response lines only.
        if (logging) {
            enableLogging(okClientBuilder);
        }

        final Gson gson = new GsonBuilder().create();
        final OkHttpClient okHttpClient = okClientBuilder.build();
        // Retrofit rejects a base URL whose path does not end in a slash.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }


    private static void enableLogging(OkHttpClient.Builder okClientBuilder) {
        if (isLoggingInterceptorAdded(okClientBuilder)) {
            return;
        }

        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor();
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
        okClientBuilder.addInterceptor( logInterceptor );
    }

    private static boolean isLoggingInterceptorAdded(OkHttpClient.Builder okClientBuilder) {
        for (Interceptor i : okClientBuilder.interceptors()) {
            if(i instanceof HttpLoggingInterceptor) {
                return true;
            }
        }
        return false;
    }


    /**
     * The same value sets both timeouts, so 5000 allows five seconds to connect and five seconds
     * per read; the write timeout keeps OkHttp's default.
     */
    private static OkHttpClient.Builder createOkHttpClientBuilder(long timeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(timeout, TimeUnit.MILLISECONDS);

        return builder;
    }
}
