package com.lannevel.adx.sdk.base;

import okhttp3.RequestBody;

/**
 * The ADX server's endpoints. Each call posts its body (JSON whose "data" is AesParser text) and
 * answers through {@link HttpHelper.Call#enqueue(HttpCallback)}.
 */
public interface ConfmeInterface {
    /** SLS log credentials. */
    HttpHelper.Call getSlsConfme(RequestBody body);

    /** An SLS error report. */
    HttpHelper.Call getSlsErrorReport(RequestBody body);

    /** The ad config ({@link com.lannevel.adx.sdk.entity.AdSetting}). */
    HttpHelper.Call getAdSetting(RequestBody body);

    /** Own ads for a slot. */
    HttpHelper.Call getAd(RequestBody body);

    /** An event report. */
    HttpHelper.Call reportEvent(RequestBody body);
}
