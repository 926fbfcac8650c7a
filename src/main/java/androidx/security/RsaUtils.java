/*
 * RSA encryption and decryption helpers, plus builders for RSA keys from a modulus and exponent.
 * The overloads that take a Cipher and a key cut the input into blocks sized from the key's
 * modulus and run one doFinal per block, concatenating the outputs, so data longer than one RSA
 * block can be processed. The overloads that take encoded key bytes instead parse the key and hand
 * a fixed RSA/ECB/PKCS1Padding cipher to CipherUtils.crypto. The Cipher-based methods report
 * failure by returning null rather than throwing.
 */
package androidx.security;

import androidx.util.ArrayUtils;
import androidx.util.ByteUtils;

import java.math.BigInteger;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

//RSA加密解密
public class RsaUtils {
    /**
     * Whole-array convenience: null or empty data yields null without touching the cipher;
     * otherwise the full range from 0 to data.length is decrypted.
     */
    public static byte[] decrypt(final Cipher cipher, final RSAPrivateKey privateKey, final byte[] data) {
        return ArrayUtils.isEmpty(data) ? null : decrypt(cipher, privateKey, data, 0, data.length);
    }

    /**
     * RSA私钥解密
     *
     * @param cipher RSA加解密引擎 {@link Cipher}
     * @param data   待解密数据
     * @return 返回byte数组
     */
    public static byte[] decrypt(final Cipher cipher, final RSAPrivateKey privateKey, final byte[] data, final int offset, final int length) {
        if (cipher == null || privateKey == null || !ByteUtils.assure(data, offset, length)) {
            return null;
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // Modulus bit length in bytes: a 2048-bit key gives 256, and every RSA ciphertext
            // block is that long, so ciphertext is cut on this boundary.
            final int blockSize = privateKey.getModulus().bitLength() / 8;
            // 密文按模长分块
            final int maxDecryptBlock = blockSize;
            // A single block goes straight to doFinal; longer input, e.g. 512 bytes under a
            // 2048-bit key, takes the loop and is decrypted as two separate 256-byte blocks.
            if (length <= maxDecryptBlock) {
                return cipher.doFinal(data, offset, length);
            } else {
                return ByteUtils.write(bytes -> {
                    int size = maxDecryptBlock;
                    for (int i = offset, end = offset + length; i < end; i += maxDecryptBlock) {
                        // doFinal returns the cipher to its initialized state, so one init serves
                        // every block; each block's plaintext is appended in order to the stream
                        // that ByteUtils.write supplies.
                        bytes.write(cipher.doFinal(data, i, size));
                        size = Math.min(maxDecryptBlock, end - (i + size));
                    }
                    return true;
                });
            }
        } catch (Exception e) {
            // Wrong keys, bad padding or provider errors all land here, and the method then falls
            // through to return null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA私钥解密
     *
     * @param data   待解密数据
     * @param key PKCS8编码的RSA私钥
     * @return 返回byte数组
     */
    public static byte[] decrypt(final byte[] data, final byte[] key) {
        final PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
        final PrivateKey privateKey = CipherUtils.generatePrivateKey("RSA", keySpec);
        return CipherUtils.crypto(CipherUtils.getInstance("RSA/ECB/PKCS1Padding"), Cipher.DECRYPT_MODE, privateKey, data);
    }

    public static byte[] encrypt(final Cipher cipher, final RSAPublicKey publicKey, final byte[] data) {
        return ArrayUtils.isEmpty(data) ? null : encrypt(cipher, publicKey, data, 0, data.length);
    }

    /**
     * RSA公钥加密
     *
     * @param cipher RSA加解密引擎 {@link Cipher}
     * @param data   待加密数据
     * @return 返回byte数组
     */
    public static byte[] encrypt(final Cipher cipher, final RSAPublicKey publicKey, final byte[] data, final int offset, final int length) {
        if (cipher == null || publicKey == null || !ByteUtils.assure(data, offset, length)) {
            return null;
        }
        try {
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            final int blockSize = publicKey.getModulus().bitLength() / 8;
            // PKCS#1 v1.5 padding needs at least 11 bytes of each block, so a 2048-bit key carries
            // at most 256 - 11 = 245 plaintext bytes per block.
            final int maxEncryptBlock = blockSize - 11;
            if (length <= maxEncryptBlock) {
                return cipher.doFinal(data, offset, length);
            } else {
                return ByteUtils.write(bytes -> {
                    int size = maxEncryptBlock;
                    for (int i = offset, end = offset + length; i < end; i += maxEncryptBlock) {
                        bytes.write(cipher.doFinal(data, i, size));
                        // Trace for 500 bytes with 245-byte blocks: i=0 writes 245 and sets size
                        // to min(245, 255)=245; i=245 writes 245 and sets size to min(245, 10)=10;
                        // i=490 writes the last 10, giving three 256-byte ciphertext blocks.
                        size = Math.min(maxEncryptBlock, end - (i + size));
                    }
                    return true;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * RSA公钥加密
     *
     * @param data   待加密数据
     * @param key X509编码的RSA公钥
     * @return 返回byte数组
     */
    public static byte[] encrypt(final byte[] data, final byte[] key) {
        final X509EncodedKeySpec keySpec = new X509EncodedKeySpec(key);
        final PublicKey publicKey = CipherUtils.generatePublicKey("RSA", keySpec);
        return CipherUtils.crypto(CipherUtils.getInstance("RSA/ECB/PKCS1Padding"), Cipher.ENCRYPT_MODE, publicKey, data);
    }

    /**
     * 构建RSA私钥
     *
     * @param modulus 模
     * @param exponent 私钥指数
     * @return 返回{@link RSAPrivateKey}对象
     */
    public static RSAPrivateKey generatePrivateKey(final String modulus, final String exponent) {
        // new BigInteger(String) parses decimal text; non-numeric text throws
        // NumberFormatException out of this method.
        return generatePrivateKey(new BigInteger(modulus), new BigInteger(exponent));
    }

    /**
     * 构建RSA私钥
     *
     * @param modulus 模
     * @param exponent 私钥指数
     * @return 返回{@link RSAPrivateKey}对象
     */
    public static RSAPrivateKey generatePrivateKey(final BigInteger modulus, final BigInteger exponent) {
        final RSAPrivateKeySpec keySpec = new RSAPrivateKeySpec(modulus, exponent);
        return (RSAPrivateKey) CipherUtils.generatePrivateKey("RSA", keySpec);
    }

    /**
     * 构建RSA公钥
     *
     * @param modulus 模
     * @param exponent 公钥指数
     * @return 返回{@link RSAPublicKey}对象
     */
    public static RSAPublicKey generatePublicKey(final String modulus, final String exponent) {
        return generatePublicKey(new BigInteger(modulus), new BigInteger(exponent));
    }

    /**
     * 构建RSA公钥
     *
     * @param modulus 模
     * @param exponent 公钥指数
     * @return 返回{@link RSAPublicKey}对象
     */
    public static RSAPublicKey generatePublicKey(final BigInteger modulus, final BigInteger exponent) {
        final RSAPublicKeySpec keySpec = new RSAPublicKeySpec(modulus, exponent);
        return (RSAPublicKey) CipherUtils.generatePublicKey("RSA", keySpec);
    }
}
