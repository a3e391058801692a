package com.dalrevex.gbapp.network;

import com.dalrevex.gbapp.UnionApplication;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.file.Paths;

import stubs.backend.BackendServer;

/** Starts the backend stand-in (stubs/backend) on loopback and points NetworkConfig's host for the run at it. */
public final class TestBackend {

    public static HttpServer start() throws IOException {
        HttpServer server = BackendServer.start(0, Paths.get("stubs/backend/data"));
        NetworkConfig.DEBUG = NetworkConfig.TEST;
        NetworkConfig.TestUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return server;
    }

    public static void stop(HttpServer server) {
        server.stop(0);
        NetworkConfig.DEBUG = UnionApplication.AppRunEnvironment;
    }
}
