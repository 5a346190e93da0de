/*
 * Builds Retrofit instances for the app's HTTP APIs. Each one is backed by a fresh OkHttpClient
 * with 30-second connect, write and read timeouts, RxJava2 call adapters and a Moshi converter
 * that includes the Kotlin adapter factory. The single eagerly created instance is reached through
 * getInstance, and getRetrofitInstance may be called with a different base URL each time.
 */
package jp.co.evdaria.ghostcalldx.api.apiutil;

import android.text.TextUtils;

import com.squareup.moshi.KotlinJsonAdapterFactory;
import com.squareup.moshi.Moshi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

public class GCRetrofitUtil {

    private final String ENDPOINT = "https://contents.example/";

    private static GCRetrofitUtil instance = new GCRetrofitUtil();

    public static GCRetrofitUtil getInstance() {
        return instance;
    }

    private GCRetrofitUtil() {
    }

    private Retrofit.Builder createAdapter(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .build();

        Moshi moshi = new Moshi.Builder().add(new KotlinJsonAdapterFactory()).build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // A null or empty baseUrl falls back to ENDPOINT; Retrofit rejects a base URL whose path
        // lacks a trailing slash, which ENDPOINT has.
        return builder.baseUrl(TextUtils.isEmpty(baseUrl) ? ENDPOINT : baseUrl)
                .client(client)
                .addCallAdapterFactory(
                        RxJava2CallAdapterFactory.create())
                .addConverterFactory(MoshiConverterFactory.create(moshi));
    }

    public Retrofit getRetrofitInstance(String baseUrl) {
        return createAdapter(baseUrl).build();
    }
}
