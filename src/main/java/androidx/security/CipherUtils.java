/*
 * Encryption helpers over javax.crypto, plus factories for ciphers, key factories, key pairs and
 * keys. The crypto overloads form four chains: raw key bytes, key bytes with an IV, a Key object,
 * and a Key with an IV. In each chain the String form encodes the text, the byte[] form covers the
 * whole array, and the offset/count form does the work: it validates, initializes the cipher, then
 * calls doFinal. Bad input or any exception yields null instead of a throw. The passed Cipher is
 * re-initialized on every call, so one instance must not be used by several threads at once.
 */
package androidx.security;

import android.text.TextUtils;

import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;

import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CipherUtils {
    /**
     * mode is a Cipher mode such as ENCRYPT_MODE or DECRYPT_MODE. The String forms suit plaintext;
     * ciphertext is arbitrary bytes and belongs in the byte[] forms.
     */
    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, String text, Charset charset) {
        return TextUtils.isEmpty(text) || charset == null ? null :
                crypto(cipher, mode, keyData, text.getBytes(charset));
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, String text) {
        // Without a charset, the text is encoded with String.getBytes() in the platform default
        // charset.
        return TextUtils.isEmpty(text) ? null : crypto(cipher, mode, keyData, text.getBytes());
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, byte[] bytes) {
        return ArrayUtils.isEmpty(bytes) ? null :
                crypto(cipher, mode, keyData, bytes, 0, bytes.length);
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, byte[] bytes, int offset, int count) {
        // Returns null unless the cipher and the key bytes are present and ByteUtils.assure
        // accepts the bytes, offset and count together.
        if (cipher == null || ArrayUtils.isEmpty(keyData) ||
                !ByteUtils.assure(bytes, offset, count))
            return null;
        try {
            // The key algorithm is the part of the transformation before the first slash. For
            // example, "AES/CBC/PKCS5Padding" gives "AES", which is the name SecretKeySpec
            // expects.
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, cipher.getAlgorithm().split("/")[0]);
            SecureRandom secureRandom = new SecureRandom();
            // No IV is supplied here. A transformation that needs one to decrypt fails in init and
            // returns null, so such cases should use the ivData overloads.
            cipher.init(mode, secretKeySpec, secureRandom);
            // doFinal processes bytes from offset for count bytes and leaves the cipher ready to
            // be initialized again.
            return cipher.doFinal(bytes, offset, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, byte[] ivData, String text, Charset charset) {
        return TextUtils.isEmpty(text) || charset == null ? null :
                crypto(cipher, mode, keyData, ivData, text.getBytes(charset));
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, byte[] ivData, String text) {
        return TextUtils.isEmpty(text) ? null : crypto(cipher, mode, keyData, ivData, text.getBytes());
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, byte[] ivData, byte[] bytes) {
        return ArrayUtils.isEmpty(bytes) ? null :
                crypto(cipher, mode, keyData, ivData, bytes, 0, bytes.length);
    }

    public static byte[] crypto(Cipher cipher, int mode, byte[] keyData, byte[] ivData, byte[] bytes, int offset, int count) {
        if (cipher == null || ArrayUtils.isEmpty(keyData) || ArrayUtils.isEmpty(ivData) ||
                !ByteUtils.assure(bytes, offset, count))
            return null;
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyData, cipher.getAlgorithm().split("/")[0]);
            // ivData must match the cipher's block size, for example 16 bytes for AES. Any other
            // length makes init throw, and null is returned.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
            cipher.init(mode, secretKeySpec, ivParameterSpec);
            return cipher.doFinal(bytes, offset, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] crypto(Cipher cipher, int mode, Key key, String text, Charset charset) {
        return TextUtils.isEmpty(text) || charset == null ? null :
                crypto(cipher, mode, key, text.getBytes(charset));
    }

    public static byte[] crypto(Cipher cipher, int mode, Key key, String text) {
        return TextUtils.isEmpty(text) ? null : crypto(cipher, mode, key, text.getBytes());
    }

    public static byte[] crypto(Cipher cipher, int mode, Key key, byte[] bytes) {
        return ArrayUtils.isEmpty(bytes) ? null :
                crypto(cipher, mode, key, bytes, 0, bytes.length);
    }

    /**
     * Suits asymmetric ciphers such as RSA with a PublicKey or PrivateKey. Input size is then
     * bounded by the key. With a 2048-bit key and PKCS#1 padding, at most 256 - 11 = 245 bytes fit
     * in one doFinal.
     */
    public static byte[] crypto(Cipher cipher, int mode, Key key, byte[] bytes, int offset, int count) {
        if (cipher == null || key == null || !ByteUtils.assure(bytes, offset, count))
            return null;
        try {
            SecureRandom secureRandom = new SecureRandom();
            cipher.init(mode, key, secureRandom);
            return cipher.doFinal(bytes, offset, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static byte[] crypto(Cipher cipher, int mode, Key key, byte[] ivData, String text, Charset charset) {
        return TextUtils.isEmpty(text) || charset == null ? null :
                crypto(cipher, mode, key, ivData, text.getBytes(charset));
    }

    public static byte[] crypto(Cipher cipher, int mode, Key key, byte[] ivData, String text) {
        return TextUtils.isEmpty(text) ? null : crypto(cipher, mode, key, ivData, text.getBytes());
    }

    public static byte[] crypto(Cipher cipher, int mode, Key key, byte[] ivData, byte[] bytes) {
        return ArrayUtils.isEmpty(bytes) ? null :
                crypto(cipher, mode, key, ivData, bytes, 0, bytes.length);
    }

    /**
     * Same as the raw-key IV variant, but takes an already-built Key, so no SecretKeySpec is
     * derived from the cipher's algorithm name.
     */
    public static byte[] crypto(Cipher cipher, int mode, Key key, byte[] ivData, byte[] bytes, int offset, int count) {
        if (cipher == null || key == null || ArrayUtils.isEmpty(ivData) ||
                !ByteUtils.assure(bytes, offset, count))
            return null;
        try {
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
            cipher.init(mode, key, ivParameterSpec);
            return cipher.doFinal(bytes, offset, count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An unknown algorithm makes getKeyPairGenerator return null. The initialize call then throws
     * a NullPointerException, which is caught, so the method returns null. keySize is in bits, for
     * example 2048 for RSA.
     */
    public static KeyPair generateKeyPair(String algorithm, int keySize) {
        try {
            KeyPairGenerator keyPairGenerator = getKeyPairGenerator(algorithm);
            keyPairGenerator.initialize(keySize);
            return keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keySpec is usually a PKCS8EncodedKeySpec holding the encoded private key, and algorithm
     * names its type, such as "RSA".
     */
    public static PrivateKey generatePrivateKey(String algorithm, KeySpec keySpec) {
        try {
            final KeyFactory keyFactory = getKeyFactory(algorithm);
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The keySpec is usually an X509EncodedKeySpec holding the encoded public key.
     */
    public static PublicKey generatePublicKey(String algorithm, KeySpec keySpec) {
        try {
            final KeyFactory keyFactory = getKeyFactory(algorithm);
            return keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Pairs a secret-key factory algorithm with its spec, for example "DESede" with a
     * DESedeKeySpec.
     */
    public static SecretKey generateSecretKey(String algorithm, KeySpec keySpec) {
        try {
            final SecretKeyFactory secretKeyFactory = getSecretKeyFactory(algorithm);
            return secretKeyFactory.generateSecret(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A bare algorithm name leaves the mode and padding to the provider's defaults; the same holds
     * for getAES and getDES.
     */
    public static Cipher get3DES() {
        return getInstance("DESede");
    }

    public static Cipher getAES() {
        return getInstance("AES");
    }

    public static Cipher getDES() {
        return getInstance("DES");
    }

    /**
     * Unlike the crypto methods, the exception here is dropped without printing; an unsupported
     * transformation simply gives null.
     */
    public static Cipher getInstance(String algorithm) {
        if (TextUtils.isEmpty(algorithm))
            return null;
        try {
            return Cipher.getInstance(algorithm);
        } catch (Exception ignored) { }
        return null;
    }

    public static KeyFactory getKeyFactory(String algorithm) {
        if (TextUtils.isEmpty(algorithm))
            return null;
        try {
            return KeyFactory.getInstance(algorithm);
        } catch (Exception ignored) { }
        return null;
    }

    public static KeyPairGenerator getKeyPairGenerator(String algorithm) {
        if (TextUtils.isEmpty(algorithm))
            return null;
        try {
            return KeyPairGenerator.getInstance(algorithm);
        } catch (Exception ignored) { }
        return null;
    }

    public static Cipher getRSA() { return getInstance("RSA"); }

    public static Cipher getRSAWithPKCS1Padding() {
        // Pins PKCS#1 padding explicitly. Where a provider rejects this transformation name, the
        // result is null.
        return getInstance("RSA/None/PKCS1Padding");
    }

    public static SecretKeyFactory getSecretKeyFactory(String algorithm) {
        if (TextUtils.isEmpty(algorithm))
            return null;
        try {
            return SecretKeyFactory.getInstance(algorithm);
        } catch (Exception ignored) { }
        return null;
    }
}
