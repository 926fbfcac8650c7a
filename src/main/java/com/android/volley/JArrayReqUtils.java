/*
 * Gives JSONArray-typed entry points to VolleyUtils.request: every overload forwards all its
 * arguments unchanged and adds JSONArray::new, the constructor reference for the result type, just
 * after the body argument. The overloads form four groups by body: raw bytes or a String, each
 * with a requestPropertyKey, then a JSONObject, then a write action with no method argument.
 * Within each group, two overloads return the built Request, one taking a success and fail
 * listener pair and one taking a RequestFuture. The other two return a JSONArray, one of them with
 * a timeout and unit.
 */
package com.android.volley;

import androidx.Action;
import androidx.Func;

import com.android.volley.toolbox.RequestFuture;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static methods and no state, so callers use it without an instance.
 */
@SuppressWarnings({"unused", "ConstantConditions", "FieldCanBeLocal"})
public final class JArrayReqUtils {
    // Byte group with listeners: method, requestPropertyKey and bytes pass through as given, and
    // success and fail are handed on to VolleyUtils together.
    public static Request<JSONArray> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final Response.Listener<JSONArray> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONArray::new, before, after, success, fail);
    }

    // Byte group with a RequestFuture in place of the listener pair; the caller can block on that
    // future to read the JSONArray.
    public static Request<JSONArray> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final RequestFuture<JSONArray> response) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONArray::new, before, after, response);
    }

    // Byte group without listener or future: the caller gets back the JSONArray that VolleyUtils
    // returns rather than a Request.
    public static JSONArray request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONArray::new, before, after);
    }

    // Adds timeout and unit, which travel as a pair, so 10 with TimeUnit.SECONDS and 10000 with
    // TimeUnit.MILLISECONDS describe the same span.
    public static JSONArray request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final byte[] bytes, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, bytes, JSONArray::new, before, after, timeout, unit);
    }

    // String group: the same shape as the byte group, with the body supplied as text.
    public static Request<JSONArray> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final Response.Listener<JSONArray> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONArray::new, before, after, success, fail);
    }

    // String body with the result delivered to a RequestFuture.
    public static Request<JSONArray> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final RequestFuture<JSONArray> response) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONArray::new, before, after, response);
    }

    // String body returning the JSONArray itself.
    public static JSONArray request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONArray::new, before, after);
    }

    // String body returning the JSONArray, with the timeout pair forwarded.
    public static JSONArray request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final String requestPropertyKey, final String body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, method, params, headers, requestPropertyKey, body, JSONArray::new, before, after, timeout, unit);
    }

    // JSONObject group: it takes no requestPropertyKey, so the JSON body follows headers directly.
    public static Request<JSONArray> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final Response.Listener<JSONArray> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, method, params, headers, body, JSONArray::new, before, after, success, fail);
    }

    // JSONObject body, with the result routed into the given future.
    public static Request<JSONArray> request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final RequestFuture<JSONArray> response) {
        return VolleyUtils.request(url, method, params, headers, body, JSONArray::new, before, after, response);
    }

    // JSONObject body; the return value is the JSONArray from VolleyUtils.
    public static JSONArray request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after) {
        return VolleyUtils.request(url, method, params, headers, body, JSONArray::new, before, after);
    }

    // JSONObject body plus timeout and unit.
    public static JSONArray request(final String url, final int method, final Map<String, String> params, final Map<String, String> headers, final JSONObject body, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, method, params, headers, body, JSONArray::new, before, after, timeout, unit);
    }

    // Write group: there is no method argument, and the body comes from write, an Action over an
    // OutputStream, instead of a ready value.
    public static Request<JSONArray> request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final Response.Listener<JSONArray> success, final Response.ErrorListener fail) {
        return VolleyUtils.request(url, params, headers, write, JSONArray::new, before, after, success, fail);
    }

    // Passes the same future in two argument positions, whereas the other future overloads pass it
    // once.
    public static Request<JSONArray> request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final RequestFuture<JSONArray> response) {
        return VolleyUtils.request(url, params, headers, write, JSONArray::new, before, after, response, response);
    }

    // Write action with the JSONArray returned directly.
    public static JSONArray request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after) {
        return VolleyUtils.request(url, params, headers, write, JSONArray::new, before, after);
    }

    // Write action with the timeout pair; the other three groups offer the same four shapes.
    public static JSONArray request(final String url, final Map<String, String> params, final Map<String, String> headers, final Action<OutputStream> write, final Func<Request<JSONArray>, Boolean> before, final Func<Request<JSONArray>, Request<JSONArray>> after, final long timeout, final TimeUnit unit) {
        return VolleyUtils.request(url, params, headers, write, JSONArray::new, before, after, timeout, unit);
    }
}
