package com.gartanix.api;

import com.gartanix.helpers.Config;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the whole app. The base URL is the system property api.base.url when it is
 * set, else Config.API_BASE_URL.
 */
public class ApiClient {
    private static ApiService apiService;

    public static ApiService getClient() {
        if (apiService == null) {
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(System.getProperty("api.base.url", Config.API_BASE_URL))
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            apiService = retrofit.create(ApiService.class);
        }
        return apiService;
    }
}
