/*
 * Orders two iterables lexicographically: elements are compared pairwise with the supplied
 * comparator, the first nonzero result decides, and a sequence that is a prefix of the other sorts
 * first; null sorts before any non-null iterable.
 */
package androidx.util;

import java.util.Comparator;
import java.util.Iterator;

/**
 * <pre>
 *  <desc>
 *      可遍历对象的比较方法.
 *  </desc>
 * </pre>
 */
public class EnumerableComparator<T> implements Comparator<Iterable<T>> {

  private final Comparator<T> _comparer;

  public EnumerableComparator(final Comparator<T> comparer) {
    this._comparer = comparer;
  }

  @Override
  public int compare(final Iterable<T> x, final Iterable<T> y) {
    if (x == null && y == null) {
      return 0;
    }

    if (x == null) {
      return -1;
    }

    if (y == null) {
      return 1;
    }

    final Iterator<T> i1 = x.iterator();
    final Iterator<T> i2 = y.iterator();

    int result;
    do {
      // Both exhausted with every pair equal, e.g. [1,2] against [1,2], gives 0.
      if (!(i1.hasNext() || i2.hasNext())) {
        return 0;
      }

      if (!i1.hasNext()) {
        return -1;
      }

      if (!i2.hasNext()) {
        return 1;
      }

      result = this._comparer.compare(i1.next(), i2.next());
    } while (result == 0);

    return result;
  }
}
