package com.velvivex.ksing.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class KURL {

    /**
     * Appends the parameters to url as a query ("?" first, "&" when url already has one). With
     * encode, each value is URL-encoded (UTF-8).
     */
    public static String urlEncode(String url, Map<String, String> params, boolean encode) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (query.length() > 0) {
                query.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            if (encode) {
                try {
                    value = URLEncoder.encode(value, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is always there
                }
            }
            query.append(entry.getKey()).append('=').append(value);
        }
        return urlEncode(url, query.toString());
    }

    public static String urlEncode(String url, String query) {
        if (query == null || query.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + query;
    }
}
