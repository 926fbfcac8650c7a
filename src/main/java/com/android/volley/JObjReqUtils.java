/*
 * Mirrors the JSONArray helpers for JSONObject results. Each overload forwards its arguments in
 * order to the matching VolleyUtils.request and supplies JSONObject::new as the extra constructor
 * reference, placed right after the body. Sixteen overloads cover four body kinds: bytes and
 * String, each paired with requestPropertyKey, a JSONObject body, and a write action that omits
 * the method. For each body kind, the caller either passes listeners or a RequestFuture and gets
 * the Request back, or gets the JSONObject back, optionally with a timeout and unit.
 */
package com.android.volley;

import androidx.Action;
import androidx.Func;

import com.android.volley.toolbox.RequestFuture;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Static methods only; nothing is stored between calls.
 */
@SuppressWarnings({"unused", "ConstantConditions", "FieldCanBeLocal"})
public final class JObjReqUtils {
    // Bytes body with a listener pair; the Request from VolleyUtils is returned so the caller can
    // hold on to it.
    public static Request<JSONObject> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final Response.Listener<JSONObject> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONObject::new, before, after, success, fail);
    }

    // Bytes body whose outcome lands in the supplied RequestFuture; a Volley RequestFuture is
    // itself both listeners, so no separate ones are passed.
    public static Request<JSONObject> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final RequestFuture<JSONObject> response) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONObject::new, before, after, response);
    }

    // Bytes body; returns the JSONObject value instead of the Request.
    public static JSONObject request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONObject::new, before, after);
    }

    // Bytes body with timeout and unit forwarded together, so 2 with TimeUnit.MINUTES is the same
    // span as 120 with TimeUnit.SECONDS.
    public static JSONObject request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONObject::new, before, after, timeout, unit);
    }

    // String body with listeners; the same four shapes as the bytes overloads follow.
    public static Request<JSONObject> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final Response.Listener<JSONObject> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONObject::new, before, after, success, fail);
    }

    // String body whose result goes into a RequestFuture.
    public static Request<JSONObject> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final RequestFuture<JSONObject> response) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONObject::new, before, after, response);
    }

    // String body; the value is returned directly.
    public static JSONObject request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONObject::new, before, after);
    }

    // String body; the value is returned and the timeout pair is forwarded.
    public static JSONObject request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONObject::new, before, after, timeout, unit);
    }

    // JSONObject body and JSONObject result; requestPropertyKey is not part of this group, so body
    // sits right after headers.
    public static Request<JSONObject> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final Response.Listener<JSONObject> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, method, params, headers, body, JSONObject::new, before, after, success, fail);
    }

    // JSONObject body, with the result delivered through a future.
    public static Request<JSONObject> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final RequestFuture<JSONObject> response) {
        return VolleyUtils.request(url, method, params, headers, body, JSONObject::new, before, after, response);
    }

    // JSONObject body; returns the JSONObject that VolleyUtils yields.
    public static JSONObject request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after) {
        return VolleyUtils.request(url, method, params, headers, body, JSONObject::new, before, after);
    }

    // JSONObject body with a timeout pair.
    public static JSONObject request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, method, params, headers, body, JSONObject::new, before, after, timeout, unit);
    }

    // Write group: method is absent from the arguments, and write is typed as an Action over an
    // OutputStream rather than a ready body.
    public static Request<JSONObject> request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final Response.Listener<JSONObject> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, params, headers, write, JSONObject::new, before, after, success, fail);
    }

    // response is forwarded twice, filling two consecutive positions in the VolleyUtils call.
    public static Request<JSONObject> request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final RequestFuture<JSONObject> response) {
        return VolleyUtils.request(url, params, headers, write, JSONObject::new, before, after, response, response);
    }

    // Write group returning the JSONObject directly.
    public static JSONObject request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after) {
        return VolleyUtils.request(url, params, headers, write, JSONObject::new, before, after);
    }

    // Write group returning the JSONObject, with timeout and unit forwarded as a pair.
    public static JSONObject request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONObject>, Boolean> before, final Func<Request<JSONObject>, Request<JSONObject>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, params, headers, write, JSONObject::new, before, after, timeout, unit);
    }

}
