/*
 * Issues blocking GET, HEAD and POST requests through HttpURLConnection. Each one opens a
 * connection, lets an optional config callback adjust it, fixes the method and I/O flags, and
 * reads the response code. Only on 200 does it hand the content length and body stream to a
 * callback. Each returns the HTTP code, or -1 when I/O, the body writer or the reader fails, and
 * disconnects in a finally block. A static initializer turns on redirect following and turns off
 * keep-alive process-wide when the class loads. setDefaultSSL can install a default SSL socket
 * factory and hostname verifier for later HTTPS connections.
 */
package androidx.net;

import android.os.Build;

import androidx.Action;
import androidx.Action2;
import androidx.io.StreamUtils;
import androidx.util.Value;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;

/**
 * 定义HTTP相关的工具类
 *
 */
public final class HttpUtils {

    static {
        // Both settings are process-wide, not per connection: every HttpURLConnection follows
        // redirects, and with http.keepAlive false connections are not reused, so each request
        // opens a fresh socket.
        HttpURLConnection.setFollowRedirects(true);

        System.setProperty("http.keepAlive", Boolean.FALSE.toString());
    }

    /**
     * @param conn {@link HttpURLConnection}
     * @see HttpURLConnection#disconnect()
     */
    public static void disconnect(final HttpURLConnection conn) {
        // Accepts null so the finally blocks can call it even when openConnection failed and conn
        // was never assigned.
        if (conn == null)
            return;

        conn.disconnect();
    }

    /**
     * @param url    {@link URL}
     * @param config {@link HttpURLConnection}配置
     * @param reader 输入流处理
     * @return &lt;0: 发生异常，其他: HTTP响应码
     */
    public static int get(final URL url, final Action<HttpURLConnection> config, final Action2<Long, InputStream> reader) {
        int code;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();

            // The config callback runs before the method and doInput are set, so any method it
            // sets is overwritten with GET; its exceptions are printed and the request continues.
            if (config != null)
                try {
                    config.call(conn);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            conn.setDoInput(true);
            conn.setRequestMethod("GET");

            // getResponseCode() sends the request and waits for the status. Any code other than
            // 200, for example 204 or 404, is returned unread, and the reader is never called.
            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && reader != null)
                try {
                    final InputStream is = conn.getInputStream();
                    try {
                        // The stream is closed in the finally block before -1 is returned, so a
                        // failing reader does not leave it open.
                        reader.call(getContentLength(conn), is);
                    } catch (final Exception e) {
                        e.printStackTrace();

                        return -1;
                    } finally {
                        StreamUtils.close(is);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();

                    return -1;
                }
        } catch (final IOException e) {
            e.printStackTrace();

            // IOException maps to -1, as do failures while reading or processing the body.
            return -1;
        } finally {
            disconnect(conn);
        }

        return code;
    }

    /**
     * From API 24 the long header value is used. Older platforms give an int widened to long,
     * which reports -1 for bodies larger than Integer.MAX_VALUE bytes. -1 also means no length
     * header was sent.
     */
    public static Long getContentLength(final HttpURLConnection conn) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? conn.getContentLengthLong() : conn.getContentLength();
    }

    /**
     * @param url    {@link URL}
     * @param config {@link HttpURLConnection}配置
     * @return &lt;0: 发生异常或无返回，&gt;=0: 数据长度
     */
    public static long getContentLength(final URL url, final Action<HttpURLConnection> config) {
        // Starts at -1 and is set only when the HEAD reader runs, which happens only on status
        // 200. Example: 200 with Content-Length 1024 returns 1024; a 404 returns -1, as does a 200
        // without a length header.
        final Value<Long> length = new Value<>(-1L);

        return head(url, config, (contentLength, input) -> {
            length.setValue(contentLength);
        }) == HttpURLConnection.HTTP_OK ? length.getValue() : -1;
    }

    /**
     * Builds an SSLContext for the given protocol name with no client key material. Prints the
     * error and returns null when the protocol is unsupported or init fails.
     */
    public static SSLContext getDefaultSSLContext(final String protocol) {
        try {
            final SSLContext sc = SSLContext.getInstance(protocol);
            // 信任管理器传null，使用系统默认的证书校验
            sc.init(new KeyManager[0], null, new SecureRandom());

            return sc;
        } catch (final Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * @param url    {@link URL}
     * @param config {@link HttpURLConnection}配置
     * @param reader 输入流处理
     * @return &lt;0: 发生异常，其他: HTTP响应码
     */
    public static int head(final URL url, final Action<HttpURLConnection> config, final Action2<Long, InputStream> reader) {
        int code;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();

            if (config != null)
                try {
                    config.call(conn);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            conn.setDoInput(true);
            // A HEAD response carries headers only, so the stream handed to the reader normally
            // has no data and the length comes from the headers.
            conn.setRequestMethod("HEAD");

            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && reader != null)
                try {
                    final InputStream is = conn.getInputStream();
                    try {
                        reader.call(getContentLength(conn), is);
                    } catch (final Exception e) {
                        e.printStackTrace();

                        return -1;
                    } finally {
                        StreamUtils.close(is);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();

                    return -1;
                }
        } catch (final IOException e) {
            e.printStackTrace();

            return -1;
        } finally {
            disconnect(conn);
        }

        return code;
    }

    /**
     * @param url      {@link URL}
     * @param config   {@link HttpURLConnection}配置
     * @param writer   输出流处理
     * @param callback 输入流处理
     * @return &lt;0: 发生异常，其他: HTTP响应码
     */
    public static int post(final URL url, final Action<HttpURLConnection> config, final Action<OutputStream> writer, final Action2<Long, InputStream> callback) {
        int code;
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();

            if (config != null)
                try {
                    config.call(conn);
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            conn.setDoInput(true);
            // doOutput must be set before getOutputStream(), and the body is written and flushed
            // before getResponseCode(), which completes the exchange.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");

            // A null writer throws NullPointerException here, which is caught and -1 returned.
            // Writer failures abort the request.
            final OutputStream os = conn.getOutputStream();
            try {
                writer.call(os);

                os.flush();
            } catch (final Exception e) {
                e.printStackTrace();

                return -1;
            } finally {
                StreamUtils.close(os);
            }

            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK && callback != null)
                try {
                    final InputStream is = conn.getInputStream();
                    try {
                        callback.call(getContentLength(conn), is);
                    } catch (final Exception e) {
                        e.printStackTrace();

                        return -1;
                    } finally {
                        StreamUtils.close(is);
                    }
                } catch (final Exception e) {
                    e.printStackTrace();

                    return -1;
                }
        } catch (final IOException e) {
            e.printStackTrace();

            return -1;
        } finally {
            disconnect(conn);
        }

        return code;
    }

    /**
     * 设置SSL默认配置
     *
     * @param protocol SSL协议名
     * @param verifier {@link HostnameVerifier}
     * @return true: 配置成功，false: 配置失败
     */
    public static boolean setDefaultSSL(final String protocol, final HostnameVerifier verifier) {
        // Nothing global changes when the context cannot be built. On success, both defaults apply
        // to every HttpsURLConnection created afterwards in the process.
        final SSLContext sc = getDefaultSSLContext(protocol);
        if (sc == null)
            return false;

        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);

        return true;
    }
}
