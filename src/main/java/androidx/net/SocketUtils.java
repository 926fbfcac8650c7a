/*
 * Runs blocking TCP exchanges. connect opens one client connection and hands its streams to a
 * body, while listen accepts connections one at a time on the calling thread until the body
 * returns false. Sockets and streams are closed in finally blocks, and exceptions are printed
 * rather than thrown, so callers get no signal of failure.
 */
package androidx.net;

import androidx.Action2;
import androidx.Func;
import androidx.Func2;
import androidx.io.StreamUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;

public class SocketUtils {

    public static void close(final ServerSocket client) {
        if (client == null || client.isClosed()) {
            return;
        }

        try {
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void close(final Socket client) {
        // Unconnected sockets are closed too, so a failed connect does not leak the bound socket
        if (client == null ||
                client.isClosed()) {
            return;
        }

        try {
            client.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void connect(final SocketAddress addr, final int timeout, Action2< InputStream, OutputStream> body) {

        final Socket client = new Socket();
        try {
            // bind(null) picks an ephemeral port and a local address, and a timeout of 0 waits
            // without limit.
            client.bind(null);
            client.connect(addr, timeout);
            final InputStream in = client.getInputStream();
            final OutputStream out = client.getOutputStream();

            // The streams close before the socket, whether or not body throws.
            try {
                body.call(in, out);
            } finally {
                StreamUtils.close(in, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            close(client);
        }
    }

    public static void listen(int port, final Func2<InputStream, OutputStream, Boolean> body) {
        // A null address listens on all local addresses, and a backlog of 0 lets ServerSocket use
        // its default.
        listen(null, port, 0, body);
    }

    public static void listen(InetAddress addr, int port, int backlog, final Func2<InputStream, OutputStream, Boolean> body) {

        // Adapts the stream body to the socket form, closing both streams after each call.
        listen(addr, port, backlog, client -> {

            final InputStream in = client.getInputStream();
            final OutputStream out = client.getOutputStream();

            try {
                return body.call(in, out);
            } finally {
                StreamUtils.close(in, out);
            }
        });
    }

    public static void listen(int port, final Func<Socket, Boolean> body) {
        listen(null, port, 0, body);
    }

    public static void listen(InetAddress addr, int port, int backlog, final Func<Socket, Boolean> body) {

        ServerSocket serverSocket = null;
        try {

            serverSocket = new ServerSocket(port, backlog, addr);

            // Starts as false, so a body that throws ends the loop once its client has been
            // closed.
            boolean next = false;
            do {
                // Blocks until a client connects; the next client is accepted only after this body
                // returns, and a failure in accept ends the whole loop.
                final Socket client = serverSocket.accept();
                try {
                    next = body.call(client);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    close(client);
                }
            } while (next);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close(serverSocket);
        }
    }
}
