package com.branetix.biggleapp.api;

import android.content.Context;

import com.branetix.biggleapp.utils.AppSharedPreference;
import com.branetix.biggleapp.utils.Constants;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client of the backend. Every request carries the stored user key in the
 * Authorization header (empty while signed out).
 */
public class APIService {

    /**
     * Builds a fresh service on each call, so the current Constants.BIGGLE_BASE_URL is used and the
     * user key is read when each request goes out.
     */
    public static BiggleAPI getService(final Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws IOException {
                        Request request = chain.request().newBuilder()
                                .header("Authorization", AppSharedPreference.getInstance(context).getUserKey())
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Constants.BIGGLE_BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(BiggleAPI.class);
    }
}
