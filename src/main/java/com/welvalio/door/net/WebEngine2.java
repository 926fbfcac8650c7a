/*
 * Builds, sends and decodes POST requests for the app's server API through Volley, plus salted
 * SHA-256 codes and time-based sequence strings. The top-level request overloads prefix the
 * current base URL and add common fields. They then hand off to overloads that fill a map from a
 * caller Action, log it and attach the account token header. Those call VolleyUtils with decrypt
 * as the body parser. The static block changes process-wide SSL and Volley settings the first time
 * this class is used, so it runs before any request built here.
 */
package com.welvalio.door.net;

import android.text.TextUtils;

import androidx.Action;
import androidx.app.AppLog;
import androidx.net.HttpUtils;
import androidx.security.HashUtils;
import androidx.util.ByteUtils;
import androidx.util.DateUtils;
import androidx.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.VolleyUtils;
import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.util.RsaUtils;
import com.welvalio.door.util.ServerUtils;
import com.welvalio.door.util.UserUtils;

import java.io.OutputStream;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import javax.net.ssl.HttpsURLConnection;

public final class WebEngine2 {
    /**
     * Shared formatter behind timestamp(); the pattern yields a 17-character string of year
     * through milliseconds with no separators.
     */
    private static final SimpleDateFormat _fmt = new SimpleDateFormat("yyyyMMddHHmmssSSS");

    /**
     * 60000 ms timeout, zero retries and a zero backoff multiplier, so each request is tried once
     * and fails after a minute.
     */
    private static final DefaultRetryPolicy RetryPolicy = new DefaultRetryPolicy(60000, 0, 0.0f);

    /**
     * code() uses SALT and pushCode() uses PUSH_SALT, so the same arguments give different digests
     * under each.
     */
    private static final String SALT = "guppy1", PUSH_SALT = "guppy-push-service";

    private static final String TAG = WebEngine2.class.getSimpleName();

    static {
        // The hostname verifier passed here just delegates to the platform default
        // HttpsURLConnection verifier.
        HttpUtils.setDefaultSSL("TLS", (hostname, session) -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session));

        VolleyLog.setTag("Volley");
        VolleyLog.DEBUG = true;
        // Applied to every Volley request before it is queued: sets the one-shot retry policy
        // above and disables response caching.
        VolleyUtils.setGlobalPreHandler((req) -> req.setRetryPolicy(RetryPolicy).setShouldCache(false));
    }

    public static String code(final String... args) {
        return codeWithSalt(SALT, args);
    }

    /**
     * Two-stage hash: SHA-256 of all args concatenated with no separator, hex-encoded, then
     * SHA-256 of salt followed by that hex, hex-encoded again. Null or empty args still produce a
     * digest of whatever StringUtils.toString returns for the joined value.
     */
    public static String codeWithSalt(final String salt, final String... args) {
        final MessageDigest sha256 = HashUtils.getSha256();
        final String argsHex = ByteUtils.toHexString(HashUtils.digest(sha256, StringUtils.toString(StringUtils.join("", args)).getBytes(StringUtils.UTF_8)), true);

        return ByteUtils.toHexString(HashUtils.digest(sha256, (salt + argsHex).getBytes(StringUtils.UTF_8)), true);
    }

    /**
     * Response parser: a body with a non-empty "params" field is RSA-decrypted, URL-decoded as
     * UTF-8 and parsed as clz. Otherwise the whole body is parsed as clz. Any exception is printed
     * and yields null, so listeners must accept a null result.
     */
    private static <T> T decrypt(final String params, final Class<T> clz) throws Exception {
        try {
            String s = JSON.parseObject(params).getString("params");
            if (TextUtils.isEmpty(s)) {
                // Plain JSON response path: the same body text is parsed again directly into the
                // target class.
                return JSON.parseObject(params, clz);
            }

            // 需要进行解析
            return JSON.parseObject(URLDecoder.decode(RsaUtils.decrypt(s), "utf-8"), clz);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Writes apply_time into the caller's map if absent, then RSA-encrypts a sorted query string.
     * For {b=2, a=1} this gives "a=1&apply_time=<timestamp>&b=2&rj_acs". On any failure the
     * returned map is empty rather than null.
     */
    private static Map<String, String> encrypt(final Map<String, String> data) {
        Map<String, String> payload = new HashMap<>();
        try {
            if (!data.containsKey("apply_time")) {
                data.put("apply_time", timestamp());
            }

            StringBuilder paramBuilder = new StringBuilder();
            // TreeSet orders keys lexicographically, so the encrypted string is the same for any
            // map insertion order.
            Set<String> keys = new TreeSet<>(data.keySet());
            Iterator<String> i = keys.iterator();
            while (i.hasNext()) {
                String key = i.next();
                paramBuilder.append(key + "=" + data.get(key) + "&");
            }
            // The constant is appended after the final "&", so the string never ends with a
            // separator.
            paramBuilder.append("rj_acs");
            String params = paramBuilder.toString();

            String encoded = RsaUtils.encrypt(params);
            AppLog.i(TAG, "encoded value: [%s]", encoded);

            payload.put("params", encoded);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Wraps RSA-encrypted text as the JSON object {"params": ...}; returns "" if encryption
     * throws.
     */
    private static String encrypt(final String data) {
        try {
            Map<String, Object> payload = new HashMap<>();
            String encoded = RsaUtils.encrypt(data);
            AppLog.i(TAG, "encoded value: [%s]", encoded);

            payload.put("params", encoded);
            return new JSONObject(payload).toJSONString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String pushCode(final String... args) {
        return codeWithSalt(PUSH_SALT, args);
    }

    /**
     * Posts data as a JSON body. The "token" header is added only when an account token is
     * present, and decrypt turns the response into clz.
     */
    public static <T> Request<T> request(final String url, final Map<String, Object> data, final Class<T> clz, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        String accountToken = UserUtils.getAccountToken();
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(accountToken)) {
            headers.put("token", accountToken);
        }

        return VolleyUtils.request(url, Request.Method.POST, null, headers, "application/json; charset=utf-8", new JSONObject(data).toJSONString(),
                (body) -> WebEngine2.decrypt(body, clz), null, null, listener, errorListener);
    }

    /**
     * Lets the caller fill the map through an Action. If the Action throws, nothing is sent, no
     * listener is called and null is returned, so callers must check for null.
     */
    public static <T> Request<T> request(final String url, final Action<Map<String, Object>> params, final Class<T> clz, final Response.Listener<T> listener, final Response.ErrorListener errorListener) {
        Map<String, Object> data = new HashMap<>();
        try {
            params.call(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        AppLog.i(TAG, "request %s params [%s]", url, JSON.toJSONString(data));
        return request(url, data, clz, listener, errorListener);
    }

    /**
     * Entry point for relative API paths. The caller's Action runs first and the common fields are
     * written afterwards, so they overwrite any caller value under the same key.
     */
    public static Request<AsyncResult> request(final String url, final Action<Map<String, Object>> params, final Response.Listener<AsyncResult> listener, final Response.ErrorListener errorListener) {
        return request(ServerUtils.getCurrentBaseUrl() + url, (payload) -> {
            if (null != params) {
                params.call(payload);
            }

            if (null == payload) {
                throw new AssertionError();
            }
            payload.put("version", "1.0");
            payload.put("productSign", "community");
            payload.put("appSign", "ruishi");
            // applyTime is epoch milliseconds as a decimal string, unlike the formatted
            // timestamp() used by encrypt.
            payload.put("applyTime", Long.toString(System.currentTimeMillis()));
            // A random UUID with its dashes removed leaves 32 hex characters, giving each request
            // a fresh id.
            payload.put("requestId", UUID.randomUUID().toString().replace("-", ""));
        }, AsyncResult.class, listener, errorListener);
    }

    public static Request<AsyncResult> request(final String url, final Action<Map<String, Object>> params, final RequestFuture<AsyncResult> future) {
        // The future serves as both success and error listener, so the caller can block on it for
        // the AsyncResult or the error.
        return request(url, params, future, future);
    }

    /**
     * String-valued variant: data and the OutputStream-writing Action go to VolleyUtils'
     * form/stream overload with the same token header and decrypt parser.
     */
    public static <T> Request<T> request(final String url, final Map<String, String> data, final Action<OutputStream> paramsCall, final Class<T> clz, final RequestFuture<T> future) {
        String accountToken = UserUtils.getAccountToken();
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(accountToken)) {
            headers.put("token", accountToken);
        }

        return VolleyUtils.request(url, data, headers, paramsCall, (body) -> WebEngine2.decrypt(body, clz), null, null, future);
    }

    /**
     * If the Action throws, null is returned and the future is never completed, so waiting on it
     * would not end through this path.
     */
    public static <T> Request<T> request(final String url, final Action<Map<String, String>> params, final Action<OutputStream> paramsCall, final Class<T> clz, final RequestFuture<T> future) {
        Map<String, String> data = new HashMap<>();
        try {
            params.call(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        AppLog.i(TAG, "request %s params [%s]", url, JSON.toJSONString(data));
        return request(url, data, paramsCall, clz, future);
    }

    /**
     * Same common fields and overwrite order as the listener variant, but the values are stored in
     * a map of strings.
     */
    public static Request<AsyncResult> request(final String url, final Action<Map<String, String>> params, final Action<OutputStream> paramsCall, final RequestFuture<AsyncResult> future) {
        return request(ServerUtils.getCurrentBaseUrl() + url, (payload) -> {
            if (null != params) {
                params.call(payload);
            }

            if (null == payload) {
                throw new AssertionError();
            }
            payload.put("version", "1.0");
            payload.put("productSign", "community");
            payload.put("appSign", "ruishi");
            payload.put("applyTime", Long.toString(System.currentTimeMillis()));
            payload.put("requestId", UUID.randomUUID().toString().replace("-", ""));
        }, paramsCall, AsyncResult.class, future);
    }

    /**
     * Synchronous form: returns the decoded object itself rather than a Request, so it should not
     * be called where blocking matters.
     */
    public static <T> T request(final String url, final Map<String, Object> data, final Class<T> clz) {
        String accountToken = UserUtils.getAccountToken();
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(accountToken)) {
            headers.put("token", accountToken);
        }

        return VolleyUtils.request(url, Request.Method.POST, null, headers, "application/json; charset=utf-8", new JSONObject(data).toJSONString(),
                (body) -> WebEngine2.decrypt(body, clz), null, null);
    }

    /**
     * Returns null both when the Action throws and when decrypt fails, so the two cases cannot be
     * told apart from the result.
     */
    public static <T> T request(final String url, final Action<Map<String, Object>> params, final Class<T> clz) {
        Map<String, Object> data = new HashMap<>();
        try {
            params.call(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        AppLog.i(TAG, "request %s params [%s]", url, JSON.toJSONString(data));
        return request(url, data, clz);
    }

    /**
     * Synchronous counterpart of the listener entry point, with the base URL prefix and the same
     * common fields.
     */
    public static AsyncResult request(final String url, final Action<Map<String, Object>> params) {
        return request(ServerUtils.getCurrentBaseUrl() + url, (payload) -> {
            if (null != params) {
                params.call(payload);
            }

            if (null == payload) {
                throw new AssertionError();
            }
            payload.put("version", "1.0");
            payload.put("productSign", "community");
            payload.put("appSign", "ruishi");
            payload.put("applyTime", Long.toString(System.currentTimeMillis()));
            payload.put("requestId", UUID.randomUUID().toString().replace("-", ""));
        }, AsyncResult.class);
    }

    public static String sequence(final long ts) {
        return sequence("yyyyMMddHHmmssSSS", ts);
    }

    /**
     * Concatenates "a", the formatted time and the current account id. With the default pattern
     * this is "a" + 17 digits + id.
     */
    public static String sequence(final String formatter, final long ts) {
        StringBuilder s = new StringBuilder("a");
        s.append(DateUtils.format(formatter, ts));
        s.append(UserUtils.getAccountId());

        return s.toString();
    }

    public static String sequence() {
        return sequence("yyyyMMddHHmmssSSS", System.currentTimeMillis());
    }

    /**
     * Uses the single shared _fmt instance, so every call yields the same 17-digit layout.
     */
    public static String timestamp() {
        return _fmt.format(new Date(System.currentTimeMillis()));
    }
}
