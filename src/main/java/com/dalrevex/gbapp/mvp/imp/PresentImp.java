/*
 * Sends one request through AllRequestApplication and turns the outcome into one call on the
 * ViewImp. When showDialog is set, the progress dialog is shown before sending and dismissed first
 * in either callback. A reply body is parsed as JSON and split by its code field into success,
 * login redirect, or failure with the server message. Transport errors become failure codes chosen
 * by exception type.
 */
package com.dalrevex.gbapp.mvp.imp;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.gbapp.network.AllRequestApplication;
import com.dalrevex.gbapp.network.MessageInfo;
import com.dalrevex.gbapp.network.NetworkConfig;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 发送请求，并把结果按 code 交给页面
 */
public class PresentImp {
    private final ViewImp view;

    public PresentImp(ViewImp view) {
        this.view = view;
    }

    /**
     * api is passed to backCall and also echoed in every view callback, so one view can tell its
     * requests apart.
     */
    public void sendRequest(String token, final String api, final boolean showDialog, MessageInfo... messageInfos) {
        if (showDialog) {
            view.showProgressDialog();
        }
        AllRequestApplication.getInstance().backCall(token, api, messageInfos).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                if (showDialog) {
                    view.dismissProgressDialog();
                }
                JSONObject result;
                try {
                    // Retrofit gives a null body for non-2xx replies, so those replies end in the
                    // same JSON failure as unreadable text, and the HTTP status is not reported.
                    result = JSON.parseObject(response.body());
                } catch (Exception e) {
                    result = null;
                }
                if (result == null) {
                    //返回内容无法解析（或没有内容）
                    view.doAfterRequestFail(api, NetworkConfig.NET_ANOMALY_STATUS, NetworkConfig.NET_JsonFail);
                    return;
                }
                String code = result.getString(NetworkConfig.codeKey);
                if (NetworkConfig.SUCCESS_0.equals(code) || NetworkConfig.SUCCESS_200.equals(code)) {
                    // data is passed on as text even when it is a JSON object, so the view parses
                    // it again.
                    view.doAfterRequestSuccess(api, result.getString(NetworkConfig.dataKey));
                } else if (NetworkConfig.ToLoginStatus.equals(code)) {
                    // No failure callback runs for this code; the view only gets
                    // enterLoginPageActivity.
                    view.enterLoginPageActivity();
                } else {
                    // Any other code, including a missing one, arrives here with the server's
                    // message field.
                    view.doAfterRequestFail(api, code, result.getString(NetworkConfig.netToastMessageKey));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                if (showDialog) {
                    view.dismissProgressDialog();
                }
                // ConnectException and UnknownHostException share one code; any other Throwable
                // gets the generic error code.
                if (t instanceof SocketTimeoutException) {
                    view.doAfterRequestFail(api, NetworkConfig.NET_TIMEOUT_STATUS, NetworkConfig.NET_TimeOut);
                } else if (t instanceof UnknownHostException || t instanceof ConnectException) {
                    view.doAfterRequestFail(api, NetworkConfig.NET_UNKNOWN_HOST_STATUS, NetworkConfig.Net_UnKnow_Host);
                } else {
                    view.doAfterRequestFail(api, NetworkConfig.NET_UNKNOWN_ERROR_STATUS, NetworkConfig.NET_CheckNet);
                }
            }
        });
    }
}
