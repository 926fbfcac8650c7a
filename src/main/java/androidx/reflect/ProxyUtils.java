/*
 * Builds a dynamic proxy for interface clz that routes every call to handler; clz must be an
 * interface, or Proxy rejects it.
 */
package androidx.reflect;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public final class ProxyUtils {

    public static <T> T newInstance(final Class<T> clz, final InvocationHandler handler) {
        return (T)Proxy.newProxyInstance(clz.getClassLoader(), new Class[] { clz }, handler);
    }
}
