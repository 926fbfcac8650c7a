/*
 * Calls the platform android.hardware.biometrics.BiometricPrompt directly, filling in whatever the
 * caller leaves out. A prompt comes from getInstance, which builds one on the application context
 * after an Action configures the builder. It is then passed to an authenticate overload. The
 * overloads differ only in defaults: a missing CancellationSignal becomes a new one, and a missing
 * Executor becomes ContextUtils.getMainExecutor(). A Signature, Cipher or Mac is wrapped in a
 * platform CryptoObject before the prompt's own authenticate is called.
 */
package androidx.hardware;

import android.hardware.biometrics.BiometricPrompt;
import android.os.CancellationSignal;

import androidx.Action;
import androidx.content.ContextUtils;

import java.security.Signature;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Biometric prompt util.
 */
public class BiometricPromptUtils {

    /**
     * Authenticate the user.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // The CancellationSignal is created here and never handed back, so the caller cannot
        // cancel this request. To keep that ability, use an overload that takes cancel.
        prompt.authenticate(new CancellationSignal(), ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final CancellationSignal cancel,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // The caller owns cancel; calling cancel() on it ends this request, and the callback hears
        // of it through its error method rather than a result.
        prompt.authenticate(cancel, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user using a {@link BiometricPrompt.CryptoObject}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final BiometricPrompt.CryptoObject crypto,
                                    final CancellationSignal cancel,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // The CryptoObject is passed through as given; on success the callback's result carries it
        // back.
        prompt.authenticate(crypto, cancel, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user using a Signature.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Signature signature,
                                    final CancellationSignal cancel,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // Wrapping the Signature lets the success result return it for signing; the Cipher and Mac
        // overloads below do the same for their types.
        prompt.authenticate(new BiometricPrompt.CryptoObject(signature), cancel, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user using a {@link Cipher}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Cipher cipher,
                                    final CancellationSignal cancel,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(new BiometricPrompt.CryptoObject(cipher), cancel, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user using a {@link Mac}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Mac mac,
                                    final CancellationSignal cancel,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(new BiometricPrompt.CryptoObject(mac), cancel, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user using a {@link BiometricPrompt.CryptoObject}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final BiometricPrompt.CryptoObject crypto,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // Crypto overload with both defaults: a fresh CancellationSignal the caller cannot reach,
        // and the main executor.
        prompt.authenticate(crypto, new CancellationSignal(), ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate the user.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // executor decides where the callback methods run; the cancellation signal is again
        // internal and cannot be reached.
        prompt.authenticate(new CancellationSignal(), executor, callback);
    }

    /**
     * Authenticate the user.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final CancellationSignal cancel,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(cancel, executor, callback);
    }

    /**
     * Authenticate the user using a {@link BiometricPrompt.CryptoObject}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final BiometricPrompt.CryptoObject crypto,
                                    final CancellationSignal cancel,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // The fullest overload: every argument goes to the platform call unchanged, with nothing
        // defaulted.
        prompt.authenticate(crypto, cancel, executor, callback);
    }

    /**
     * Authenticate the user using a Signature.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Signature signature,
                                    final CancellationSignal cancel,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(new BiometricPrompt.CryptoObject(signature), cancel, executor, callback);
    }

    /**
     * Authenticate the user using a {@link Cipher}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Cipher cipher,
                                    final CancellationSignal cancel,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(new BiometricPrompt.CryptoObject(cipher), cancel, executor, callback);
    }

    /**
     * Authenticate the user using a {@link Mac}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Mac mac,
                                    final CancellationSignal cancel,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        prompt.authenticate(new BiometricPrompt.CryptoObject(mac), cancel, executor, callback);
    }

    /**
     * Authenticate the user using a {@link BiometricPrompt.CryptoObject}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final BiometricPrompt.CryptoObject crypto,
                                    final Executor executor,
                                    final BiometricPrompt.AuthenticationCallback callback) {
        // Like the overload above, but with an internal CancellationSignal, so the caller has no
        // way to stop the request early.
        prompt.authenticate(crypto, new CancellationSignal(), executor, callback);
    }

    /**
     * Build a {@link BiometricPrompt}, configured by the given callback.
     */
    public static BiometricPrompt getInstance(final Action<BiometricPrompt.Builder> callback) {
        // The builder is created on the application context from ContextUtils, so no activity is
        // needed to make a prompt.
        BiometricPrompt.Builder builder = new BiometricPrompt.Builder(ContextUtils.getAppContext());
        try {
            // Exceptions from the configuring Action are printed and swallowed; build() still runs
            // on whatever was set before the failure.
            callback.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The prompt is returned unstarted and shows nothing until it is passed to one of the
        // authenticate overloads.
        return builder.build();
    }
}
