package com.garsato.tempmail.util;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The base URL is the system property "tempmail.base_url" when set (runs and tests point it at
 * the stand-in service), else Constant.BASE_URL. Callbacks run on the main thread, as they touch
 * views.
 */
public class RetrofitClass {

    public Retrofit RetrofitClient() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("tempmail.base_url", Constant.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
