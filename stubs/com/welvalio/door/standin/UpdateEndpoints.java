package com.welvalio.door.standin;

import java.io.IOException;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the community server's release downloads (part of the backend stand-in): the
 * installation package of the published release, fetched by GET at the release's down_url, as
 * androidx.update.WorkerService downloads it.
 */
public final class UpdateEndpoints {
    /**
     * down_url -> the package's bytes.
     */
    private static final Map<String, byte[]> PACKAGES = new ConcurrentHashMap<>();

    private UpdateEndpoints() {
    }

    static void install(final CommunityServer server) {
        server._http.createContext("/download/", exchange -> {
            final byte[] bytes = PACKAGES.get(server.url() + exchange.getRequestURI().getPath().substring(1));
            exchange.sendResponseHeaders(null == bytes ? 404 : 200, null == bytes ? -1 : bytes.length);
            if (null != bytes) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
    }

    /**
     * Publishes the release's package at its down_url, with its size and the MD5 the update check
     * answers; the MD5 is the package's own unless another is given, as a back office slip would.
     */
    public static void publish(final CommunityServer server, final byte[] apk, final String md5) throws IOException {
        final StringBuilder hex = new StringBuilder();
        try {
            for (final byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                hex.append(String.format("%02x", b));
            }
        } catch (final NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        server._release.put("md5", null == md5 ? hex.toString() : md5);
        server._release.put("file_size", apk.length);
        PACKAGES.put(server._release.getString("down_url"), apk);
    }
}
