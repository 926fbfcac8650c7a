package com.welvalio.door.util;

import android.util.Base64;

import androidx.content.res.AssetUtils;
import androidx.security.CipherUtils;
import androidx.util.StringUtils;

import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Properties;

/**
 * RSA of the server's wrapped bodies, Base64 text in and out. The keys are a setting shipped in
 * the asset rsa.properties: publicKey (X.509) encrypts what goes to the server, privateKey
 * (PKCS#8) decrypts what comes back.
 */
public final class RsaUtils {
    private static final String RSA = "RSA/ECB/PKCS1Padding";

    private static Properties _keys;

    /**
     * Base64 ciphertext in, UTF-8 text out. Throws when the text or the key is not valid.
     */
    public static String decrypt(final String data) throws Exception {
        final RSAPrivateKey key = (RSAPrivateKey) CipherUtils.generatePrivateKey("RSA", new PKCS8EncodedKeySpec(key("privateKey")));
        final byte[] bytes = androidx.security.RsaUtils.decrypt(CipherUtils.getInstance(RSA), key, Base64.decode(data, Base64.DEFAULT));
        if (bytes == null) throw new IllegalArgumentException("not decryptable");

        return new String(bytes, StringUtils.UTF_8);
    }

    /**
     * Text longer than one block is encrypted block by block; the result is Base64 without line
     * breaks.
     */
    public static String encrypt(final String data) throws Exception {
        final RSAPublicKey key = (RSAPublicKey) CipherUtils.generatePublicKey("RSA", new X509EncodedKeySpec(key("publicKey")));
        final byte[] bytes = androidx.security.RsaUtils.encrypt(CipherUtils.getInstance(RSA), key, data.getBytes(StringUtils.UTF_8));
        if (bytes == null) throw new IllegalArgumentException("not encryptable");

        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    private static synchronized byte[] key(final String name) {
        if (_keys == null) {
            _keys = AssetUtils.loadProperties("rsa.properties");
        }

        return Base64.decode(_keys.getProperty(name), Base64.DEFAULT);
    }
}
