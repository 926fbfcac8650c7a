package androidx.util;

import androidx.Action;
import androidx.Action2;
import androidx.Action3;
import androidx.Func;
import androidx.Func2;
import androidx.collection.SparseArrayCompat;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Static helpers over object and primitive arrays. Callback exceptions are printed and swallowed
 * per element, so one failing element never stops the rest of a loop.
 */
public final class ArrayUtils {
    public static <T, TValue> TValue aggregate(final T[] objs, final TValue accumulator, final Func2<TValue, T, TValue> func) {
        // With a null or empty array the accumulator comes back untouched. If func throws for an
        // element, value keeps its previous result and folding goes on with the next element.
        if (isEmpty(objs)) {
            return accumulator;
        }
        TValue value = accumulator;
        for (T obj : objs) {
            try {
                value = func.call(value, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static <T> boolean isEmpty(final T[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@link Func#call(Object)} returns {@code true} for all elements of objs
     *
     * @param objs      the array to be operated
     * @param predicate the predicate to judge
     */
    public static <T> boolean all(final T[] objs, final Func<T, Boolean> predicate) {
        // A null or empty array is vacuously true. A predicate that throws is logged and treated
        // as passing, not as failing.
        return isEmpty(objs) || all(objs, 0, objs.length, predicate);
    }

    /**
     * Returns true if {@link Func#call(Object)} returns {@code true} for all elements
     * starting from {@code offset} and of length {@code count} of objs
     *
     * @param objs      the array to be operated
     * @param offset    the start index of the array
     * @param count     the number of the array
     * @param predicate the predicate to judge
     * @param <T>       the type of the array
     * @return {@code true} if the array is null or empty
     */
    public static <T> boolean all(final T[] objs, final int offset, final int count, final Func<T, Boolean> predicate) {
        // An invalid window skips the loop and reports true, the same as an empty range.
        if (assure(objs, offset, count)) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    // Auto-unboxing a null Boolean throws here; that is caught below and the
                    // element counts as passing.
                    if (!predicate.call(objs[i])) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Returns {@code true} if the {@code objs} is not empty and
     * {@code offset >= 0} and {@code count > 0} and {@code offset + count <= objs.length}
     *
     * @param objs   the checked array
     * @param offset the offset of the array
     * @param count  the count of the array
     * @param <T>    the item type of the array
     * @return {@code true} if the checked array is valid
     */
    public static <T> boolean assure(final T[] objs, final int offset, final int count) {
        // All four conditions must hold, so count == 0 counts as invalid, not as an empty range.
        // offset + count is int arithmetic and can wrap negative for very large values, which then
        // passes this last test.
        return !isEmpty(objs) && offset >= 0 && count > 0 && offset + count <= objs.length;
    }

    /**
     * Returns true if {@link Func2#call(Object, Object)} returns {@code true}
     * for all elements of objs
     *
     * @param objs      the array to detect
     * @param predicate the predicate to judge
     */
    public static <T> boolean all(final T[] objs, final Func2<Integer, T, Boolean> predicate) {
        return isEmpty(objs) || all(objs, 0, objs.length, predicate);
    }

    /**
     * Returns true if {@link Func2#call(Object, Object)} returns {@code true}
     * for all elements starting from {@code offset} and of length {@code count} of objs
     *
     * @param objs      the array to be operated
     * @param offset    the start index of objs
     * @param count     the number of objs to be judged
     * @param predicate the predicate to judge
     * @return {@code true} if the array is null or empty
     */
    public static <T> boolean all(final T[] objs, final int offset, final int count, final Func2<Integer, T, Boolean> predicate) {
        // Indices passed to the predicate are absolute array positions, not positions relative to
        // offset.
        if (assure(objs, offset, count)) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    if (!predicate.call(i, objs[i])) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Returns true if {@link Func2#call(Object, Object)} returns {@code true}
     * for one element of objs
     *
     * @param objs      the array to detect
     * @param predicate the predicate to judge
     * @param <T>       the type of the array
     * @return {@code false} if the array is null or empty
     */
    public static <T> boolean any(final T[] objs, final Func2<Integer, T, Boolean> predicate) {
        // Empty or null gives false. A throwing predicate counts as not matching.
        return !isEmpty(objs) && any(objs, 0, objs.length, predicate);
    }

    /**
     * Returns true if {@link Func2#call(Object, Object)} returns {@code true}
     * for one element starting from {@code offset} and of length {@code count} of objs
     *
     * @param objs      the array to be operated
     * @param offset    the start index of objs
     * @param count     the number of objs to be judged
     * @param predicate the predicate to judge
     * @param <T>       the type of the array
     * @return {@code false} if the array is null or empty
     */
    public static <T> boolean any(final T[] objs, final int offset, final int count, final Func2<Integer, T, Boolean> predicate) {
        // An invalid window returns false, the opposite of all(), so any() is true only if some
        // element inside a valid range actually matched.
        if (assure(objs, offset, count)) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    if (predicate.call(i, objs[i])) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static boolean[] append(final boolean[] src, final boolean[] objs) {
        // Neither argument may be null. The result is always a fresh array, even when objs is
        // empty.
        boolean[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static byte[] append(final byte[] src, final byte[] objs) {
        byte[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static short[] append(final short[] src, final short[] objs) {
        short[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static int[] append(final int[] src, final int[] objs) {
        int[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static double[] append(final double[] src, final double[] objs) {
        double[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static float[] append(final float[] src, final float[] objs) {
        float[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Appends one array to another array
     *
     * @param src  the source array
     * @param objs the array to append
     * @return <p> the appended array </p>
     */
    public static long[] append(final long[] src, final long[] objs) {
        long[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Returns a ArrayList with the given array as base
     *
     * @param objs the array to be converted
     * @param <T>  the component type of the array
     * @return the result list
     */
    public static <T> List<T> asList(final T[] objs) {
        // A null input gives null, but an empty array gives a new empty mutable list. The list is
        // a copy, so later writes to the array do not show in it.
        if (objs == null) {
            return null;
        }
        List<T> list = new ArrayList<>(objs.length);
        if (objs.length > 0) {
            Collections.addAll(list, objs);
        }
        return list;
    }

    /**
     * Returns the cloned array of the original array
     *
     * @param objs the original array
     * @return <p> the cloned array </p>
     */
    public static <T> T[] clone(final T[] objs) {
        return objs == null ? null : objs.clone();
    }

    /**
     * Returns a new array whose elements are the converted elements of the old array
     *
     * @param objs     the original array
     * @param clazz    the class of the target component
     * @param callback the function converts one object to another object
     * @param <Input>  the component type of the original array
     * @param <Output> the component type of the target array
     * @return <p> the converted array </p>
     */
    public static <Input, Output> Output[] convert(final Input[] objs, final Class<Output> clazz, final Func<Input, Output> callback) {
        // Null or empty input and a null class both give null, never an empty array. A slot whose
        // callback threw stays null.
        if (isEmpty(objs) || clazz == null) {
            return null;
        }
        Output[] values = (Output[]) Array.newInstance(clazz, objs.length);
        for (int i = 0; i < objs.length; i++) {
            try {
                values[i] = callback.call(objs[i]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @param <T> the generic type of the component
     * @return <p> the new array </p>
     */
    public static <T> T[] copy(final T[] src) {
        // The copy is shallow: elements are shared with src. src must not be null.
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static byte[] copy(final byte[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static boolean[] copy(final boolean[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static char[] copy(final char[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static short[] copy(final short[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static int[] copy(final int[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static long[] copy(final long[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static double[] copy(final double[] src) {
        return Arrays.copyOf(src, src.length);
     }

    /**
     * Returns a new array with the same component of the original array
     *
     * @param src the original array
     * @return <p> the new array </p>
     */
    public static float[] copy(final float[] src) {
        return Arrays.copyOf(src, src.length);
    }

    /**
     * Returns the count of the elements determined by the predicate
     *
     * @param objs      the object array to be counted
     * @param predicate the counting rule
     * @param <T>       the component type
     * @return the count of the elements determined by the predicate
     */
    public static <T> int count(final T[] objs, final Func<T, Boolean> predicate) {
        // The offset overload returns 0 for invalid windows, and exceptions from the predicate
        // count as not matching.
        return isEmpty(objs) ? 0 : count(objs, 0, objs.length, predicate);
    }

    /**
     * Returns the count of the elements determined by the predicate
     *
     * @param objs      the object array to be counted
     * @param predicate the counting rule
     * @param <T>       the component type
     * @return the count of the elements determined by the predicate
     */
    public static <T> int count(final T[] objs, final int offset, final int length, final Func<T, Boolean> predicate) {
        if (assure(objs, offset, length)) {
            int count = 0;
            for (int i = offset; i < offset + length; ++i) {
                try {
                    if (predicate.call(objs[i])) {
                        ++count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        } else {
            return 0;
        }
    }

    /**
     * Fill the array with the default value
     *
     * @param objs        the original array
     * @param defaultItem the default value to fill the array with
     * @return the array whose elements are the same to the default value
     */
    public static <T> T[] fillWith(final T[] objs, final T defaultItem) {
        // The array is filled in place, and the same array is returned. Every slot gets the same
        // reference.
        for (int i = 0; i < objs.length; ++i) {
            objs[i] = defaultItem;
        }
        return objs;
    }

    /**
     * Fill the array with the default value
     *
     * @param objs        the original array
     * @param defaultItem the default value callback to fill the array with
     * @return the array whose elements are the same to the default value
     */
    public static <T> T[] fillWith(final T[] objs, final Func<Integer, T> defaultItem) {
        // A slot whose callback throws keeps its old value.
        for (int i = 0; i < objs.length; ++i) {
            try {
                objs[i] = defaultItem.call(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * Returns a list of objects the match to the filter
     *
     * @param objs   the obejcts to be detected
     * @param filter the filter function
     */
    public static <Input> List<Input> filter(final Input[] objs, final Func2<Integer, Input, Boolean> filter) {
        // Unlike the Func overload, this one does not guard against a null array.
        List<Input> values = new ArrayList<>(objs.length);

        for (int i = 0; i < objs.length; i++) {
            try {
                Input obj = objs[i];
                if (filter.call(i, obj)) {
                    values.add(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return values;
    }

    /**
     * Returns the first element of the array that match to the filter
     *
     * @param objs   the objects to detect
     * @param filter the filter function
     * @param <T>    the component type of the array
     * @return the first element of the array that match to the filter or {@code null}
     */
    public static <T> T find(final T[] objs, final Func<T, Boolean> filter) {
        // find cannot tell a missing match from a matching null element; both return null.
        for (T obj : objs) {
            try {
                if (filter.call(obj)) {
                    return obj;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Finds the object from the given object array using the predicate callback
     * and converts it to the target object
     *
     * @param objs      the object array to find
     * @param predicate the predicate callback to find the object
     * @param selector  the selector callback to convert the found object
     * @param <T>       the type of the object array
     * @param <R>       the type of the converted object
     * @return the converted object
     */
    public static <T, R> R find(final T[] objs, final Func<T, Boolean> predicate, final Func<T, R> selector) {
        return find(objs, predicate, selector, null);
    }

    /**
     * Finds the object from the given object array using the predicate callback
     * and converts it to the target object
     *
     * @param objs      the object array to find
     * @param predicate the predicate callback to find the object
     * @param selector  the selector callback to convert the found object
     * @param def       the default result when not found
     * @param <T>       the type of the object array
     * @param <R>       the type of the converted object
     * @return the converted object or {@code def} when target object can not be found
     */
    public static <T, R> R find(final T[] objs, final Func<T, Boolean> predicate, final Func<T, R> selector, final R def) {
        // If the selector throws for the first match, the loop goes on to look for a later match
        // instead of returning.
        for (T obj : objs) {
            try {
                if (predicate.call(obj)) {
                    return selector.call(obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return def;
    }

    /**
     * Finds the first index of object that passes the {@code filter}
     *
     * @param objs   The objects to be checked
     * @param filter The filter to filter objects
     * @param <T>    the type of the objects
     * @return index of the matched object with the filter or {@code -1}
     */
    public static <T> int findIndex(final T[] objs, final Func<T, Boolean> filter) {
        // Returns the first matching index, or -1. A throwing filter counts as not matching.
        for (int i = 0; i < objs.length; ++i) {
            T obj = objs[i];
            try {
                if (filter.call(obj)) {
                    return i;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Uses the callback to iterate the array's elements
     *
     * @param objs     the object array to iterate on
     * @param callback the callback to call
     * @param <T>      the type of the object array
     */
    public static <T> void foreach(final T[] objs, final Action<T> callback) {
        if (isEmpty(objs)) {
            return;
        }
        for (T obj : objs) {
            try {
                callback.call(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the callback to iterate the array's elements
     *
     * @param objs     the object array to iterate on
     * @param callback the callback to call
     * @param <T>      the type of the object array
     */
    public static <T> void foreach(final T[] objs, final Action2<Integer, T> callback) {
        if (isEmpty(objs)) {
            return;
        }
        int length = objs.length;
        for (int index = 0; index < length; ++index) {
            try {
                callback.call(index, objs[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the callback to iterate the array's elements
     *
     * @param objs     the object array to iterate on
     * @param limit    the upper limit of the iteration
     * @param callback the callback to call
     * @param <T>      the type of the object array
     */
    public static <T> void foreach(final T[] objs, final int limit, final Action<T> callback) {
        if (isEmpty(objs)) {
            return;
        }
        // A limit of zero or less runs no callbacks; a limit larger than the array is clamped to
        // its length.
        int length = Math.min(objs.length, limit);
        for (int index = 0; index < length; ++index) {
            try {
                callback.call(objs[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the callback to iterate the array's elements
     *
     * @param objs     the object array to iterate on
     * @param limit    the upper limit of the iteration
     * @param callback the callback to call
     * @param <T>      the type of the object array
     */
    public static <T> void foreach(final T[] objs, final int limit, final Action2<Integer, T> callback) {
        if (isEmpty(objs)) {
            return;
        }
        // Indices start at 0 and stop at min(length, limit).
        int length = Math.min(objs.length, limit);
        for (int index = 0; index < length; ++index) {
            try {
                callback.call(index, objs[index]);
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }

    /**
     * Calculates the hash code of the object array using its elements
     *
     * @param objs the object array to calculate the hash code
     * @return the hash code of the object
     */
    public static int hashCode(final Object[] objs) {
        // Null and empty both hash to 0. Otherwise this is the usual 31-multiplier fold starting
        // at 1, so {x} hashes to 31 + hash(x).
        if (isEmpty(objs)) {
            return 0;
        }

        int hash = 1;
        for (Object obj : objs) {
            hash = 31 * hash + ObjectUtils.hashCode(obj);
        }

        return hash;
    }

    /**
     * Whether {@code which} exists in the array or not
     *
     * @param which the object to look up
     * @param objs  the object array to be checked
     * @param <T>   the generic type of the para
     * @return true if an object's instance in array is identical to {@code which}
     */
    public static <T> boolean in(final T which, final T[] objs) {
        // Matching uses reference identity (==), not equals(), so an equal but distinct instance
        // is not found. A null which matches null elements.
        return objs != null && ArrayUtils.any(objs, obj -> obj == which);
    }

    /**
     * Returns true if one of the elements of objs matches the predicate
     *
     * @param objs      the array to be operated
     * @param predicate the predicate to judge
     */
    public static <T> boolean any(final T[] objs, final Func<T, Boolean> predicate) {
        return !isEmpty(objs) && any(objs, 0, objs.length, predicate);
    }

    /**
     * Returns true if one of the elements starting from {@code offset} and
     * of length {@code count} of objs matches the predicate
     *
     * @param objs      the array to be operated
     * @param offset    the start index of objs
     * @param count     the number of objs to be judged
     * @param predicate the predicate to judge
     * @param <T>       the item type of the array
     */
    public static <T> boolean any(final T[] objs, final int offset, final int count, final Func<T, Boolean> predicate) {
        if (assure(objs, offset, count)) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    if (predicate.call(objs[i])) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * Inserts one arrray into another
     *
     * @param src  the destination array
     * @param pos  the position inserts at
     * @param objs the array to be inserted
     * @param <T>  the component type of the array
     * @return the new array
     */
    public static <T> T[] insert(final T[] src, final int pos, final T[] objs) {
        // getComponentType returns null for an empty src, and the other overload then returns src
        // unchanged.
        return insert(getComponentType(src), src, pos, objs);
    }

    /**
     * Insert one array to another
     *
     * @param clazz the class of the component type of the array
     * @param src   the destination array
     * @param pos   the position to insert
     * @param objs  the array to be inserted
     * @param <T>   the component type of the array
     * @return the new array
     */
    public static <T> T[] insert(final Class<T> clazz, final T[] src, final int pos, final T[] objs) {
        // Invalid input returns src itself, not a copy, so a caller cannot tell from identity
        // alone whether anything was inserted. pos may equal src.length, which means append at the
        // end.
        if (src == null || isEmpty(objs) || clazz == null || pos < 0 || pos > src.length) {
            return src;
        }

        // At the ends, plain append gives the same result. Arrays.copyOf keeps the runtime type of
        // its first argument, so at pos 0 the result has the component type of objs, not clazz.
        if (pos == 0) {
            return append(objs, src);
        } else if (pos == src.length) {
            return append(src, objs);
        }

        // The result has src.length + objs.length slots. Insert [x,y] at pos 1 into [a,b,c] and
        // you get [a,x,y,b,c].
        T[] des = (T[]) Array.newInstance(clazz, src.length + objs.length);
        // The three copies touch disjoint ranges, so their order does not matter: the inserted
        // block at pos, the head of src before it, and the tail of src after it.
        System.arraycopy(objs, 0, des, pos, objs.length);
        System.arraycopy(src, 0, des, 0, pos);
        System.arraycopy(src, pos, des, objs.length + pos, src.length - pos);

        return des;
    }

    /**
     * the class of the object
     *
     * @param <T>  the class of the elements stored in the array
     * @return the class of the array's elements
     */
    public static <T> Class<T> getComponentType(final T[] objs) {
        // The class comes from the runtime array, so a String[] held as Object[] still yields
        // String.class. A null or empty array yields null even though its class is known.
        return isEmpty(objs) ? null : (Class<T>) objs.getClass().getComponentType();
    }

    /**
     * Appends one array to another
     *
     * @param src  the source array
     * @param objs the array to append
     * @param <T>  the type of the array
     * @return the new array
     */
    public static <T> T[] append(final T[] src, final T[] objs) {
        // The result has the runtime type of src, so elements of objs that are not of that type
        // cause ArrayStoreException.
        T[] des = Arrays.copyOf(src, src.length + objs.length);
        System.arraycopy(objs, 0, des, src.length, objs.length);
        return des;
    }

    /**
     * Returns true if the object is an array
     *
     * @param obj the obj to be checked
     * @return true if the object is an array
     */
    public static boolean isArray(final Object obj) {
        return obj != null && obj.getClass().isArray();
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final boolean[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final byte[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final char[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final int[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final short[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final long[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final double[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Returns true if {@code objs == null || objs.length == 0}
     *
     * @param objs the array to be detected
     */
    public static boolean isEmpty(final float[] objs) {
        return objs == null || objs.length == 0;
    }

    /**
     * Creates an iterator of the array
     *
     * @param objs the array to be iterated
     * @return an iterator of the array
     */
    public static <T> Iterator<T> iterator(final T[] objs) {
        // The iterator reads the live array, so writes made during iteration are seen. hasNext is
        // false for null. next past the end throws ArrayIndexOutOfBoundsException, not
        // NoSuchElementException.
        return new Iterator<T>() {
            private int mIndex = 0;

            @Override
            public boolean hasNext() {
                return objs != null && mIndex < objs.length;
            }

            @Override
            public T next() {
                return objs[mIndex++];
            }
        };
    }

    /**
     * Returns the max value of the array
     *
     * @param objs       the array to be detected
     * @param comparator the conparator to compare the array's elements
     * @return the max value
     */
    public static <T> T max(final T[] objs, final Comparator<T> comparator) {
        if (objs == null) {
            return null;
        }
        // Null elements are skipped, but a leading null is taken as the first candidate and then
        // replaced by the next element. An all-null or empty array yields null. The first of equal
        // maxima wins.
        T max = null;
        for (T next : objs) {
            if (max == null) {
                max = next;
            } else if (next == null) {
                continue;
            } else {
                if (comparator.compare(max, next) < 0) {
                    max = next;
                }
            }
        }
        return max;
    }

    /**
     * Returns the max value of the array
     *
     * @param objs   the array to be detected
     * @param <Type> the generic type of the para
     * @return the max value
     */
    public static <Type extends Comparable<Type>> Type max(final Type[] objs) {
        if (objs == null) {
            return null;
        }
        // Nulls are handled as in the comparator overload; only elements that are not null are
        // compared.
        Type max = null;
        for (Type next : objs) {
            if (max == null) {
                max = next;
            } else if (next == null) {
                continue;
            } else {
                if (max.compareTo(next) < 0) {
                    max = next;
                }
            }
        }
        return max;
    }

    /**
     * Returns the max value of the array
     *
     * @param objs the array to be detected
     * @return the max value or {@code null} if objs is null or empty
     */
    public static Integer max(final int[] objs) {
        if (objs == null) {
            return null;
        }
        // A boxed null marks that nothing has been seen yet, so an empty array returns null, not a
        // sentinel value.
        Integer max = null;
        for (int next : objs) {
            if (max == null) {
                max = next;
            } else if (max < next) {
                max = next;
            }
        }
        return max;
    }

    /**
     * Returns the max value of the array
     *
     * @param objs the array to be detected
     * @return the max value or {@code null} if objs is null or empty
     */
    public static Short max(final short[] objs) {
        if (objs == null) {
            return null;
        }
        Short max = null;
        for (short next : objs) {
            if (max == null) {
                max = next;
            } else if (max < next) {
                max = next;
            }
        }
        return max;
    }

    /**
     * Returns the max value of the array
     *
     * @param objs the array to be detected
     * @return the max value or {@code null} if objs is null or empty
     */
    public static Double max(final double[] objs) {
        if (objs == null) {
            return null;
        }
        Double max = null;
        // Comparisons with NaN are false, so a NaN after the first element is never chosen. A
        // leading NaN stays as the result.
        for (double next : objs) {
            if (max == null) {
                max = next;
            } else if (max < next) {
                max = next;
            }
        }
        return max;
    }

    /**
     * Returns the max value of the array
     *
     * @param objs the array to be detected
     * @return the max value or {@code null} if objs is null or empty
     */
    public static Float max(final float[] objs) {
        if (objs == null) {
            return null;
        }
        Float max = null;
        // NaN handling is the same as in the double overload.
        for (float next : objs) {
            if (max == null) {
                max = next;
            } else if (max < next) {
                max = next;
            }
        }
        return max;
    }

    /**
     * Returns the max value of the array
     *
     * @param objs the array to be detected
     * @return the max value or {@code null} if objs is null or empty
     */
    public static Long max(final long[] objs) {
        if (objs == null) {
            return null;
        }
        Long max = null;
        for (long next : objs) {
            if (max == null) {
                max = next;
            } else if (max < next) {
                max = next;
            }
        }
        return max;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs       the array to be detected
     * @param comparator the conparator to compare the array's elements
     * @return the min value
     */
    public static <T> T min(final T[] objs, final Comparator<T> comparator) {
        if (objs == null) {
            return null;
        }
        // Mirror of max: nulls are skipped, and the first of equal minima is kept.
        T min = null;
        for (T next : objs) {
            if (min == null) {
                min = next;
            } else if (next == null) {
                continue;
            } else {
                if (comparator.compare(min, next) > 0) {
                    min = next;
                }
            }
        }
        return min;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs   the array to be detected
     * @param <Type> the generic type of the para
     * @return the min value
     */
    public static <Type extends Comparable<Type>> Type min(final Type[] objs) {
        if (objs == null) {
            return null;
        }
        Type min = null;
        for (Type next : objs) {
            if (min == null) {
                min = next;
            } else if (next == null) {
                continue;
            } else {
                if (min.compareTo(next) > 0) {
                    min = next;
                }
            }
        }
        return min;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs the array to be detected
     * @return the min value or {@code null} if objs is null or empty
     */
    public static Integer min(final int[] objs) {
        if (objs == null) {
            return null;
        }
        Integer min = null;
        for (int next : objs) {
            if (min == null) {
                min = next;
            } else if (min > next) {
                min = next;
            }
        }
        return min;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs the array to be detected
     * @return the min value or {@code null} if objs is null or empty
     */
    public static Short min(final short[] objs) {
        if (objs == null) {
            return null;
        }
        Short min = null;
        for (short next : objs) {
            if (min == null) {
                min = next;
            } else if (min > next) {
                min = next;
            }
        }
        return min;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs the array to be detected
     * @return the min value or {@code null} if objs is null or empty
     */
    public static Double min(final double[] objs) {
        if (objs == null) {
            return null;
        }
        Double min = null;
        // A NaN that appears first sticks, because no comparison against it is ever true.
        for (double next : objs) {
            if (min == null) {
                min = next;
            } else if (min > next) {
                min = next;
            }
        }
        return min;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs the array to be detected
     * @return the min value or {@code null} if objs is null or empty
     */
    public static Float min(final float[] objs) {
        if (objs == null) {
            return null;
        }
        Float min = null;
        for (float next : objs) {
            if (min == null) {
                min = next;
            } else if (min > next) {
                min = next;
            }
        }
        return min;
    }

    /**
     * Returns the min value of the array
     *
     * @param objs the array to be detected
     * @return the min value or {@code null} if objs is null or empty
     */
    public static Long min(final long[] objs) {
        if (objs == null) {
            return null;
        }
        Long min = null;
        for (long next : objs) {
            if (min == null) {
                min = next;
            } else if (min > next) {
                min = next;
            }
        }
        return min;
    }

    /**
     * Construct a array with elements created by the given class
     *
     * @param clz      the class of the array's elements
     * @param capacity the capacity of the array
     * @param <T>      the type of the array
     * @return the array of {@code capacity} instances of the {@code T}
     */
    public static <T> T[] newArray(final Class<T> clz, final int capacity) {
        // Each element comes from the no-arg constructor. A slot whose construction fails stays
        // null. A negative capacity throws from Array.newInstance.
        T[] objs = (T[]) Array.newInstance(clz, capacity);
        for (int i = 0; i < capacity; ++i) {
            try {
                objs[i] = clz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * Construct a array with elements created by the given class
     *
     * @param clz      the class of the array's elements
     * @param capacity the capacity of the array
     * @param callback the callback to create elements of the array
     * @param <T>      the type of the array
     * @return the array of {@code capacity} instances of the {@code T}
     */
    public static <T> T[] newArray(final Class<T> clz, final int capacity, final Func<Integer, T> callback) {
        // The callback receives the slot index; a slot whose callback throws stays null.
        T[] objs = (T[]) Array.newInstance(clz, capacity);

        for (int i = 0; i < capacity; ++i) {
            try {
                objs[i] = callback.call(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return objs;
    }

    /**
     * Construct a array with elements created by the given class
     *
     * @param clz      the class of the array's elements
     * @param capacity the capacity of the array
     * @param callback the callback to create elements of the array
     * @param <T>      the type of the array
     * @return the array of {@code capacity} instances of the {@code T}
     */
    public static <T> T[] newArray(final Class<T> clz, final int capacity, final Callable<T> callback) {
        // The callback is called once per slot, so it decides whether slots share one instance.
        T[] objs = (T[]) Array.newInstance(clz, capacity);
        for (int i = 0; i < capacity; ++i) {
            try {
                objs[i] = callback.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * Returns a list of non-null objects
     *
     * @param objs input objects
     * @return a list of non-null objects
     */
    public static <T> List<T> nonNullObjects(final T[] objs) {
        // Goes through the indexed filter, so a null array throws instead of giving an empty list.
        return filter(objs, obj -> obj != null);
    }

    /**
     * Returns a list of objects the match to the filter
     *
     * @param objs   the obejcts to be detected
     * @param filter the filter function
     */
    public static <Input> List<Input> filter(final Input[] objs, final Func<Input, Boolean> filter) {
        // A null or empty input gives an empty list, never null.
        List<Input> values = new ArrayList<>(isEmpty(objs) ? 0 : objs.length);

        if (!isEmpty(objs)) {
            for (Input obj : objs) {
                try {
                    if (filter.call(obj)) {
                        values.add(obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return values;
    }

    /**
     * @param objs   the original array
     * @param remove the item to remove
     * @param <T>    the component type of the array
     * @return the modified array whose elements are the remains
     */
    public static <T> T[] remove(final T[] objs, final T remove) {
        // Null or empty returns null here, while the filter overloads return the input itself.
        if (isEmpty(objs)) {
            return null;
        }

        List<T> remains = new ArrayList<>();
        for (T obj : objs) {
            // Removal is by identity, and every occurrence is dropped.
            if (obj == remove) {
                continue;
            }
            try {
                remains.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The result has the input's runtime component type. It is always a new array, even when
        // nothing was removed.
        return CollectionUtils.toArray(remains, getComponentType(objs));
    }

    /**
     * @param objs   the original array
     * @param filter the filter to judge whether or not to remove the item
     * @param <T>    the component type of the array
     * @return the modified array whose elements are the remains
     */
    public static <T> T[] remove(final T[] objs, final Func<T, Boolean> filter) {
        if (isEmpty(objs) || filter == null) {
            return objs;
        }

        List<T> remains = new ArrayList<>();
        for (T obj : objs) {
            try {
                // An element whose filter throws is dropped, because the add is skipped with it.
                if (filter.call(obj)) {
                    continue;
                }
                remains.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return CollectionUtils.toArray(remains, getComponentType(objs));
    }

    /**
     * @param objs   the original array
     * @param filter the filter to judge whether or not to remove the item
     * @param <T>    the component type of the array
     * @return the modified array whose elements are the remains
     */
    public static <T> T[] remove(final T[] objs, final Func2<Integer, T, Boolean> filter) {
        if (isEmpty(objs) || filter == null) {
            return objs;
        }

        List<T> remains = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            try {
                T obj = objs[i];
                // An element whose filter throws is dropped as well.
                if (filter.call(i, obj)) {
                    continue;
                }
                remains.add(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return CollectionUtils.toArray(remains, getComponentType(objs));
    }

    /**
     * @param objs the original array
     * @param <T>  the component type of the array
     * @return the same array reversed in-place, or {@code null} if it is null or empty
     */
    public static <T> T[] reverse(final T[] objs) {
        if (isEmpty(objs)) {
            return null;
        }
        // The array is reversed in place. The middle element of an odd length stays where it is;
        // [a,b,c] becomes [c,b,a].
        final int half = objs.length / 2;
        for (int i = 0; i < half; i++) {
            final int index = objs.length - i - 1;
            T swap = objs[index];
            objs[index] = objs[i];
            objs[i] = swap;
        }

        return objs;
    }

    /**
     * Generate a sparse array using the given single sequence
     *
     * @param objs    the given single sequence
     * @param seletor the selector for genreating the sparse
     * @param <T>     the type of the single sequence
     * @return the sparse array
     */
    public static <T> SparseArrayCompat<T> select(final T[] objs, final Func<T, Integer> seletor) {
        if (isEmpty(objs) || seletor == null) {
            return null;
        }

        SparseArrayCompat<T> map = new SparseArrayCompat<>();
        for (T obj : objs) {
            try {
                // A later element with the same key overwrites an earlier one. A null key from the
                // selector fails on unboxing, and that element is skipped.
                map.put(seletor.call(obj), obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return map;
    }

    /**
     * Calls back the given handler fore each item of an object array sliced by count
     *
     * @param bytes    the object array to be sliced
     * @param offset   the offset of the object array to be sliced
     * @param length   the length of the object array to be sliced
     * @param max      the max length of the each slice
     * @param callback the handler to be called back
     * @param <T>      the object array component type
     */
    public static <T> void slice(final T[] bytes, final int offset, final int length, final int max, final Action3<T[], Integer, Integer> callback) {
        // assure already rejects null, empty and out-of-range windows; max <= 0 must also be
        // rejected, or size would be zero or negative and the loop would never advance.
        if (isEmpty(bytes) || !assure(bytes, offset, length) || max <= 0) {
            return;
        }
        int size = Math.min(max, length);
        // Each step advances by the previous slice size and then clamps the next one to what
        // remains; with offset 0, length 10 and max 4 the slices are (0,4), (4,4), (8,2).
        for (int i = offset, end = offset + length; i < end; i += size, size = Math.min(max, end - i)) {
            try {
                callback.call(bytes, i, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls back the given handler fore each item of an object array sliced by count
     *
     * @param bytes    the object array to be sliced
     * @param offset   the offset of the object array to be sliced
     * @param length   the length of the object array to be sliced
     * @param max      the max length of the each slice
     * @param callback the handler to be called back
     * @param <T>      the object array component type
     */
    public static <T> void slice(final T[] bytes, final int offset, final int length, final int max, final Action2<Integer, Integer> callback) {
        // max <= 0 is rejected so the step size stays positive and the loop ends.
        if (isEmpty(bytes) || !assure(bytes, offset, length) || max <= 0) {
            return;
        }
        int size = Math.min(max, length);
        // Same stepping as the other slice: offset 2, length 7 and max 3 give (2,3), (5,3), (8,1).
        for (int i = offset, end = offset + length; i < end; i += size, size = Math.min(max, end - i)) {
            try {
                callback.call(i, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Sort the array in-place
     *
     * @param src the array to sort
     * @param <T> the comparable type
     * @return the src sorted in nature order
     */
    public static <T extends Comparable<T>> T[] sort(final T... src) {
        // The array is sorted in place and returned. The sort is stable, as Arrays.sort is for
        // object arrays.
        Arrays.sort(src, DefaultComparator.getInstance());
        return src;
    }

    /**
     * Sort the array in-place
     *
     * @param objs the array to sort
     * @param c    the comparator of the sort
     * @param <T>  the component type
     * @return the objs sorted by the comparator
     */
    public static <T> T[] sort(final T[] objs, final Comparator<T> c) {
        Arrays.sort(objs, c);
        return objs;
    }
}
