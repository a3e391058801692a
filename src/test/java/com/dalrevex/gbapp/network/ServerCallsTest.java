package com.dalrevex.gbapp.network;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dalrevex.gbapp.UnionApplication;
import com.dalrevex.gbapp.base.AppConfig;
import com.dalrevex.gbapp.mvp.imp.PresentImp;
import com.dalrevex.gbapp.mvp.imp.ViewImp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedLooper;

import java.net.InetSocketAddress;
import java.util.List;

import static com.dalrevex.gbapp.network.AllRequestApplication.*;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ServerCallsTest {
    private List<Object> told;
    private final PresentImp presentImp = new PresentImp(new ViewImp() {
        public void showProgressDialog() {}

        public void dismissProgressDialog() {}

        public void showToast(String message) {}

        public void enterLoginPageActivity() {
            told = asList("login");
        }

        public void doAfterRequestSuccess(String api, String data) {
            told = asList(api, data);
        }

        public void doAfterRequestFail(String api, Object code, String msg) {
            told = asList(api, code, msg);
        }
    });

    @After
    public void tearDown() {
        NetworkConfig.DEBUG = UnionApplication.AppRunEnvironment;
    }

    @Test
    public void backendCalls() throws Exception {
        HttpServer backend = TestBackend.start();
        MessageInfo tenant = new MessageInfo("tenantId", AppConfig.TenantId);
        String tabs = (String) send("tok", getBottomButtonApi, tenant, new MessageInfo(requestType, requestTypeGet)).get(1);
        assertEquals(asList("首页", "资讯", "活动", "我的"), JSON.parseArray(tabs).stream().map(t -> ((JSONObject) t).get("name")).toList());
        // no requestType: GET without the token
        assertEquals(asList("login"), send("tok", getBottomButtonApi, tenant));
        String update = (String) send("", getAppUpdateApi, new MessageInfo("version", 6)).get(1);
        assertEquals(NetworkConfig.getHost() + "files/app-release.apk", JSON.parseObject(update).get("updateUrl"));
        assertEquals(asList(getAppUpdateApi, null), send("", getAppUpdateApi, new MessageInfo("version", 7)));
        backend.stop(0);
        assertEquals(asList(getAppUpdateApi, NetworkConfig.NET_UNKNOWN_HOST_STATUS, NetworkConfig.Net_UnKnow_Host),
                send("", getAppUpdateApi, new MessageInfo("version", 6)));
        // the demo environment calls the server of its pages
        NetworkConfig.DEBUG = NetworkConfig.DEMO;
        assertEquals(Uri.parse(NetworkConfig.backShowAppUrl()).getAuthority(), Uri.parse(NetworkConfig.getHost()).getAuthority());
    }

    @Test
    public void postJsonAndOtherCodes() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[] seen = new String[1];
        server.createContext("/", ex -> {
            var headers = ex.getRequestHeaders();
            seen[0] = ex.getRequestMethod() + " " + headers.getFirst("token") + " " + headers.getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8);
            byte[] body = (ex.getRequestURI().getPath().endsWith("save") ? "{\"code\":\"200\",\"data\":{\"id\":7}}"
                    : "{\"code\":\"500\",\"msg\":\"服务忙\"}").getBytes(UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        NetworkConfig.DEBUG = NetworkConfig.TEST;
        NetworkConfig.TestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try {
            assertEquals(asList("api/save", "{\"id\":7}"), send("tok", "api/save",
                    new MessageInfo("name", "张三"), new MessageInfo(requestType, requestTypePost)));
            assertEquals("POST tok application/json; charset=utf-8 {\"name\":\"张三\"}", seen[0]);
            assertEquals(asList("api/busy", "500", "服务忙"), send("tok", "api/busy"));
        } finally {
            server.stop(0);
        }
    }

    // as a screen sends; waits for the answer
    private List<Object> send(String token, String api, MessageInfo... infos) {
        told = null;
        presentImp.sendRequest(token, api, false, infos);
        ShadowPausedLooper looper = Shadow.extract(Looper.getMainLooper());
        for (int i = 0; told == null && i < 100; i++) {
            looper.poll(100);
            looper.idle();
        }
        return told;
    }
}
