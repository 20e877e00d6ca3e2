package com.oplus.instant.router.callback;

import java.util.Map;

/**
 * Receives the platform's answer to a request: the request's values and the result row that
 * ResultExtractor read.
 */
public interface Callback {
    void onResponse(Map<String, Object> params, Map<String, Object> result);
}
