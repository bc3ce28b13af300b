/*
 * Declares two GET endpoints that return JSON objects: categories, queried with a token and device
 * id, and posts queried by category id.
 */
package com.rentazo.API;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface APIRequest {
    @GET("get_category.php")
    Call<JsonObject> getCat(@Query("token") String token, @Query("device_id") String uid);

    @GET("get_post_cat_vise.php")
    Call<JsonObject> getPostCatVise(@Query("catId") String catId);
}
