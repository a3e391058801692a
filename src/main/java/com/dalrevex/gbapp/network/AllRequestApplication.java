/*
 * Builds Retrofit calls for any endpoint path and picks the request style from the value stored
 * under the requestType key among the MessageInfo arguments: a GET with token, a POST with a JSON
 * body and token, or a GET without token. The class also holds endpoint path constants and the
 * "get"/"post" selector values. A lazily created singleton is offered, but backCall reads no
 * instance state.
 */
package com.dalrevex.gbapp.network;

import retrofit2.Call;

public class AllRequestApplication {
    private AllRequestApplication() {
    }

    private volatile static AllRequestApplication singleton;

    /**
     * Double-checked locking: the first null test skips the lock once the instance exists, the
     * second stops two threads that both saw null from each creating one, and volatile makes the
     * assignment visible to other threads.
     */
    public static AllRequestApplication getInstance() {
        if (singleton == null) {
            synchronized (AllRequestApplication.class) {
                if (singleton == null) {
                    singleton = new AllRequestApplication();
                }
            }
        }
        return singleton;
    }

    public static String requestType = "requestType";
    public static String getBottomButtonApi = "gbs/api/customer/bottom/button/findByTenantId";
    public static String getAppUpdateApi = "gbs/api/appVersion/version";
    /**
     * get、post...方式请求，请求方式由 requestType 对应的 MessageInfo 决定，未指定时不带 token 以 get 方式请求
     */
    public Call<String> backCall(String token, String url, MessageInfo... messageInfos) {
        // Each call builds a new service against the host that NetworkConfig resolves for the
        // current environment.
        RetrofitService retrofitService = new RetrofitService(NetworkConfig.getHost());
        AllRequestApi requestApplication = retrofitService.onCreateAllRequestApi();
        // For example, a MessageInfo whose requestType value is "post" sends a JSON body; "get"
        // sends the map with the token; any other value, or none, falls through to the tokenless
        // branch.
        if (requestTypeGet.equals(AssembleRequestBody.backValue(requestType, messageInfos))) {
            return requestApplication.getRequest(url, token, AssembleRequestBody.backMap(messageInfos));
        } else if (AllRequestApplication.requestTypePost.equals(AssembleRequestBody.backValue(requestType, messageInfos))) {
            return requestApplication.postRequest(url, token, AssembleRequestBody.jsonPostData(messageInfos));
        } else {
            // The token argument is not passed on in this branch.
            return requestApplication.getNoTokenRequest(url, AssembleRequestBody.backMap(messageInfos));
        }
    }


    //post 方式获取 did 登录参数
    public static String postLoginDid = "/gateway/sso-center/user/center/sso/api/user/login/did";
    //post 方式确认 did 登录
    public static String confirmLoginDid = "/gateway/sso-center/user/center/sso/api/user/login/did/confirm";

    public static String requestTypePost = "post";
    public static String requestTypeGet = "get";

}
