/*
 * Callback interface for two arguments with no result; call may throw any exception.
 */
package androidx;

/**
 * 两个参数的回调
 */
public interface Action2<T1, T2> {

    void call(T1 t1, T2 t2) throws Exception;
}
