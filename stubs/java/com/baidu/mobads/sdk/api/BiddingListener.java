// Stand-in for Baidu's BiddingListener (com.baidu.mobads.sdk.api): the answer to a bidding notice.
package com.baidu.mobads.sdk.api;

import java.util.HashMap;

public interface BiddingListener {
    void onBiddingResult(boolean result, String msg, HashMap<String, Object> extras);
}
