/*
 * Thin static wrappers that forward to WebEngine2, plus a request form that adds apply_time and
 * code to the query of the full url. Callers take the timestamp and code from here and must reuse
 * that same pair in the body.
 */
package com.welvalio.door.net;

import androidx.Action;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.util.ServerUtils;

import java.util.Map;

/**
 * The legacy, signed engine (push registration, door sequences). It shares WebEngine2's
 * transport, clock and hashes; its bodies carry no common fields, and each request is signed by
 * apply_time and code in the query, which the server checks against the body.
 */
public final class WebEngine {
    public static String pushCode(final String... args) {
        return WebEngine2.pushCode(args);
    }

    /**
     * The caller computes the timestamp and code once and puts the same pair into the body, so
     * both copies stay in step.
     */
    public static Request<AsyncResult> request(final String path, final Action<Map<String, Object>> params, final String timestamp, final String code, final RequestFuture<AsyncResult> future) {
        // Timestamp and code are joined into the url as given, so they must already be url-safe.
        // AsyncResult.class parses the envelope, and the future serves as both the success and the
        // error listener.
        return WebEngine2.request(ServerUtils.getCurrentBaseUrl() + path + "?apply_time=" + timestamp + "&code=" + code, params, AsyncResult.class, future, future);
    }

    /**
     * "a", the 17-digit time and the account id, e.g. "a20240102030405006" + id; it ties an open
     * request to the result fetched later.
     */
    public static String sequence() {
        return WebEngine2.sequence();
    }

    public static String timestamp() {
        return WebEngine2.timestamp();
    }
}
