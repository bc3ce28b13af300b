/*
 * Builds a Retrofit client on the app's base URL with Gson conversion and returns an APIRequest
 * implementation from it; provideAPIRequest builds a new Retrofit instance on each call.
 */
package com.rentazo.API;

import com.rentazo.utils.Apputilz;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class APIAdapter {
    public APIAdapter() {
    }

    private static Retrofit provideRestAdapter() {
        return new Retrofit.Builder().baseUrl(Apputilz.base_url)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    public static APIRequest provideAPIRequest() {
        return provideRestAdapter().create(APIRequest.class);
    }
}
