package androidx.util;

import androidx.Action;
import androidx.Func;

/**
 * 高效的链式迭代工具, 减少中间变量的产生.
 * <h4>延时计算方式</h4>
 * <table border>
 *      <tr><th>方法</th><th>含义</th><th>实现方式</th>      </tr>
 *      <tr><td>skip</td><td>移动迭代</td><td>立即进行</td>  </tr>
 *      <tr><td>take</td><td>截断迭代</td><td>立即进行</td>  </tr>
 *      <tr><td>where</td><td>过滤迭代</td><td>next时计算</td>  </tr>
 *      <tr><td>select</td><td>(转换迭代)映射集合</td><td>next时计算</td>  </tr>
 * </table>
 */
public final class Linq<E> {
    /**
     * Every operator except select replaces this single iterator and returns this same object, so
     * a chain consumes one underlying pass. Calling finish or foreach twice reuses an iterator
     * that is already drained.
     */
    private java.util.Iterator<E> _iterator;

    private Linq(final Iterable<E> src) {
        _iterator = src.iterator();
    }

    private Linq(final java.util.Iterator<E> src) {
        _iterator = src;
    }

    /**
     * The source's iterator is taken once here. Structural changes to the source afterwards fall
     * under that iterator's own rules.
     */
    public static <E, T extends Iterable<E>> Linq<E> from(final T src) {
        return new Linq<>(src);
    }

    /**
     * 将当前的迭代结果转换为Iterable返回
     *
     * @return 包含当前迭代结果的Iterable对象
     */
    public Iterable<E> finish() {
        return IteratorUtils.toIterable(_iterator);
    }

    /**
     * 对所有结果进行迭代
     *
     * @param consumer the delegate to execute for each item in the enumerable range.
     */
    public void foreach(final Action<E> consumer) {
        IteratorUtils.foreach(_iterator, consumer);
    }

    /**
     * 将当前集合中的对象转换为指定的对象类型
     *
     * @param converter A transform function to apply to each element.
     * @param <T>       The type of the value returned by selector.
     * @return A sequence whose elements are the result of invoking the transform function on each element of source.
     */
    public <T> Linq<T> select(final Func<E, T> converter) {
        // select builds a new Linq around a wrapped iterator, so the receiver stays usable only as
        // long as nothing else advances the same underlying iterator.
        return new Linq<>(IteratorUtils.select(_iterator, converter));
    }

    /**
     * 移动迭代起始位(队列开头)
     * <br/><b>从起始位(队列开头)开始移动迭代，且立即执行</b>
     *
     * @param count The number of elements to skip before returning the remaining elements.
     * @return An Linq in iterator that contains the elements that occur after the specified index in the input sequence.
     */
    public Linq<E> skip(final int count) {
        // skip and take reassign the shared iterator in place, so any earlier finish() result or
        // alias of this Linq sees the elements already skipped or cut off.
        _iterator = IteratorUtils.skip(_iterator, count);
        return this;
    }

    /**
     * 截断迭代(队列开头)
     * <br/><b>从起始位(队列开头)截断指定个数迭代，且立即执行</b>
     *
     * @param count The number of elements to return.
     * @return An Linq in iterator that contains the specified number of elements from the start of the input sequence.
     */
    public Linq<E> take(final int count) {
        _iterator = IteratorUtils.take(_iterator, count);
        return this;
    }

    /**
     * 筛选迭代
     *
     * @param filter the delegate to execute to determine if an element should delegated in this target.
     */
    public Linq<E> where(final Func<E, Boolean> filter) {
        // The filter is stored and runs lazily as the iterator advances, so side effects in it
        // happen during foreach or finish, not here.
        _iterator = IteratorUtils.where(_iterator, filter);
        return this;
    }
}
