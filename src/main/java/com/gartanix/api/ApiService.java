/*
 * Declares two Retrofit POST calls to the same mobile_api/ path, each sending a JSON body. They
 * differ only in the model the reply is parsed into.
 */
package com.gartanix.api;

import com.google.gson.JsonObject;
import com.gartanix.model.SignInModel;
import com.gartanix.model.UnsubscribedModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ApiService {
    @Headers("Content-Type: application/json")
    @POST("mobile_api/")
    Call<SignInModel> callApi(@Body JsonObject jsonObject);

    @Headers("Content-Type: application/json")
    @POST("mobile_api/")
    Call<UnsubscribedModel> callUnsubscribed(@Body JsonObject jsonObject);

}
