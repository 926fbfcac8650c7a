/*
 * Groups three values of independent types in one holder, built through create, which infers the
 * type arguments.
 */
package androidx.util;

/**
 * 三元组
 */
public class Triple<A, B, C> {

    /**
     * The fields are final, but the objects they point to can still change; equals compares
     * identity, since Triple does not override it.
     */
    public final A first;
    public final B second;
    public final C third;

    private Triple(final A first, final B second, final C third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Triple<A, B, C> create(final A first, final B second, final C third) {
        return new Triple<>(first, second, third);
    }
}
