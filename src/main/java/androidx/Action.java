/*
 * Callback interface for one argument with no result; call may throw any exception.
 */
package androidx;

/**
 * 一个参数的回调
 */
public interface Action<T> {

    void call(T t) throws Exception;
}
