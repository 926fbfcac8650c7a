/*
 * Network tests call start in setUp and stop the returned server themselves, and every request
 * helper passes its RequestFuture to await.
 */
package com.welvalio.door.net;

import android.os.Looper;

import com.android.volley.toolbox.RequestFuture;
import com.welvalio.door.model.Server;
import com.welvalio.door.standin.CommunityServer;
import com.welvalio.door.util.ServerUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The stand-in community server on a free loopback port, set as the current server area, and a
 * wait for Volley's answers, which arrive on the main looper.
 */
final class Backend {
    /**
     * Port 0 lets the system choose the port. The server's url then carries that port into
     * ServerUtils, so the clients address this server.
     */
    static CommunityServer start() throws IOException {
        final CommunityServer server = CommunityServer.start(0);
        ServerUtils.setCurrentServer(new Server().setName("本机").setUrl(server.url()).setType(1));
        return server;
    }

    /**
     * Idles the main looper every 5 ms until the future is done or 10 seconds pass. The final get
     * waits at most one more second, then returns the result or throws.
     */
    static <T> T await(final RequestFuture<T> future) throws Exception {
        final long deadline = System.currentTimeMillis() + 10000;
        while (!future.isDone() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return future.get(1, TimeUnit.SECONDS);
    }
}
