/*
 * Callback interface for three arguments with no result; call may throw any exception.
 */
package androidx;

/**
 * 三个参数的回调
 */
public interface Action3<T1, T2, T3> {

    void call(T1 t1, T2 t2, T3 t3) throws Exception;
}
