package com.dalrevex.gbapp.jsbridge;

/**
 * H5 通过 callHandler 调用的APP处理者
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
