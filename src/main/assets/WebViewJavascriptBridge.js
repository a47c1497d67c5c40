// Defines window.WebViewJavascriptBridge: callHandler(name, data, callback) sends
// {"handlerName", "data", "callbackId"} to the native BridgeWebView through AndroidBridge;
// native replies arrive in _handleMessageFromNative({"responseId", "responseData"}).
(function () {
    if (window.WebViewJavascriptBridge) {
        return;
    }
    var responseCallbacks = {};
    var uniqueId = 1;

    function callHandler(handlerName, data, responseCallback) {
        var message = {handlerName: handlerName, data: data};
        if (responseCallback) {
            var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();
            responseCallbacks[callbackId] = responseCallback;
            message.callbackId = callbackId;
        }
        window.AndroidBridge.callFromH5(encodeURIComponent(JSON.stringify(message)));
    }

    function _handleMessageFromNative(messageJSON) {
        var message = JSON.parse(messageJSON);
        var callback = responseCallbacks[message.responseId];
        if (callback) {
            callback(message.responseData);
            delete responseCallbacks[message.responseId];
        }
    }

    window.WebViewJavascriptBridge = {
        callHandler: callHandler,
        _handleMessageFromNative: _handleMessageFromNative
    };
    var readyEvent = document.createEvent('Events');
    readyEvent.initEvent('WebViewJavascriptBridgeReady');
    document.dispatchEvent(readyEvent);
})();
