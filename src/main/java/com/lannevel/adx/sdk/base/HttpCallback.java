package com.lannevel.adx.sdk.base;

/**
 * The answer to one request, delivered on the main looper: the response body on a 2xx status,
 * otherwise the HTTP status (or -1 when no response came) and a message.
 */
public interface HttpCallback {
    void OnSucceed(String data);

    void OnFailed(int code, String error);
}
