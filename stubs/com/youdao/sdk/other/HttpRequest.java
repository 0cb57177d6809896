// Stand-in for the Youdao ad SDK's HttpRequest (the SDK can't be had here): a request sent by
// HttpClient, with the callback that gets its response.
package com.youdao.sdk.other;

public class HttpRequest {
    public interface ResponseCallback {
        /** Called on the main thread; response is null when the request failed. */
        void onResponse(String url, HttpResponse response);
    }

    final ResponseCallback callback;

    public HttpRequest(ResponseCallback callback) {
        this.callback = callback;
    }
}
