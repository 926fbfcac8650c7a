/*
 * Shows an AndroidX compat biometric prompt, letting the caller set up only the PromptInfo builder
 * through an Action. Every activity-based overload ends in either the five-argument CryptoObject
 * version or the four-argument crypto-less version. Those build a BiometricPrompt bound to the
 * activity, executor and callback, then pass it to one of the two prompt-taking methods. These
 * create a fresh PromptInfo.Builder, run init on it, build it and start authentication. Overloads
 * without an executor supply ContextUtils.getMainExecutor(), and the Mac, Cipher and Signature
 * overloads only wrap their argument in a CryptoObject first.
 */
package androidx.hardware;

import androidx.Action;
import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.content.ContextUtils;
import androidx.fragment.app.FragmentActivity;

import java.security.Signature;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.Mac;

/**
 * Biometric prompt.
 *
 * Before using this API, you need add dependency for <code>biometric</code> module.
 */
public class BiometricPromptCompatUtils {

    /**
     * Determine if biometric hardware is present and biometrics is enrolled.
     */
    public static boolean canAuthenticate() {
        // Returns true only when BiometricManager reports BIOMETRIC_SUCCESS. Every other status,
        // such as no hardware or nothing enrolled, collapses to false, so the reason is lost. The
        // application context from ContextUtils is used, so no activity is needed.
        return BiometricManager
                .from(ContextUtils.getAppContext())
                .canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
    }

    /**
     * Authenticate with a {@link BiometricPrompt.CryptoObject}.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Action<BiometricPrompt.PromptInfo.Builder> init,
                                    final BiometricPrompt.CryptoObject crypto) {
        // A new builder per call means no settings carry over between prompts; init is the only
        // place the title, subtitle or buttons get set.
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        try {
            // A failure inside init is printed and swallowed, not rethrown, so build() still runs
            // on whatever fields init set before it threw, and any problem surfaces there instead.
            init.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The PromptInfo is built only after init returns, so it includes every builder change.
        // The CryptoObject goes to the prompt unchanged and comes back in the success result.
        prompt.authenticate(builder.build(), crypto);
    }

    /**
     * Authenticate with a {@link BiometricPrompt.CryptoObject} on main executor.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final BiometricPrompt.CryptoObject crypto,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        // Only the executor is defaulted here; a new BiometricPrompt is still created for this
        // activity on every call.
        return authenticate(act, init, crypto, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate with a {@link BiometricPrompt.CryptoObject}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final BiometricPrompt.CryptoObject crypto,
                                                final Executor executor,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        // Constructing the prompt ties it to the activity's lifecycle and registers callback to
        // receive results on executor; it is then shown at once by the prompt-taking overload.
        BiometricPrompt prompt = new BiometricPrompt(act, executor, callback);
        authenticate(prompt, init, crypto);
        // Returning the started prompt gives the caller the instance it needs to call
        // cancelAuthentication() later.
        return prompt;
    }

    /**
     * Authenticate with a {@link Mac}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Mac mac,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        // The Mac is wrapped so that, after a successful check, the result's CryptoObject holds
        // this Mac. The Cipher and Signature overloads below follow the same pattern with their
        // own type.
        return authenticate(act, init, new BiometricPrompt.CryptoObject(mac), ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate with a {@link Mac}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Mac mac,
                                                final Executor executor,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        // Same wrapping as the Mac overload above, but results go to the caller's executor instead
        // of the main one.
        return authenticate(act, init, new BiometricPrompt.CryptoObject(mac), executor, callback);
    }

    /**
     * Authenticate with a {@link Cipher}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Cipher cipher,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        return authenticate(act, init, new BiometricPrompt.CryptoObject(cipher), ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate with a {@link Cipher}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Cipher cipher,
                                                final Executor executor,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        return authenticate(act, init, new BiometricPrompt.CryptoObject(cipher), executor, callback);
    }

    /**
     * Authenticate with a {@link Signature}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Signature signature,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        return authenticate(act, init, new BiometricPrompt.CryptoObject(signature), ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate with a {@link Signature}.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Signature signature,
                                                final Executor executor,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        return authenticate(act, init, new BiometricPrompt.CryptoObject(signature), executor, callback);
    }

    /**
     * Authenticate without a crypto object.
     */
    public static void authenticate(final BiometricPrompt prompt,
                                    final Action<BiometricPrompt.PromptInfo.Builder> init) {
        BiometricPrompt.PromptInfo.Builder builder = new BiometricPrompt.PromptInfo.Builder();
        try {
            init.call(builder);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a CryptoObject the prompt confirms only that the user passed the check; the
        // success result carries no crypto object to unlock anything with.
        prompt.authenticate(builder.build());
    }

    /**
     * Authenticate without a crypto object on main executor.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        // Defaults only the executor and forwards to the crypto-less overload below, which creates
        // and starts the prompt.
        return authenticate(act, init, ContextUtils.getMainExecutor(), callback);
    }

    /**
     * Authenticate without a crypto object.
     */
    public static BiometricPrompt authenticate(final FragmentActivity act,
                                                final Action<BiometricPrompt.PromptInfo.Builder> init,
                                                final Executor executor,
                                                final BiometricPrompt.AuthenticationCallback callback) {
        // The prompt is created, started, then returned in that order, so by the time the caller
        // holds it the authentication request has already been made.
        BiometricPrompt prompt = new BiometricPrompt(act, executor, callback);
        authenticate(prompt, init);
        return prompt;
    }
}
