/*
 * Lambdas may capture only effectively final locals, so a final Value lets a lambda body change
 * what the surrounding code reads afterwards.
 */
package androidx.util;

/**
 * 可变的值容器，供 lambda 内外共享与改写
 *
 * @param <T> 值类型
 */
public class Value<T> {

    private T value;

    public Value() {
    }

    public Value(final T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }

    public void setValue(final T value) {
        this.value = value;
    }
}
