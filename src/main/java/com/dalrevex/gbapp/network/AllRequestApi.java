/*
 * Declares the Retrofit calls, each taking its address per call and returning the raw body as a
 * String. There is a GET and a POST that send the token header, and a GET without one.
 */
package com.dalrevex.gbapp.network;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

/**
 * 接口请求，token 放在请求头 token 中
 */
public interface AllRequestApi {

    @GET
    Call<String> getRequest(@Url String url, @Header("token") String token, @QueryMap Map<String, Object> map);

    @POST
    Call<String> postRequest(@Url String url, @Header("token") String token, @Body RequestBody body);

    @GET
    Call<String> getNoTokenRequest(@Url String url, @QueryMap Map<String, Object> map);
}
