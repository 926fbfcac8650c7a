/*
 * Factories for JSSE and KeyStore objects: key and trust manager factories, key stores (empty,
 * filled with certificates, or loaded from a stream), SSL contexts and socket factories. Failures
 * inside the factories are caught, printed and turned into null. The composite methods rely on
 * this: a null from an inner lookup becomes a NullPointerException inside the outer try, which
 * again yields null. The usual chain runs from certificates to a key store, from the key store to
 * a trust manager, and from the trust manager to an SSL socket factory.
 */
package androidx.security;

import android.text.TextUtils;

import androidx.util.ArrayUtils;
import androidx.util.IterableUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Collection;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecurityUtils {
	public static KeyManagerFactory getKeyManagerFactory() {
		return getKeyManagerFactory(KeyManagerFactory.getDefaultAlgorithm());
	}

	public static KeyManagerFactory getKeyManagerFactory(final String algorithm) {
		try {
			return KeyManagerFactory.getInstance(algorithm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static KeyStore getKeyStore() {
		return getKeyStore(KeyStore.getDefaultType());
	}

	public static KeyStore getKeyStore(final String type) {
		try {
			return KeyStore.getInstance(type);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * KeyStore.load(null, ...) initializes an empty store, which must happen before the store can
	 * be used; an empty or null password is passed as null.
	 */
	public static KeyStore getKeyStore(final String type, final String password) {
		try {
			KeyStore keyStore = getKeyStore(type);

			if (!TextUtils.isEmpty(password)) {
				keyStore.load(null, password.toCharArray());
			} else {
				keyStore.load(null, null);
			}

			return keyStore;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static KeyStore getKeyStore(final Certificate... certificates) {
		return getKeyStore(KeyStore.getDefaultType(), null, certificates);
	}

	public static KeyStore getKeyStore(final String password, final Certificate... certificates) {
		return getKeyStore(KeyStore.getDefaultType(), password, certificates);
	}

	public static KeyStore getKeyStore(final String type, final String password, final Certificate... certificates) {
		try {
			// A null store from getKeyStore(type) fails at load with a NullPointerException, which
			// the catch below turns into null.
			KeyStore keyStore = getKeyStore(type);

			if (!TextUtils.isEmpty(password)) {
				keyStore.load(null, password.toCharArray());
			} else {
				keyStore.load(null, null);
			}

			// Runs only after load, because entries cannot be set on an uninitialized KeyStore.
			return setCertificateEntries(keyStore, certificates);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static KeyStore getKeyStore(final InputStream stream) {
		return getKeyStore(KeyStore.getDefaultType(), null, stream);
	}

	public static KeyStore getKeyStore(final String password, final InputStream stream) {
		return getKeyStore(KeyStore.getDefaultType(), password, stream);
	}

	public static KeyStore getKeyStore(final String type, final String password, final InputStream stream) {
		try {
			KeyStore keyStore = getKeyStore(type);
			// Reads existing entries from the stream instead of starting empty; a null or empty
			// password is passed as null.
			keyStore.load(stream, TextUtils.isEmpty(password) ? null :password.toCharArray());

			return keyStore;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static SSLContext getSslContext() {
		return getSslContext("TLS");
	}

	public static SSLContext getSslContext(final String protocol) {
		try {
			return SSLContext.getInstance(protocol);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static SSLSocketFactory getSslSocketFactory() {
		// TLS with the trust manager built from the default trust material.
		return getSslSocketFactory("TLS", getX509TrustManager());
	}

	public static SSLSocketFactory getSslSocketFactory(final X509TrustManager... trustManagers) {
		return getSslSocketFactory("TLS", trustManagers);
	}

	public static SSLSocketFactory getSslSocketFactory(final String protocol, final X509TrustManager... trustManagers) {
		try {
			SSLContext sslContext = getSslContext(protocol);
			// Null key managers and a null SecureRandom let the context fall back to the installed
			// providers' defaults; only the trust managers come from the caller.
			sslContext.init(null, trustManagers, null);
			return sslContext.getSocketFactory();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static <T extends TrustManager> T getTrustManager() {
		return getTrustManager(TrustManagerFactory.getDefaultAlgorithm(), null);
	}

	public static <T extends TrustManager> T getTrustManager(final String algorithm) {
		return getTrustManager(algorithm, null);
	}

	public static <T extends TrustManager> T getTrustManager(final KeyStore keyStore) {
		return getTrustManager(TrustManagerFactory.getDefaultAlgorithm(), keyStore);
	}

	/**
	 * Yields a manager only when the factory produces exactly one. The cast is unchecked, so a T
	 * that does not match fails with ClassCastException where the caller assigns the result, not
	 * here.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TrustManager> T getTrustManager(final String algorithm, final KeyStore keyStore) {
		final TrustManager[] trustManagers = getTrustManagers(algorithm, keyStore);
		return trustManagers != null && trustManagers.length == 1 ? (T) trustManagers[0] : null;
	}

	public static TrustManagerFactory getTrustManagerFactory(final String algorithm) {
		try {
			return TrustManagerFactory.getInstance(algorithm);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static TrustManagerFactory getTrustManagerFactory() {
		return getTrustManagerFactory(TrustManagerFactory.getDefaultAlgorithm());
	}

	public static TrustManager[] getTrustManagers() {
		return getTrustManagers(TrustManagerFactory.getDefaultAlgorithm(), null);
	}

	public static TrustManager[] getTrustManagers(final String algorithm) {
		return getTrustManagers(algorithm, null);
	}

	public static TrustManager[] getTrustManagers(final KeyStore keyStore) {
		return getTrustManagers(TrustManagerFactory.getDefaultAlgorithm(), keyStore);
	}

	public static TrustManager[] getTrustManagers(final String algorithm, final KeyStore keyStore) {
		try {
			final TrustManagerFactory trustManagerFactory = getTrustManagerFactory(algorithm);
			// A null key store makes the factory use its default trust material instead of
			// certificates supplied by the caller.
			trustManagerFactory.init(keyStore);
			return trustManagerFactory.getTrustManagers();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static X509TrustManager getX509TrustManager() {
		return getX509TrustManager(null);
	}

	public static X509TrustManager getX509TrustManager(final KeyStore keyStore) {
		try {
			TrustManagerFactory trustManagerFactory = getTrustManagerFactory();
			trustManagerFactory.init(keyStore);

			final TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();

			// Returns null unless the default factory yields exactly one manager and that manager
			// is an X509TrustManager; exceptions also fall through to null.
			if (trustManagers.length == 1) {
				TrustManager trustManager = trustManagers[0];

				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	public static KeyStore setCertificateEntries(final KeyStore keyStore, final Certificate... certificates) {
		if (!ArrayUtils.isEmpty(certificates)) {
			// Aliases are the decimal index, "0", "1", and so on, so a second call on the same
			// store replaces entries at matching indexes instead of adding new ones.
			ArrayUtils.foreach(certificates, (i, certificate) -> keyStore.setCertificateEntry(Integer.toString(i), certificate));
		}

		return keyStore;
	}

	public static KeyStore setCertificateEntries(final KeyStore keyStore, final Collection<? extends Certificate> certificates) {
		// Uses the same index-based aliases as the array overload, but without the empty check.
		IterableUtils.foreach(certificates, (i, certificate) -> keyStore.setCertificateEntry(Integer.toString(i), certificate));
		return keyStore;
	}
}
