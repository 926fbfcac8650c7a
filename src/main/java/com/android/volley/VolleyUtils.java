/*
 * Wraps one shared Volley request queue with helpers that build, screen, adjust and enqueue
 * requests, and can wait for their results. Each public request overload funnels into one of two
 * builders, which create an anonymous Request whose response text is handed to a caller-supplied
 * parser. The built request then goes through request(Request, filter, preHandler): a global
 * filter and a per-call filter must both accept it, then a global and a per-call pre-handler may
 * replace it, and only then is it added to the queue. Overloads taking a RequestFuture, or none,
 * block or time out through get().
 */
package com.android.volley;

import android.text.TextUtils;

import androidx.Action;
import androidx.Func;
import androidx.content.ContextUtils;
import androidx.net.MultiPartUtils;
import androidx.util.StringUtils;

import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

@SuppressWarnings({"FieldCanBeLocal", "unused", "UnusedReturnValue"})
public final class VolleyUtils {
    // Created once when the class loads, from the application context; Volley.newRequestQueue
    // already starts the queue, so start() is only needed after stop().
    private final static RequestQueue _queue = Volley.newRequestQueue(ContextUtils.getAppContext());
    // Public and also settable through the synchronized setter; when non-null it runs before every
    // per-call filter and can veto any request.
    public static Func<Request<?>, Boolean> globalFilter;
    // Runs before any per-call pre-handler, and its returned request replaces the one built by the
    // caller.
    public static Func<Request<?>, Request<?>> globalPreHandler;

    @SuppressWarnings("unchecked")
    public static <T extends Request> T add(final T request) {
        if (request == null) return null;
        // RequestQueue.add hands back the same request it was given, so the cast restores the
        // caller's concrete subtype.
        return (T) _queue.add(request);
    }

    public static void cancelAll(final Object tag) {
        // A null tag is ignored here instead of being passed on to the queue.
        if (tag == null) return;
        _queue.cancelAll(tag);
    }

    public static void cancelAll(final RequestQueue.RequestFilter filter) {
        if (filter == null) return;
        _queue.cancelAll(filter);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> boolean filter(final Request<T> request, final Func<Request<T>, Boolean> filter) {
        try {
            // Order matters: the global filter is asked first, so a global rejection means the
            // per-call filter is never called.
            if (globalFilter != null && !globalFilter.call((Request) request)) return false;
            if (filter != null && !filter.call(request)) return false;

            // Both filters are optional; with neither set every request passes.
            return true;
        } catch (Exception exception) {
            exception.printStackTrace();
            // A filter that throws counts as a rejection, so the request is not enqueued.
            return false;
        }
    }

    public static void finish(final Request request) {
        if (request == null) return;
        // The class sits in Volley's own package so it can reach this queue method, which is not
        // public outside it.
        _queue.finish(request);
    }

    public static <T> T get(final RequestFuture<T> future) {
        try {
            // Blocks until the request succeeds or fails; an error response surfaces as an
            // exception from the future.
            return future.get();
        } catch (Exception exception) {
            exception.printStackTrace();
            // Null therefore stands for failure, interruption, or a parser that itself returned
            // null; callers cannot tell these apart.
            return null;
        }
    }

    public static <T> T get(final RequestFuture<T> future, final long timeout, final TimeUnit unit) {
        try {
            // Same as the untimed form, but a timeout also lands in the catch and yields null.
            return future.get(timeout, unit);
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static RequestQueue getRequestQueue() {
        return _queue;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> Request<T> preHandle(final Request<T> request, final Func<Request<T>, Request<T>> preHandler) {
        try {
            var result = request;
            // The global pre-handler sees the raw request; its output, not the original, is what
            // the per-call pre-handler receives.
            if (globalPreHandler != null) result = (Request) globalPreHandler.call((Request) result);
            if (preHandler != null) result = preHandler.call(result);

            return result;
        } catch (Exception exception) {
            exception.printStackTrace();
            // If either pre-handler throws, any replacement made by the global one is dropped and
            // the untouched original is enqueued.
            return request;
        }
    }

    public static <T> Request<T> request(final Request<T> request, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler) {
        // Filtering runs on the request as built, before pre-handling, so a pre-handler cannot
        // rescue a request a filter rejected.
        if (!filter(request, filter)) return null;

        return _queue.add(preHandle(request, preHandler));
    }

    public static <T> Request<T> request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final byte[] payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final Response.Listener<T> responseListener, final Response.ErrorListener failListener) {
        // An empty url or missing parser yields null without enqueuing anything, which the
        // blocking overloads treat as no result.
        if (TextUtils.isEmpty(url) || parser == null) return null;

        // The anonymous request captures every argument; the getters below consult them each time
        // Volley asks, falling back to base Request behaviour when one is null or empty.
        Request<T> request = new Request<T>(method, url, failListener) {
            @Override
            protected void deliverResponse(final T response) {
                // A null listener simply drops successful results; errors still go to failListener
                // through the base class.
                if (responseListener == null) return;
                else responseListener.onResponse(response);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // With no payload the base getBody encodes the map from getParams as a form body,
                // so get then travels in the body rather than the URL.
                return payload == null ? super.getBody() : payload;
            }

            @Override
            public String getBodyContentType() {
                return TextUtils.isEmpty(contentType) ? super.getBodyContentType() : contentType;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? super.getHeaders() : headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // Returns the caller's map as form parameters; a null map leaves the base getBody
                // with nothing to encode.
                return get;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the response Content-Type header, defaulting to UTF-8
                    // when the header names none.
                    final var data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    // The parser's output becomes the result, and cache metadata is taken from the
                    // response headers so Volley's cache can reuse it.
                    return Response.success(parser.call(data), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    // Any failure, including one thrown by the parser, becomes an error response,
                    // which Volley routes to the error listener instead of deliverResponse.
                    return Response.error(new VolleyError(exception));
                }
            }
        };

        return request(request, filter, preHandler);
    }

    public static <T> Request<T> request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final byte[] payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final RequestFuture<T> futureRequest) {
        // A RequestFuture implements both listener interfaces, so the same object receives either
        // the result or the error.
        return request(url, method, get, headers, contentType, payload, parser, filter, preHandler, futureRequest, futureRequest);
    }

    public static <T> T request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final byte[] payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler) {
        final var futureRequest = RequestFuture.<T>newFuture();
        // Returns null at once when the request was rejected or invalid, instead of waiting on a
        // future that will never complete.
        if (request(url, method, get, headers, contentType, payload, parser, filter, preHandler, futureRequest, futureRequest) == null) return null;
        return get(futureRequest);
    }

    public static <T> T request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final byte[] payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final long timeout, final TimeUnit unit) {
        final var futureRequest = RequestFuture.<T>newFuture();
        // The enqueue result is not checked here, so a rejected request leaves the future
        // unfinished and the timed get returns null only once the timeout passes.
        request(url, method, get, headers, contentType, payload, parser, filter, preHandler, futureRequest, futureRequest);
        return get(futureRequest, timeout, unit);
    }

    public static <T> Request<T> request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final String payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final Response.Listener<T> responseListener, final Response.ErrorListener failListener) {
        // The text is encoded as UTF-8; a null string stays null so the byte overload falls back
        // to form parameters.
        return request(url, method, get, headers, contentType, payload == null ? null : payload.getBytes(StringUtils.UTF_8), parser, filter, preHandler, responseListener, failListener);
    }

    public static <T> Request<T> request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final String payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final RequestFuture<T> futureRequest) {
        return request(url, method, get, headers, contentType, payload, parser, filter, preHandler, futureRequest, futureRequest);
    }

    public static <T> T request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final String payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler) {
        final var futureRequest = RequestFuture.<T>newFuture();
        if (request(url, method, get, headers, contentType, payload, parser, filter, preHandler, futureRequest, futureRequest) == null) return null;
        return get(futureRequest);
    }

    public static <T> T request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final String contentType, final String payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final long timeout, final TimeUnit unit) {
        final var futureRequest = RequestFuture.<T>newFuture();
        request(url, method, get, headers, contentType, payload, parser, filter, preHandler, futureRequest, futureRequest);
        return get(futureRequest, timeout, unit);
    }

    public static <T> Request<T> request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final JSONObject payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final Response.Listener<T> responseListener, final Response.ErrorListener failListener) {
        // Content type is fixed to JSON; for example {"a":1} is sent as the UTF-8 bytes of its
        // toString form.
        return request(url, method, get, headers, "application/json; charset=utf-8", payload == null ? null : payload.toString().getBytes(StringUtils.UTF_8), parser, filter, preHandler, responseListener, failListener);
    }

    public static <T> Request<T> request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final JSONObject payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final RequestFuture<T> futureRequest) {
        // Delegates to the JSON listener overload above, with the future acting as both listeners.
        return request(url, method, get, headers, payload, parser, filter, preHandler, futureRequest, futureRequest);
    }

    public static <T> T request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final JSONObject payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler) {
        final var futureRequest = RequestFuture.<T>newFuture();
        // Null means the request never reached the queue, so there is nothing to wait for.
        if (request(url, method, get, headers, payload, parser, filter, preHandler, futureRequest, futureRequest) == null) return null;
        return get(futureRequest);
    }

    public static <T> T request(final String url, final int method, final Map<String, String> get, final Map<String, String> headers, final JSONObject payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final long timeout, final TimeUnit unit) {
        final var futureRequest = RequestFuture.<T>newFuture();
        // As with the other timed overloads, a rejected request is only noticed when the timeout
        // expires.
        request(url, method, get, headers, payload, parser, filter, preHandler, futureRequest, futureRequest);
        return get(futureRequest, timeout, unit);
    }

    // Multipart builder: the method is always POST, and the payload action supplies the parts
    // written through MultiPartUtils.
    public static <T> Request<T> request(final String url, final Map<String, String> get, final Map<String, String> headers, final Action<OutputStream> payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final Response.Listener<T> responseListener, final Response.ErrorListener failListener) {
        if (TextUtils.isEmpty(url) || parser == null) return null;

        Request<T> request = new Request<T>(Request.Method.POST, url, failListener) {
            // The boundary bytes are turned into text with the platform default charset and placed
            // in the Content-Type header.
            private final String ContentType = "multipart/form-data; boundary=" + new String(MultiPartUtils.MULTIPART_BOUNDARY);
            // Built once, while the request object is constructed, so the parts are written before
            // filters run and even if the request is later rejected.
            private final byte[] Body = payload == null ? null : MultiPartUtils.writeParts(MultiPartUtils.MULTIPART_BOUNDARY, payload);

            @Override
            protected void deliverResponse(final T response) {
                if (responseListener == null) return;
                else responseListener.onResponse(response);
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // Returns the prepared multipart bytes; with no payload the base body,
                    // form-encoded from get, is sent instead.
                    if (Body != null) return Body;
                } catch (final Exception exception) {
                    exception.printStackTrace();
                }
                return super.getBody();
            }

            @Override
            public String getBodyContentType() {
                // The multipart content type is declared only when a multipart body exists,
                // keeping header and body consistent.
                return Body == null ? super.getBodyContentType() : ContentType;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers == null ? super.getHeaders() : headers;
            }

            @Override
            protected Map<String, String> getParams() {
                return get;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    final var data = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
                    // Parsing works exactly as in the byte-payload builder: charset from headers,
                    // parser output as result, cache entry from headers.
                    return Response.success(parser.call(data), HttpHeaderParser.parseCacheHeaders(response));
                } catch (Exception exception) {
                    exception.printStackTrace();
                    return Response.error(new VolleyError(exception));
                }
            }
        };

        return request(request, filter, preHandler);
    }

    public static <T> Request<T> request(final String url, final Map<String, String> get, final Map<String, String> headers, final Action<OutputStream> payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final RequestFuture<T> futureRequest) {
        // The future is passed as both success and error listener, mirroring the byte-payload
        // overloads.
        return request(url, get, headers, payload, parser, filter, preHandler, futureRequest, futureRequest);
    }

    public static <T> T request(final String url, final Map<String, String> get, final Map<String, String> headers, final Action<OutputStream> payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler) {
        final var futureRequest = RequestFuture.<T>newFuture();
        // Returns null immediately when the url is empty, the parser is missing or a filter
        // rejects the request.
        if (request(url, get, headers, payload, parser, filter, preHandler, futureRequest, futureRequest) == null) return null;
        return get(futureRequest);
    }

    public static <T> T request(final String url, final Map<String, String> get, final Map<String, String> headers, final Action<OutputStream> payload, final Func<String, T> parser, final Func<Request<T>, Boolean> filter, final Func<Request<T>, Request<T>> preHandler, final long timeout, final TimeUnit unit) {
        final var futureRequest = RequestFuture.<T>newFuture();
        // The return value is ignored, so an unsent request is only reported as null after the
        // timeout.
        request(url, get, headers, payload, parser, filter, preHandler, futureRequest, futureRequest);
        return get(futureRequest, timeout, unit);
    }

    public synchronized static void setGlobalFilter(final Func<Request<?>, Boolean> filter) {
        // Synchronized on the class, though the field is public and can also be assigned directly.
        globalFilter = filter;
    }

    public synchronized static void setGlobalPreHandler(final Func<Request<?>, Request<?>> preHandler) {
        // Replacing the global pre-handler affects only requests sent after this call.
        globalPreHandler = preHandler;
    }

    public static void start() {
        // Restarts the shared queue's dispatchers, for example after stop().
        _queue.start();
    }

    public static void stop() {
        // Stops the shared queue's dispatchers; requests added afterwards wait until start() is
        // called again.
        _queue.stop();
    }
}
