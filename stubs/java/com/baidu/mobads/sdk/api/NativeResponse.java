// Stand-in for Baidu's NativeResponse (com.baidu.mobads.sdk.api): one self-render feed ad, with its price and bidding notices.
package com.baidu.mobads.sdk.api;

public class NativeResponse extends BaiduAd {
    NativeResponse(String placeId) {
        super(placeId);
    }
}
