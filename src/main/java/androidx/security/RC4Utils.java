/*
 * RC4 stream cipher. ksa builds the 256-entry state permutation from the key, and prga mutates
 * that state in place while XORing a keystream into the input. XOR is symmetric, so the same call
 * decrypts, but each message needs a fresh ksa result.
 */
package androidx.security;

public class RC4Utils {

    public static int[] ksa(byte[] key) {
        int[] ksa = new int[256];
        for (int i = 0; i < 256; i++)
            ksa[i] = i;
        for (int i = 0, j = 0; i < 256; i++) {
            // Masking with 0xff turns negative key bytes into 0–255. For example, with ksa[i]=0,
            // j=0 and a key byte of -1, the result is -1 & 0xff = 255. An empty key throws
            // ArithmeticException from i % 0.
            j = (ksa[i] + j + key[i % key.length]) & 0xff;
            j %= 256;

            int t = ksa[i];
            ksa[i] = ksa[j];
            ksa[j] = t;
        }
        return ksa;
    }

    public static byte[] prga(int[] ksa, byte[] plaintext) {
        byte[] encrypt = new byte[plaintext.length];
        for (int n = 0, i = 0, j = 0; n < plaintext.length; n++) {
            i++;
            i %= 256;
            j = (ksa[i] + j) % 256;

            int t = ksa[i];
            ksa[i] = ksa[j];
            ksa[j] = t;

            int k = ksa[(ksa[i] + ksa[j]) % 256];
            encrypt[n] = (byte)(plaintext[n] ^ k);
        }
        return encrypt;
    }
}
