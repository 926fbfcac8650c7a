/*
 * Serves the community server's STS call and path-style PUTs, keeping keys and objects in memory;
 * unlike OSS, the stored objects cannot be read back over HTTP, only through objects().
 */
package com.welvalio.door.standin;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for Alibaba Cloud OSS, the object storage the app uploads feedback to through the served
 * OSS SDK, with the community server's STS call (oss/v1/sts/token) that hands out its temporary
 * credentials (stand-in, see {@link CommunityServer}). The token answers an endpoint on this machine,
 * the stand-in's own address, which the SDK addresses path-style as an IP host (/bucket/key), with a
 * key pair and a security token. A PUT under a bucket it named is checked as OSS checks it (the
 * security token, and the HMAC-SHA1 signature of the request by the key's secret) and the object is
 * stored; the answer carries what the SDK reads: the ETag (the content's MD5) and x-oss-request-id,
 * or an error document.
 */
public final class OssEndpoints {
    private static final Map<CommunityServer, OssEndpoints> INSTALLED = Collections.synchronizedMap(new WeakHashMap<>());

    /**
     * accessKeyId -> {accessKeySecret, securityToken}.
     */
    private final Map<String, String[]> _keys = new ConcurrentHashMap<>();
    /**
     * "bucket/key" -> the object's bytes.
     */
    private final Map<String, byte[]> _objects = new ConcurrentHashMap<>();
    private final Set<String> _buckets = ConcurrentHashMap.newKeySet();

    private OssEndpoints() {
    }

    static void install(final CommunityServer server) {
        final OssEndpoints oss = new OssEndpoints();
        INSTALLED.put(server, oss);
        server.on("oss/v1/sts/token", call -> {
            call.account();
            // bucket names are lower case on OSS: the app's configuration "A2" is the bucket "door-a2"
            final String bucket = "door-" + call.string("bucket").toLowerCase(Locale.ROOT);
            if (oss._buckets.add(bucket)) server._http.createContext("/" + bucket + "/", exchange -> oss.put(bucket, exchange));
            final String id = "STS." + UUID.randomUUID().toString().replace("-", "");
            // These keys stay valid for the server's whole life, while OSS refuses an STS security
            // token once it has expired.
            oss._keys.put(id, new String[]{UUID.randomUUID().toString(), UUID.randomUUID().toString()});
            final JSONObject content = new JSONObject(true);
            content.put("endPoint", server.url().substring(0, server.url().length() - 1));
            content.put("accessKeyId", id);
            content.put("accessKeySecret", oss._keys.get(id)[0]);
            content.put("securityToken", oss._keys.get(id)[1]);
            content.put("bucket", bucket);
            return content;
        });
    }

    /**
     * The objects stored, by "bucket/key".
     */
    public static Map<String, byte[]> objects(final CommunityServer server) {
        return Collections.unmodifiableMap(INSTALLED.get(server)._objects);
    }

    private void put(final String bucket, final HttpExchange exchange) throws IOException {
        final String key = exchange.getRequestURI().getPath().substring(bucket.length() + 2), requestId = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.ROOT);
        final byte[] body = exchange.getRequestBody().readAllBytes();
        final Headers headers = exchange.getRequestHeaders();
        final String authorization = String.valueOf(headers.getFirst("Authorization"));
        final String[] credentials = authorization.startsWith("OSS ") && authorization.contains(":") ? _keys.get(authorization.substring(4, authorization.lastIndexOf(':'))) : null;
        String code = null;
        int status = 403;
        try {
            // Every other verb gets 405 here, though OSS also serves GET, HEAD and DELETE on
            // objects.
            if (!"PUT".equals(exchange.getRequestMethod())) {
                code = "MethodNotAllowed";
                status = 405;
            } else if (null == credentials || !credentials[1].equals(headers.getFirst("x-oss-security-token"))) {
                code = "InvalidAccessKeyId";
            } else if (!authorization.endsWith(":" + signature(credentials[0], exchange, "/" + bucket + "/" + key))) {
                code = "SignatureDoesNotMatch";
            }
            final byte[] md5 = MessageDigest.getInstance("MD5").digest(body);
            if (null == code && null != headers.getFirst("Content-MD5") && !headers.getFirst("Content-MD5").equals(Base64.getEncoder().encodeToString(md5))) {
                code = "InvalidDigest";
                status = 400;
            }
            exchange.getResponseHeaders().set("x-oss-request-id", requestId);
            if (null == code) {
                _objects.put(bucket + "/" + key, body);
                final StringBuilder etag = new StringBuilder("\"");
                for (final byte b : md5) etag.append(String.format("%02X", b));
                exchange.getResponseHeaders().set("ETag", etag.append('"').toString());
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
                return;
            }
        } catch (final Exception e) {
            throw new IOException(e);
        }
        // The Message only repeats the code, where OSS sends a sentence describing the error.
        final byte[] error = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + code + "</Message><RequestId>" + requestId
                + "</RequestId><HostId>" + exchange.getRequestHeaders().getFirst("Host") + "</HostId></Error>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(status, error.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(error);
        }
    }

    /**
     * OSS's signature: HMAC-SHA1 by the secret of the verb, Content-MD5, Content-Type, Date, the
     * x-oss- headers in order and the resource, in Base64.
     */
    private static String signature(final String secret, final HttpExchange exchange, final String resource) throws Exception {
        final Headers headers = exchange.getRequestHeaders();
        final StringBuilder text = new StringBuilder(exchange.getRequestMethod()).append('\n');
        for (final String header : new String[]{"Content-MD5", "Content-Type", "Date"}) {
            text.append(null == headers.getFirst(header) ? "" : headers.getFirst(header)).append('\n');
        }
        final Map<String, String> oss = new TreeMap<>();
        for (final Map.Entry<String, java.util.List<String>> header : headers.entrySet()) {
            final String name = header.getKey().toLowerCase(Locale.ROOT);
            if (name.startsWith("x-oss-")) oss.put(name, header.getValue().get(0).trim());
        }
        oss.forEach((name, value) -> text.append(name).append(':').append(value).append('\n'));
        final Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        // Only /bucket/key is signed, because getPath drops the query, while OSS also signs
        // sub-resources from the query string, so such a request fails with SignatureDoesNotMatch
        // here.
        return Base64.getEncoder().encodeToString(mac.doFinal(text.append(resource).toString().getBytes(StandardCharsets.UTF_8)));
    }
}
