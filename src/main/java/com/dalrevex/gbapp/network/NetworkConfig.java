/*
 * Resolves environment-dependent settings from UnionApplication.AppRunEnvironment: the API host, a
 * tenant id and the page URL to show, each through a switch over six environment names. It also
 * keeps shared constants: request outcome codes, user-facing error texts, response status codes
 * and the JSON keys used when reading server replies. Each getter starts from an empty string, so
 * an environment value that matches no case returns "". A null environment value makes each switch
 * throw NullPointerException.
 */
package com.dalrevex.gbapp.network;

import com.dalrevex.gbapp.UnionApplication;

public class NetworkConfig {
    /**
     * Distinct outcome codes 1 to 5; code that tells outcomes apart depends on them not colliding.
     */
    public static final int NETREQUESTSUCCESS = 1;
    public static final int NETREQUESTFailure = 2;
    public static final int NETREQUESTThrowable = 3;
    public static final int NETREQUESTFinish = 4;
    public static final int LOCATIONSUCCESS = 5;
    public static final String NET_CheckNet = "请检查您的网络配置";
    public static final String Net_UnKnow_Host = "网络异常，请重试";
    public static final String NET_JsonFail = "数据解析异常";
    public static final String NET_TimeOut = "网络超时";

    //返回内容 code
    public final static String NET_SUCCESS_STATUS = "0";
    /**
     * Negative codes are kept apart from the success code "0" so a status can be matched as plain
     * text.
     */
    public final static String NET_TIMEOUT_STATUS = "-1";
    public final static String NET_UNKNOWN_HOST_STATUS = "-2";
    public final static String NET_UNKNOWN_ERROR_STATUS = "-3";
    public final static String NET_ANOMALY_STATUS = "-4";
    public final static String NET_WRONG_PARAM_STATUS = "-5";

    //当前运行环境
    static String DEBUG = UnionApplication.AppRunEnvironment;

    /**
     * These names are used as switch case labels, which is why they must stay compile-time
     * constants (static final).
     */
    public static final String LOCAL = "local";
    public static final String TEST = "test";
    public static final String DEV = "dev";
    public static final String PROD = "production";
    public static final String DEMO = "demo";
    public static final String RELEASE = "release";

    /**
     * LocalUrl is read only by backShowAppUrl; getHost gives the LOCAL environment a fixed host
     * literal instead.
     */
    static String LocalUrl = "http://192.168.100.231:8080/app-platform/#/";
    static String TestUrl = "http://dev.example/app-platform/#/";
    static String DevUrl = "http://dev.example/app-platform/#/";
    static String ProURL = "https://prod.example/app-platform/#/";
    static String DemoURL = "http://203.0.113.10:30087/app-platform";
    static String ReleaseUrl = "https://release.example:4437/app-platform/#/";

    //读取环境url 接口使用
    public static String getHost() {
        String host = "";
        // LOCAL and DEMO both map to the same literal host, and TEST and DEV share one URL; for
        // example, "test" returns TestUrl, including its trailing "/#/" path.
        switch (DEBUG) {
            case LOCAL:
                host = "http://203.0.113.10:30087";
                break;
            case TEST:
                host = TestUrl;
                break;
            case DEV:
                host = DevUrl;
                break;
            case DEMO:
                host = "http://203.0.113.10:30087";
                break;
            case PROD:
                host = ProURL;
                break;
            case RELEASE:
                host = ReleaseUrl;
                break;
        }
        return host;
    }

    public static String getTenantId() {
        String str = "";
        // LOCAL and DEV share one tenant id, and DEMO and PROD share another; the ids are returned
        // as strings, not numbers.
        switch (DEBUG) {
            case LOCAL:
                str = "1581845796111032322";
                break;
            case TEST:
                str = "9003101102008090000";
                break;
            case DEV:
                str = "1581845796111032322";
                break;
            case DEMO:
                str = "1586189045076369409";
                break;
            case PROD:
                str = "1586189045076369409";
                break;
            case RELEASE:
                str = "9004401032112200000";
                break;
        }
        return str;
    }

    //返回 展示的 url 地址
    public static String backShowAppUrl() {
        // Differs from getHost only for LOCAL and DEMO, which return LocalUrl and DemoURL here
        // instead of the fixed host literal.
        String host = "";
        switch (DEBUG) {
            case LOCAL:
                host = LocalUrl;
                break;
            case TEST:
                host = TestUrl;
                break;
            case DEV:
                host = DevUrl;
                break;
            case DEMO:
                host = DemoURL;
                break;
            case PROD:
                host = ProURL;
                break;
            case RELEASE:
                host = ReleaseUrl;
                break;
        }
        return host;
    }

    //协议地址
    public static String AgreementUrl = "https://2x.ant.design/components/table-cn/";
    //返回数据时的 code
    public static String codeKey = "code";
    //其它 msg key
    public static String netToastMessageKey = "msg";
    //数据返回 key
    public static String dataKey = "data";
    //请求成功后的 code
    public static String SUCCESS_0 = "0";
    /**
     * Replies count as successful with either "0" or "200", compared as strings; SUCCESS_0 has the
     * same value as NET_SUCCESS_STATUS.
     */
    public static String SUCCESS_200 = "200";
    //token 失效，需要重新登录
    public static String ToLoginStatus = "401";


    //传入 url key
    public static String requestUrl = "requestUrl";
    //返回数据 key
    public static String backData = "backData";

    //application key
    public static String applicationKey = "application";
}
