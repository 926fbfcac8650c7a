package androidx.util;

import androidx.Action2;
import androidx.Func;
import androidx.Func2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Methods that take a callback catch its exceptions per element, print the stack trace and go on.
 * A failing element is therefore treated as "not matched", except in removeUntil, where the catch
 * ends the whole loop.
 */
public final class ListUtils {
    /**
     * 如果集合中包含指定内容的对象, 则替换它, 否则增加它.
     * 使用示例(可能会遍历所有对象):
     * <br/><code>
     * addOrReplace(objs, obj, item -&gt; item.equals(obj));
     * </code>
     *
     * @param objs   要替换对象所在的集合
     * @param obj    要往集合中添加的对象
     * @param finder 如何判断指定的替换对象已经存在, 其中的参数是集合中的对象
     * @param <T>    集合中的对象类型
     * @return 返回替换后的集合对象
     */
    public static <T> List<T> addOrReplace(final List<T> objs, final T obj, final Func<T, Boolean> finder) {
        boolean found = false;
        // If finder throws for an element, that element counts as not found and the scan
        // continues. If every call throws, obj is appended.
        for (int i = 0; i < objs.size(); i++) {
            try {
                if (finder.call(objs.get(i))) {
                    found = true;
                    objs.set(i, obj);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!found) {
            objs.add(obj);
        }
        return objs;
    }

    /**
     * 验证数组中所有的对象是否满足判断
     * <br/>
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs      被验证的集合对象
     * @param offset    起始开始验证的索引
     * @param count     要验证的个数
     * @param predicate 用来验证所有对象的指定条件, 参数表示当前对象, 返回true表示验证成功
     * @param <T>       集合对象类型
     * @return 如果数组中所有的元素都满足 predicate 返回 true, 否则返回 false.
     */
    public static <T> boolean all(final List<T> objs, final int offset, final int count, final Func<T, Boolean> predicate) {
        // If assure rejects the range or predicate is null, the loop never runs and the result is
        // true. An empty or invalid range counts as "all satisfied".
        if (CollectionUtils.assure(objs, offset, count) && predicate != null) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    // A predicate that throws is skipped and does not make the result false.
                    if (!predicate.call(objs.get(i))) {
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
     * 验证数组中所有的对象是否满足判断
     * <br/>
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs      被验证的集合对象
     * @param offset    起始开始验证的索引
     * @param count     要验证的个数
     * @param predicate 用来验证所有对象的指定条件, 参数表示当前索引和当前对象, 返回true表示验证成功
     * @param <T>       集合对象类型
     * @return 如果数组中所有的元素都满足 predicate 返回 true, 否则返回 false.
     */
    public static <T> boolean all(final List<T> objs,
                                  final int offset,
                                  final int count,
                                  final Func2<Integer, T, Boolean> predicate) {
        if (CollectionUtils.assure(objs, offset, count) && predicate != null) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    if (!predicate.call(i, objs.get(i))) {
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
     * 验证数组中是否有任意对象满足判断
     * <br/>
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs      被验证的集合对象
     * @param offset    起始开始验证的索引
     * @param count     要验证的个数
     * @param predicate 用来验证所有对象的指定条件, 参数表示当前对象, 返回true表示验证成功
     * @param <T>       集合对象类型
     * @return 如果所有的元素中, 有任意一个元素满足条件 predicate 返回 true, 否则返回 false
     */
    public static <T> boolean any(final List<T> objs, final int offset, final int count, final Func<T, Boolean> predicate) {
        // Returns false when the range is rejected or predicate is null, the mirror image of
        // all().
        if (CollectionUtils.assure(objs, offset, count) && predicate != null) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    if (predicate.call(objs.get(i))) {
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
     * 验证数组中是否有任意对象满足判断
     * <br/>
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs      被验证的集合对象
     * @param offset    起始开始验证的索引
     * @param count     要验证的个数
     * @param predicate 用来验证所有对象的指定条件, 参数表示当前索引和当前对象, 返回true表示验证成功
     * @param <T>       集合对象类型
     * @return 如果所有的元素中, 有任意一个元素满足条件 predicate 返回 true, 否则返回 false
     */
    public static <T> boolean any(final List<T> objs,
                                  final int offset,
                                  final int count,
                                  final Func2<Integer, T, Boolean> predicate) {
        if (CollectionUtils.assure(objs, offset, count) && predicate != null) {
            for (int i = offset; i < offset + count; i++) {
                try {
                    if (predicate.call(i, objs.get(i))) {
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
     * 创建一个列表, 并将初始对象调用默认的构造方法填充好
     *
     * @param clz      创建对象使用的类
     * @param capacity 列表的容量
     * @param <T>      列表中对象的类型
     * @return 返回构造好的列表
     */
    public static <T> ArrayList<T> arrayList(final Class<T> clz, final int capacity) {
        // capacity is only a size hint here. An element whose constructor fails is dropped, so the
        // list can end up shorter than capacity.
        ArrayList<T> objs = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) {
            try {
                objs.add(clz.newInstance());
            } catch (java.lang.InstantiationException
                    | IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 创建一个列表, 并将初始对象统一设置为指定的初始值
     *
     * @param capacity 列表的容量
     * @param defValue 初始对象的默认值
     * @param <T>      列表中对象的类型
     * @return 返回构造好的列表
     */
    public static <T> ArrayList<T> arrayList(final int capacity, final T defValue) {
        ArrayList<T> objs = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) {
            // Every slot holds the same defValue reference, not copies, so mutating one element
            // mutates them all.
            objs.add(defValue);
        }
        return objs;
    }

    /**
     * 创建一个列表, 并返回每个初始对象的值
     *
     * @param capacity 列表的容量
     * @param callback 获取每个初始对象的默认值, 其中的参数表示对象的索引
     * @param <T>      列表中对象的类型
     * @return 返回构造好的列表
     */
    public static <T> ArrayList<T> arrayList(final int capacity, final Func<Integer, T> callback) {
        ArrayList<T> objs = new ArrayList<>(capacity);
        for (int i = 0; i < capacity; i++) {
            try {
                // An index whose callback throws is skipped, which shifts later elements down. For
                // example, if index 1 fails with capacity 3, the results for 0 and 2 end up at
                // positions 0 and 1.
                objs.add(callback.call(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 统计数组中满足某条件的对象的数量
     *
     * @param objs      要统计的集合对象
     * @param offset    开始统计时在集合中的位置索引
     * @param length    要统计的长度
     * @param predicate 统计哪些对象的条件, 参数表示当前对象
     * @param <T>       存储在列表中对象的类型
     * @return 返回满足条件的对象数量
     */
    public static <T> int count(final List<T> objs, final int offset, final int length, final Func<T, Boolean> predicate) {
        int count = 0;
        // length counts elements from offset. For example, offset 2 and length 3 checks indices 2,
        // 3 and 4.
        if (CollectionUtils.assure(objs, offset, length) && predicate != null) {
            for (int i = offset; i < offset + length; i++) {
                try {
                    if (predicate.call(objs.get(i))) {
                        ++count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return count;
    }

    /**
     * 使用指定的值来初始化列表的内容
     *
     * @param objs     被初始化的列表对象
     * @param defValue 用来初始化列表的对象默认值
     * @param <T>      列表中对象的类型
     * @return 返回初始化后的列表
     */
    public static <T> List<T> fillWith(final List<T> objs, final T defValue) {
        for (int i = 0; i < objs.size(); i++) {
            objs.set(i, defValue);
        }
        return objs;
    }

    /**
     * 使用回调来返回每个初始对象的值
     *
     * @param objs     被初始化的列表对象
     * @param callback 获取初始对象的值, 其中的参数表示所需要返回对象的索引
     * @param <T>      列表中对象的类型
     * @return 返回初始化后的列表
     */
    public static <T> List<T> fillWith(final List<T> objs, final Func<Integer, T> callback) {
        for (int i = 0; i < objs.size(); i++) {
            try {
                // If the callback throws, that slot keeps its previous value.
                objs.set(i, callback.call(i));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 迭代数组中的所有对象, 其中consumer中的参数index表示元素索引
     *
     * @param objs     要迭代的数组对象
     * @param consumer 每个元素的处理方式
     * @param <Input>  列表中元素的类型
     */
    public static <Input> void foreach(final List<Input> objs, final Action2<Integer, Input> consumer) {
        if (CollectionUtils.isEmpty(objs)) {
            return;
        }

        // size is read once. A consumer that adds or removes elements can cause an
        // IndexOutOfBoundsException, which the catch swallows, or can leave newly added items
        // unvisited.
        for (int index = 0, size = objs.size(); index < size; index++) {
            try {
                consumer.call(index, objs.get(index));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取列表的最后一个对象
     *
     * @param list 要查找对象的列表, 如果是空列表返回null
     * @param <T>  列表中对象的类型
     * @return 返回列表中最后一个对象
     */
    public static <T> T last(final List<T> list) {
        return CollectionUtils.isEmpty(list) ? null : list.get(list.size() - 1);
    }

    /**
     * 返回数组中最后出现的指定值的位置
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs      被迭代的列表对象
     * @param predicate 如何判断指定的初始对象, 其中的参数是集合中的对象
     * @param <T>       列表中对象的类型
     * @return 最后出现的指定值的位置, 如果没有返回-1
     */
    public static <T> int lastIndexOf(final List<T> objs, final Func<T, Boolean> predicate) {
        if (!CollectionUtils.isEmpty(objs)) {
            for (int index = objs.size() - 1; index >= 0; --index) {
                try {
                    if (predicate.call(objs.get(index))) {
                        return index;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return -1;
    }

    /**
     * 移除列表中满足特定条件的对象
     *
     * @param objs    要被删除对象的列表集合
     * @param filter  删除指定对象的删除规则, 其中的参数是index表示对象的索引
     * @param <Input> 列表中对象的类型
     * @return 并返回删除对象后的列表, 其中删除对象总是从列表的底部开始
     */
    public static <Input> List<Input> remove(final List<Input> objs, final Func<Integer, Boolean> filter) {
        // Going from the end backwards keeps the lower indices stable after each remove(i). A
        // forward loop would skip the element that shifts into a removed slot. The index passed to
        // filter is the index in the original list.
        for (int i = objs.size() - 1; i >= 0; --i) {
            try {
                if (filter.call(i)) {
                    objs.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 移除列表中满足特定条件的对象
     *
     * @param objs    要被删除对象的列表集合
     * @param filter  删除指定对象的删除规则, 其中的参数是对象的索引和对象本身
     * @param <Input> 列表中对象的类型
     * @return 并返回删除对象后的列表, 其中删除对象总是从列表的底部开始
     */
    public static <Input> List<Input> remove(final List<Input> objs, final Func2<Integer, Input, Boolean> filter) {
        for (int i = objs.size() - 1; i >= 0; --i) {
            try {
                if (filter.call(i, objs.get(i))) {
                    objs.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 将列表中指定位置之后的所有元素全部删除, 删除直接作用于原列表
     *
     * @param objs 要被删除对象的列表
     * @param pos  该位置之后的元素将被删除
     * @param <T>  列表中对象的类型
     * @return 返回删除元素后的原列表
     */
    public static <T> List<T> removeAfter(final List<T> objs, final int pos) {
        int endPos = objs.size() - 1;
        // pos is kept, and only the elements after it are removed. When pos is at or past the last
        // index, there is nothing to remove. For example, with size 5 and pos 2, indices 4 and 3
        // are removed, leaving 3 elements.
        if (pos < 0 || pos >= endPos) {
            return objs;
        }

        for (int index = endPos; index > pos; --index) {
            objs.remove(index);
        }
        return objs;
    }

    /**
     * 从列表底部删除指定数量的元素, 删除直接作用于原列表
     *
     * @param objs  要被删除对象的列表
     * @param count 要删除的对象数量
     * @param <T>   列表中对象的类型
     * @return 返回删除元素后的原列表
     */
    public static <T> List<T> removeByCount(final List<T> objs, final int count) {
        // A count larger than the size does nothing at all; it does not clear the list.
        if (count <= 0 || count > objs.size()) {
            return objs;
        }

        // For example, with size 5 and count 2, endPos is 3, so indices 4 and 3 are removed.
        int endPos = objs.size() - count;
        for (int index = objs.size() - 1; index >= endPos; --index) {
            objs.remove(index);
        }
        return objs;
    }

    /**
     * 删除列表中从指定位置(包含)开始到末尾的所有元素, 删除直接作用于原列表
     *
     * @param objs 要被删除对象的列表
     * @param pos  开始删除的起始位置
     * @param <T>  列表中对象的类型
     * @return 返回删除元素后的原列表
     */
    public static <T> List<T> removeFrom(final List<T> objs, final int pos) {
        // Unlike removeAfter, the element at pos is removed too.
        if (pos < 0 || pos >= objs.size()) {
            return objs;
        }

        for (int index = objs.size() - 1; index >= pos; --index) {
            objs.remove(index);
        }
        return objs;
    }

    /**
     * 从列表底部开始逐个删除元素, 直到callback对当前索引返回true时停止删除
     *
     * @param objs     列表对象
     * @param callback 每次删除时判断是否可以停止删除的条件, 其中的参数是当前元素的索引
     * @param <T>      列表中对象的类型
     * @return 返回删除元素后的原列表
     */
    public static <T> List<T> removeUntil(final List<T> objs, final Func<Integer, Boolean> callback) {
        int index = objs.size() - 1;
        // The try is outside the loop, so the first callback exception stops all further removal
        // and leaves the rest of the list untouched.
        try {
            for (; index >= 0; index--) {
                // The element for which the callback returns true is kept. Only the elements after
                // it are removed.
                if (callback.call(index)) {
                    break;
                }
                objs.remove(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return objs;
    }

    /**
     * 用新的对象替换列表中所有指定的对象
     *
     * @param objs   被替换的对象集合
     * @param obj    用来替换的新对象
     * @param finder 如何判断指定的初始对象, 其中的参数是集合中的对象
     * @param <T>    列表中对象的类型
     * @return 返回替换后的集合对象
     */
    public static <T> List<T> replace(final List<T> objs, final T obj, final Func<T, Boolean> finder) {
        // Replaces every match, unlike replaceFirst and replaceLast. The finder sees the current
        // elements, so if obj itself matches, it is replaced with itself.
        for (int i = 0; i < objs.size(); i++) {
            try {
                if (finder.call(objs.get(i))) {
                    objs.set(i, obj);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 替换集合中找到的第一个指定对象, 如果没有找到直接返回
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs   要替换的集合对象
     * @param obj    用来替换的新对象
     * @param finder 如何替换指定对象的, 其中的参数是集合中的对象
     * @param <T>    集合对象类型
     * @return 返回替换后的集合对象
     */
    public static <T> List<T> replaceFirst(final List<T> objs, final T obj, final Func<T, Boolean> finder) {
        for (int i = 0; i < objs.size(); i++) {
            try {
                if (finder.call(objs.get(i))) {
                    objs.set(i, obj);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 替换集合中找到的最后一个指定对象, 如果没有找到直接返回
     * 最佳时间复杂度为O(1), 最差时间复杂度为O(n)
     *
     * @param objs   要替换的集合对象
     * @param obj    用来替换的新对象
     * @param finder 如何替换指定对象的, 其中的参数是集合中的对象
     * @param <T>    集合对象类型
     * @return 返回替换后的集合对象
     */
    public static <T> List<T> replaceLast(final List<T> objs, final T obj, final Func<T, Boolean> finder) {
        for (int i = objs.size() - 1; i >= 0; i--) {
            try {
                if (finder.call(objs.get(i))) {
                    objs.set(i, obj);
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return objs;
    }

    /**
     * 排序对象集合
     *
     * @param src 要被排序的集合
     * @param <T> 集合对象类型
     * @return 返回排序后的结果, 对象本身(如果src不为空), 所以不需要重新赋值
     */
    public static <T extends Comparable<T>> List<T> sort(final List<T> src) {
        // Sorts in place with DefaultComparator, so callers that hold src see the new order.
        Collections.sort(src, DefaultComparator.getInstance());
        return src;
    }

    /**
     * 排序对象集合
     *
     * @param objs 要被排序的集合
     * @param c    排序是的比较策略
     * @param <T>  集合对象类型
     * @return 返回排序后的结果, 对象本身(如果src不为空), 所以不需要重新赋值
     */
    public static <T> List<T> sort(final List<T> objs, final Comparator<T> c) {
        Collections.sort(objs, c);
        return objs;
    }
}
