/*
 * Builds the request interface for one host, reading bodies as plain strings and delivering
 * callbacks on the main thread.
 */
package com.dalrevex.gbapp.network;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 按 host 创建 Retrofit 接口，返回内容按字符串读取
 */
public class RetrofitService {
    private final String host;

    public RetrofitService(String host) {
        this.host = host;
    }

    public AllRequestApi onCreateAllRequestApi() {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        // Each call builds a new Retrofit instance. baseUrl throws IllegalArgumentException for an
        // invalid host, and a host with a path must end in a slash.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(host)
                .addConverterFactory(ScalarsConverterFactory.create())
                //回调在主线程（Retrofit 只在 Dalvik 上自己这样做）
                .callbackExecutor(mainHandler::post)
                .build();
        return retrofit.create(AllRequestApi.class);
    }
}
