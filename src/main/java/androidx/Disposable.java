/*
 * Handle with a single method, dispose, that ends whatever registration produced it.
 */
package androidx;

/**
 * 可释放的注册（如广播接收器），调用 {@link #dispose()} 解除
 */
public interface Disposable {

    void dispose();
}
