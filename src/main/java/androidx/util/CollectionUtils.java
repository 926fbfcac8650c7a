package androidx.util;

import androidx.Func;
import androidx.Func2;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * <pre>
 *  <desc>
 *      集合辅助类.
 *  </desc>
 * </pre>
 */
public final class CollectionUtils {

  /**
   * 将源集合中的元素添加到目标集合中.
   *
   * @param desc 目标集合.
   * @param src  源集合.
   * @param <T>  元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final Collection<? extends T> src) {
    // A null or empty source leaves the target untouched; a null target still fails when there is
    // something to add.
    if (!isEmpty(src)) {
      desc.addAll(src);
    }
    return desc;
  }

  /**
   * 将源集合中的元素添加到目标集合中. <br/>
   * 注: 只添加满足条件的项目.
   *
   * @param desc      目标集合.
   * @param src       源集合.
   * @param predicate 添加条件.
   * @param <T>       元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final Collection<? extends T> src,
                                         final Func<T, Boolean> predicate) {
    if (!isEmpty(src)) {
      for (T value : src) {
        try {
          // A predicate that throws only skips that element; the rest of the source is still
          // tested and added.
          if (predicate.call(value)) {
            desc.add(value);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return desc;
  }

  /**
   * 将源集合中的元素添加到目标集合中.
   *
   * @param desc 目标集合.
   * @param src  源集合.
   * @param <T>  元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final T... src) {
    if (!ArrayUtils.isEmpty(src)) {
      Collections.addAll(desc, src);
    }
    return desc;
  }

  /**
   * 将源集合中的元素添加到目标集合中.
   *
   * @param desc   目标集合.
   * @param src    源集合.
   * @param offset 源集合的起始位置.
   * @param count  从源集合取值的数量.
   * @param <T>    元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final List<? extends T> src, final int offset,
                                         final int count) {
    // Nothing is added unless the whole window fits: offset 2, count 3 needs a list of at least 5
    // elements.
    if (assure(src, offset, count)) {
      for (int i = offset; i < offset + count; ++i) {
        desc.add(src.get(i));
      }
    }
    return desc;
  }

  /**
   * The loop runs from offset up to offset plus count, so with offset 2 and count 3 indexes 2, 3
   * and 4 are added.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final T[] src, final int offset, final int count) {
    if (ArrayUtils.assure(src, offset, count)) {
      for (int i = offset; i < offset + count; ++i) {
        desc.add(src[i]);
      }
    }
    return desc;
  }

  /**
   * 将源集合中的元素添加到目标集合中. <br/>
   * 注: 只添加满足条件的项目.
   *
   * @param desc      目标集合.
   * @param src       源集合.
   * @param predicate 添加条件.
   * @param <T>       元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final T[] src, final Func<T, Boolean> predicate) {
    if (!ArrayUtils.isEmpty(src)) {
      for (T value : src) {
        try {
          if (predicate.call(value)) {
            desc.add(value);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return desc;
  }

  /**
   * 将源集合中的元素添加到目标集合中.
   *
   * @param desc 目标集合.
   * @param src  源集合.
   * @param <T>  元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final Iterable<? extends T> src) {
    // A null iterable throws here; unlike merge, this overload has no null guard.
    return addAll(desc, src.iterator());
  }

  /**
   * 将源集合中的元素添加到目标集合中.
   *
   * @param desc 目标集合.
   * @param src  源集合.
   * @param <T>  元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> addAll(final Collection<T> desc, final Iterator<? extends T> src) {
    IteratorUtils.foreach(src, desc::add);
    return desc;
  }

  /**
   * 集合是否符合取值的基本要求.
   *
   * @param objs   集合.
   * @param offset 起始位置.
   * @param count  取值数量.
   * @param <T>    集合元素类型泛型.
   * @return 符合取集合中指定数量元素的要求, 返回 <strong>true</strong>; 否则, 返回 <strong>false</strong>.
   */
  public static <T> boolean assure(final Collection<T> objs, final int offset, final int count) {
    // A count of zero fails the check, so a request for no elements adds nothing rather than
    // succeeding empty.
    return !isEmpty(objs) && (offset >= 0) && (count > 0) && (offset + count <= objs.size());
  }

  /**
   * 获取集合的第一个元素.
   *
   * @param objs 集合实例.
   * @param <T>  集合元素类型泛型.
   * @return 集合的第一个元素.
   */
  public static <T> T first(final Collection<T> objs) {
    if (objs == null) {
      return null;
    }
    if (objs instanceof List) {
      final List<T> list = (List<T>) objs;
      // An empty list yields null here, as last does for the same input.
      return list.size() == 0 ? null : list.get(0);
    }
    return IteratorUtils.first(objs.iterator());
  }

  public static boolean isEmpty(final Collection<?> values) {
    return values == null || values.size() == 0;
  }

  public static <T> T last(final Collection<T> objs) {
    if (objs == null) {
      return null;
    }
    if (objs instanceof List) {
      final List<T> list = (List<T>) objs;
      // The empty check comes first so an empty list yields null instead of reaching
      // ListUtils.last.
      return list.size() == 0 ? null : ListUtils.last(list);
    }
    return IteratorUtils.last(objs.iterator());
  }

  /**
   * 按照元素比较结果合并源集合到目标集合.
   *
   * @param desc     目标集合.
   * @param src      源集合.
   * @param callback 源集合元素与目标集合元素是否相等的回调函数.
   * @param <T>      集合元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> merge(final Collection<T> desc, final Iterable<? extends T> src,
                                        final Func2<T, T, Boolean> callback) {
    return src == null ? desc : merge(desc, src.iterator(), callback);
  }

  /**
   * 按照元素比较结果合并源迭代器到目标集合.
   *
   * @param desc     目标集合.
   * @param src      源迭代器.
   * @param callback 两个集合元素是否相等的回调函数.
   * @param <T>      集合元素类型泛型.
   * @return 目标集合.
   */
  public static <T> Collection<T> merge(final Collection<T> desc, final Iterator<? extends T> src,
                                        final Func2<T, T, Boolean> callback) {
    IteratorUtils.foreach(src, value -> {
      // Each source element is checked against the target as it grows, so duplicates within the
      // source are also added only once; the cost is quadratic in the sizes.
      if (!IterableUtils.any(desc, (it) -> callback.call(it, value))) {
        desc.add(value);
      }
    });
    return desc;
  }

  /**
   * 按照元素比较结果合并源集合到目标集合.
   *
   * @param desc 目标集合.
   * @param src  源集合.
   * @param <T>  元素类型泛型.
   * @return 目标集合.
   */
  public static <T extends Comparable<T>> Collection<T> merge(final Collection<T> desc,
                                                             final Iterable<? extends T> src) {
    return src == null ? desc : merge(desc, src.iterator());
  }

  /**
   * 按照元素比较结果合并源迭代器到目标集合.
   *
   * @param desc 目标集合.
   * @param src  源集合迭代器.
   * @param <T>  元素类型泛型.
   * @return 目标集合.
   */
  public static <T extends Comparable<T>> Collection<T> merge(final Collection<T> desc,
                                                             final Iterator<? extends T> src) {
    IteratorUtils.foreach(src, value -> {
      // Null elements are rejected outright, because the equality test below calls equals on the
      // existing target element with this value.
      if (value == null) {
        throw new AssertionError();
      }
      if (!IterableUtils.any(desc, (it) -> it.equals(value))) {
        desc.add(value);
      }
    });
    return desc;
  }

  /**
   * 从给定的集合中过滤出所有非 null 的项目.
   *
   * @param objs 可遍历的对象.
   * @param <T>  元素类型泛型.
   * @return 所有非 null 的元素列表.
   */
  public static <T> List<T> nonNullObjects(final Collection<T> objs) {
    // A null collection throws here; null elements are dropped and order is kept.
    return IteratorUtils.toList(IteratorUtils.where(objs.iterator(), (it) -> it != null));
  }

  public static <T> T[] toArray(final Collection<T> values, final Class<T> clz) {
    if (values == null) {
      return null;
    }

    // The array is typed by clz so the result is a real T array rather than Object array; its
    // length matches the size, so toArray fills it in place.
    final T[] array = (T[]) Array.newInstance(clz, values.size());
    return values.toArray(array);
  }
}
