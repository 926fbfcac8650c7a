/*
 * Function interface mapping three arguments to a result; call may throw any exception.
 */
package androidx;

/**
 * 三个参数、有返回值的函数
 */
public interface Func3<T1, T2, T3, R> {

    R call(T1 t1, T2 t2, T3 t3) throws Exception;
}
