package com.quadator.einsview.data_manager.api;

import com.android.graphics.utils.ServerAddress;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client for a server: Gson bodies and RxJava 2 Observables, as ApiInterface's
 * Observable&lt;Response&lt;T&gt;&gt; methods need; the address setting of ServerAddress applies.
 */
public class RetrofitFactory {

    public static Retrofit getRetrofitClient(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(ServerAddress.resolve(baseUrl))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }
}
