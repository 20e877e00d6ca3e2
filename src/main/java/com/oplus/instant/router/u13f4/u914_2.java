package com.oplus.instant.router.u13f4;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.callback.Callback;
import com.oplus.instant.router.url.UrlCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * Request spec: what a caller fills to make a request.
 */
public class u914_2 {
    /** The "from" JSON of a FromBuilder. */
    String ʜ;
    /** The launch address: scheme, host, path and the address's own query. */
    Map<String, String> ᜐ = new HashMap<>();
    /** The instant app's parameters. */
    Map<String, String> औ = new HashMap<>();
    /** Statistics parameters. */
    Map<String, String> Ᏼ = new HashMap<>();
    /** Extras of the launch Intent. */
    Map<String, String> ₶ = new HashMap<>();
    Callback ᨄ;

    /**
     * @param url the instant app's address, scheme://host/path, with or without a query
     */
    public u914_2 setUrl(String url) {
        for (Map.Entry<String, Object> entry : UrlCodec.parseUrl(url).entrySet()) {
            ᜐ.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return this;
    }

    public u914_2 setFrom(Instant.FromBuilder from) {
        ʜ = from.build();
        return this;
    }

    public u914_2 putParam(String key, String value) {
        औ.put(key, value);
        return this;
    }

    public u914_2 putStat(String key, String value) {
        Ᏼ.put(key, value);
        return this;
    }

    public u914_2 putExtra(String key, String value) {
        ₶.put(key, value);
        return this;
    }

    public u914_2 setCallback(Callback callback) {
        ᨄ = callback;
        return this;
    }

    public Instant.Req build() {
        return new u1a04(this);
    }
}
