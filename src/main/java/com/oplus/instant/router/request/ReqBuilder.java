package com.oplus.instant.router.request;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.url.UrlCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Request builder: what a caller fills to make a request.
 */
public class ReqBuilder {
    /** The "from" JSON of a FromBuilder. */
    String from;
    /** The launch address: scheme, host, path and the address's own query. */
    Map<String, String> address = new HashMap<>();
    /** The instant app's parameters. */
    Map<String, String> params = new HashMap<>();
    /** Statistics parameters. */
    Map<String, String> stat = new HashMap<>();
    /** Extras of the launch Intent. */
    Map<String, String> extras = new HashMap<>();
    Callback callback;

    /**
     * @param url the instant app's address, scheme://host/path, with or without a query
     */
    public ReqBuilder setUrl(String url) {
        for (Map.Entry<String, Object> entry : UrlCodec.parseUrl(url).entrySet()) {
            address.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return this;
    }

    public ReqBuilder setFrom(Instant.FromBuilder from) {
        this.from = from.build();
        return this;
    }

    public ReqBuilder putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ReqBuilder putStat(String key, String value) {
        stat.put(key, value);
        return this;
    }

    public ReqBuilder putExtra(String key, String value) {
        extras.put(key, value);
        return this;
    }

    public ReqBuilder setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    public Instant.Req build() {
        return new ReqImpl(this);
    }
}
