/*
 * Static helpers for building and reading URLs. They percent-encode or decode whole strings as
 * UTF-8, and join a key/value map into a query string, either alone or appended to a base URL.
 * They also read a named query parameter from a UrlQuerySanitizer as a number with a fallback, and
 * take the host or a guessed file name from a URL. Each overload without a charset delegates to
 * its charset version with "UTF-8". sanitizer() builds the kind of sanitizer the numeric getters
 * rely on.
 */
package androidx.net;

import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;
import android.webkit.URLUtil;

import androidx.util.NumParseUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Map;

/**
 * URL工具类
 */
public class UrlUtils {

    /**
     * 默认以UTF-8码解码url
     *
     * @param url URL
     */
    public static String decodeByUtf8(final String url) {
        try {
            // Turns "+" into a space and "%xx" escapes into characters, e.g. "a%20b+c" becomes "a
            // b c".
            return URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        // Reached only after UnsupportedEncodingException; the input is returned unchanged.
        return url;
    }

    /**
     * 编码URL参数
     *
     * @param url    baseUrl
     * @param params params
     */
    public static String encode(final String url, final Map<String, String> params) {
        return encode(url, params, "UTF-8");
    }

    /**
     * 编码URL参数
     *
     * @param url     baseUrl
     * @param params  params
     * @param charset 编码
     */
    public static String encode(final String url, final Map<String, String> params, final String charset) {
        try {
            final StringBuilder builder = new StringBuilder(url);
            // Only the last character is checked, so a base ending in '?' does not get a second
            // one.
            if (!url.endsWith("?")) {
                builder.append('?');
            }
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), charset));
                builder.append('=');
                builder.append(URLEncoder.encode(entry.getValue(), charset));
                builder.append('&');
            }
            // With an empty map the last character is the '?', so the base comes back without a
            // '?': "x" and "x?" both give "x".
            return builder.substring(0, builder.length() - 1);
        } catch (final Exception ex) {
            // Any exception in the loop is rethrown unchecked and names the charset, whatever its
            // real cause.
            throw new RuntimeException("Encoding not supported: " + charset, ex);
        }
    }

    /**
     * 编码URL参数
     *
     * @param params params
     */
    public static String encode(final Map<String, String> params) {
        return encode(params, "UTF-8");
    }

    /**
     * 编码URL参数
     *
     * @param params  params
     * @param charset 编码
     */
    public static String encode(final Map<String, String> params, final String charset) {
        try {
            final StringBuilder builder = new StringBuilder();
            for (final Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(URLEncoder.encode(entry.getKey(), charset));
                builder.append('=');
                // Example: {a=1, c=&} gives "a=1&c=%26" once the trailing '&' is cut.
                builder.append(URLEncoder.encode(entry.getValue(), charset));
                builder.append('&');
            }
            // 去掉末尾的'&'，空参数时返回空串
            return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
        } catch (final Exception ex) {
            throw new RuntimeException("Encoding not supported: " + charset, ex);
        }
    }

    /**
     * 默认以UTF-8码编码url
     *
     * @param url URL
     */
    public static String encodeByUtf8(final String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        return url;
    }

    /**
     * All numeric getters share this shape. A null sanitizer or empty name yields the default;
     * otherwise the raw parameter value goes to NumParseUtils with the same default. Any exception
     * is printed and also yields the default.
     */
    public static Double getDouble(final UrlQuerySanitizer sanitizer, final String name, final Double defaultNumber) {
        try {
            if (sanitizer != null && !TextUtils.isEmpty(name)) {
                return NumParseUtils.parseDouble(sanitizer.getValue(name), defaultNumber);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return defaultNumber;
    }

    public static Float getFloat(final UrlQuerySanitizer sanitizer, final String name, final Float defaultNumber) {
        try {
            if (sanitizer != null && !TextUtils.isEmpty(name)) {
                return NumParseUtils.parseFloat(sanitizer.getValue(name), defaultNumber);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return defaultNumber;
    }

    public static String getHost(final String url) {
        // getHost gives null when the URL has no authority part, e.g. "/a/b".
        return Uri.parse(url).getHost();
    }

    public static Integer getInteger(final UrlQuerySanitizer sanitizer, final String name, final Integer defaultNumber) {
        try {
            if (sanitizer != null && !TextUtils.isEmpty(name)) {
                return NumParseUtils.parseInt(sanitizer.getValue(name), defaultNumber);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return defaultNumber;
    }

    public static Long getLong(final UrlQuerySanitizer sanitizer, final String name, final Long defaultNumber) {
        try {
            if (sanitizer != null && !TextUtils.isEmpty(name)) {
                return NumParseUtils.parseLong(sanitizer.getValue(name), defaultNumber);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return defaultNumber;
    }

    public static Short getShort(final UrlQuerySanitizer sanitizer, final String name, final Short defaultNumber) {
        try {
            if (sanitizer != null && !TextUtils.isEmpty(name)) {
                return NumParseUtils.parseShort(sanitizer.getValue(name), defaultNumber);
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
        return defaultNumber;
    }

    public static String guessFileName(final String url) {
        // No Content-Disposition or MIME type is passed, so the guess rests on the URL alone.
        return URLUtil.guessFileName(url, null, null);
    }

    public static UrlQuerySanitizer sanitizer() {
        // Returned empty: a URL or query must be parsed into it before the numeric getters can
        // find any value.
        final UrlQuerySanitizer sanitizer = new UrlQuerySanitizer();
        // Without this the sanitizer drops every parameter not registered first, and getValue
        // returns null for any name.
        sanitizer.setAllowUnregisteredParamaters(true);
        return sanitizer;
    }
}
