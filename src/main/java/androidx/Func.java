/*
 * Function interface mapping one argument to a result; call may throw any exception.
 */
package androidx;

/**
 * 一个参数、有返回值的函数
 */
public interface Func<T, R> {

    R call(T t) throws Exception;
}
