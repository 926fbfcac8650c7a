package androidx.hardware;

import android.os.Build;

import androidx.content.ContextUtils;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import java.security.Signature;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Working with <code>androidx.core.hardware.fingerprint.FingerprintManagerCompat</code>.
 * Authentication is only started on {@link android.os.Build.VERSION_CODES#M} and above.
 */
public class FingerPrintUtils {

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final FingerprintManagerCompat.AuthenticationCallback callback) {
        // With a null crypto object, success only confirms the fingerprint; no key is unlocked.
        // There is no cancellation signal, so the scan cannot be cancelled from here.
        return authenticate((FingerprintManagerCompat.CryptoObject) null, null, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final FingerprintManagerCompat.CryptoObject crypto,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // The caller cannot cancel this scan because no cancellation signal is passed.
        return authenticate(crypto, null, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final Signature signature,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // The version check comes before the CryptoObject is built, so below M nothing is created
        // and false is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && authenticate(new FingerprintManagerCompat.CryptoObject(signature), null, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final Cipher cipher,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // Returns false below M without starting a scan; the Cipher must already be initialized.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && authenticate(new FingerprintManagerCompat.CryptoObject(cipher), null, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final Mac mac,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // Returns false below M without starting a scan; the Mac must already be initialized.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && authenticate(new FingerprintManagerCompat.CryptoObject(mac), null, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final FingerprintManagerCompat.CryptoObject crypto,
                                       final CancellationSignal cancel,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // false means the scan was never started; callers should not wait for a callback in that
        // case.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // Flags are 0 and the handler is null, so callbacks use the library's default handler.
        FingerprintManagerCompat
                .from(ContextUtils.getAppContext())
                .authenticate(crypto, 0, cancel, callback, null);
        // true only means the request was handed over; the result still arrives through the
        // callback.
        return true;
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final Signature signature,
                                       final CancellationSignal cancel,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // The caller's signal can cancel the scan; below M false is returned and nothing starts.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && authenticate(new FingerprintManagerCompat.CryptoObject(signature), cancel, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final Cipher cipher,
                                       final CancellationSignal cancel,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // Same as the Signature variant, for an initialized Cipher.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && authenticate(new FingerprintManagerCompat.CryptoObject(cipher), cancel, callback);
    }

    /**
     * Request authentication of a crypto object. This call warms up the fingerprint hardware
     * and starts scanning for a fingerprint. It terminates when
     * <p>
     *     AuthenticationCallback.onAuthenticationError(int, CharSequence) or
     *     AuthenticationCallback.onAuthenticationSucceeded(AuthenticationResult)
     * </p>
     * is called, at which point the object is no longer valid.
     *
     * <p>
     *     Requires {@link android.Manifest.permission#USE_FINGERPRINT}
     * </p>
     */
    public static boolean authenticate(final Mac mac,
                                       final CancellationSignal cancel,
                                       final FingerprintManagerCompat.AuthenticationCallback callback) {
        // Same as the Signature variant, for an initialized Mac.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && authenticate(new FingerprintManagerCompat.CryptoObject(mac), cancel, callback);
    }

    /**
     * Whether the user has enrolled at least one finger prints.
     */
    public static boolean hasEnrolledFingerprints() {
        // Below M always false, even if the device has a fingerprint sensor.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && FingerprintManagerCompat
                    .from(ContextUtils.getAppContext())
                    .hasEnrolledFingerprints();
    }

    /**
     * Whether the hardware is detected.
     */
    public static boolean isHardwareDetected() {
        // Below M always false, the same as for the enrollment check.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && FingerprintManagerCompat
                .from(ContextUtils.getAppContext())
                .isHardwareDetected();
    }

}
