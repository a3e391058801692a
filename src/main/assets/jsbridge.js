// 页面与APP的桥：页面调用 WebViewJavascriptBridge.callHandler(handlerName, data, responseCallback)
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var callbacks = {};
    var lastId = 0;
    window.WebViewJavascriptBridge = {
        callHandler: function (handlerName, data, responseCallback) {
            var id = 'cb_' + (++lastId);
            if (typeof responseCallback === 'function') {
                callbacks[id] = responseCallback;
            }
            if (data == null) {
                data = '';
            } else if (typeof data !== 'string') {
                data = JSON.stringify(data);
            }
            window.appBridge.callHandler(handlerName, data, id);
        },
        // APP 回答某次调用（同一调用可回答多次）
        _onAppResponse: function (id, text) {
            var callback = callbacks[id];
            if (callback) {
                callback(text);
            }
        }
    };
    document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));
})();
