/*
 * Callback interface for four arguments with no result; call may throw any exception.
 */
package androidx;

/**
 * 四个参数的回调
 */
public interface Action4<T1, T2, T3, T4> {

    void call(T1 t1, T2 t2, T3 t3, T4 t4) throws Exception;
}
