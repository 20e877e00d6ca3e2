package com.oplus.instant.router.url;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.instant.router.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 编码URL工具类
 *
 */
public class UrlCodec {

    /**
     * encode value
     * @param val the value
     * @return the encoded value
     */
    private static String encodeValue(Object val) {
        if (null != val) {
            try {
                // A null value yields an empty string; URLEncoder turns a space into '+', so "a b"
                // becomes "a+b".
                return URLEncoder.encode(val.toString(), "utf-8");
            } catch (UnsupportedEncodingException ex) {
                Logger.e("OapsParser", ex);
                return val.toString();
            }
        }
        return "";
    }

    /**
     * Build an invoking URL.<p/>
     * e.g. scheme://host/path?key1=val1&key2=val2
     * @param params the URL parameters
     * @return the invoking URL string
     */
    public static String buildUrl(Map<String, Object> params) {
        // Copied so that the removals below leave the caller's map untouched.
        Map<String, Object> map = new HashMap<>();
        map.putAll(params);

        // All three parts are required; missing any gives "".
        if (!map.containsKey("scheme") || !map.containsKey("host") || !map.containsKey("path")) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Path is appended right after host, so it should begin with '/', e.g. host "app" and path
        // "/p" give "app/p".
        sb.append(map.remove("scheme"))
            .append("://")
            .append(map.remove("host"))
            .append(map.remove("path"));

        if (map.size() > 0) {
            sb.append("?");
            for (String key : map.keySet()) {
                // The first pair follows '?' directly and later ones get '&', e.g. {id=7, n=x}
                // becomes "?id=7&n=x" in HashMap order; keys are not encoded.
                char lastCh = sb.charAt(sb.length() - 1);
                if (lastCh != '?') {
                    sb.append("&");
                }
                sb.append(key)
                        .append("=")
                        .append(encodeValue(map.get(key)));
            }
        }
        return sb.toString();
    }

    /**
     * Parse an invoking URL.<p/>
     * e.g. scheme://host/path?key1=val1&key2=val2
     * @param url the invoking URL
     * @return the parameters map
     */
    public static Map<String, Object> parseUrl(String url) {
        Map<String, Object> map = new HashMap<>();
        if (TextUtils.isEmpty(url)) {
            return map;
        }

        Uri uri = Uri.parse(url);
        // A URL lacking scheme, host or path yields an empty map, not a partial one.
        if (uri == null || TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost()) || TextUtils.isEmpty(uri.getPath())) {
            return map;
        }

        map.put("scheme", uri.getScheme());
        map.put("host", uri.getHost());
        map.put("path", uri.getPath());

        Set<String> queryParams = uri.getQueryParameterNames();
        if (queryParams != null && !queryParams.isEmpty()) {
            Iterator<String> it = queryParams.iterator();
            while (it.hasNext()) {
                String key = it.next();
                if (!TextUtils.isEmpty(key)) {
                    // For a repeated key only the first value is kept.
                    map.put(key, uri.getQueryParameter(key));
                }
            }
        }
        return map;
    }

}
