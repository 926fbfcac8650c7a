/*
 * Function interface mapping two arguments to a result; call may throw any exception.
 */
package androidx;

/**
 * 两个参数、有返回值的函数
 */
public interface Func2<T1, T2, R> {

    R call(T1 t1, T2 t2) throws Exception;
}
