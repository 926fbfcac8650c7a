package androidx.util;

import android.os.Build;
import android.text.TextUtils;

import androidx.Action;
import androidx.Action2;
import androidx.Func;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Map 工具类
 *
 */
public class MapUtils {
	/**
	 * 遍历容器
	 *
	 * @param map 原始值
	 * @param callback Key Value 回调
	 * @param <K> Key
	 * @param <V> Value
	 */
	public static <K, V> void foreach(
		final Map<K, V> map,
		final Action<Map.Entry<K, V>> callback) {
		// A null or empty map skips the loop. An exception from the callback is printed, and
		// iteration goes on with the next entry.
		if (isEmpty(map)) {
			return;
		}
		for (var i : map.entrySet()) {
			try {
				callback.call(i);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 遍历容器
	 *
	 * @param map 原始值
	 * @param callback Key Value 回调
	 * @param <K> Key
	 * @param <V> Value
	 */
	public static <K, V> void foreach(
		final Map<K, V> map,
		final Action2<K, V> callback) {
		if (isEmpty(map)) {
			return;
		}
		for (var i : map.entrySet()) {
			try {
				callback.call(i.getKey(), i.getValue());
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取 Value 如果不存在返回默认值
	 *
	 * @param map 原始值
	 * @param key Key
	 * @param defaultValue 默认值
	 * @param <K> Key
	 * @param <V> Value
	 * @return Value
	 */
	public static <K, V> V getOrDefault(
		final Map<K, V> map,
		final K key,
		final V defaultValue) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			return map.getOrDefault(key, defaultValue);
		}
		// Before API 24 this has to be done by hand. containsKey tells a key mapped to null apart
		// from a missing key, so a stored null is returned and not the default.
		V v = map.get(key);
		if (v == null && !map.containsKey(key)) {
			return defaultValue;
		}
		return v;
	}

	/**
	 * 倒转 Key Value
	 *
	 * @param src 原始值
	 * @param <K> Key
	 * @param <V> Value
	 * @return 返回倒转 Key Value 结果
	 */
	public static <K, V> HashMap<V, K> inverse(final Map<K, V> src) {
		var newMap = new HashMap<V, K>();
		for (var pair : src.entrySet()) {
			// Duplicate values collapse to one key. The key that was iterated last wins, and
			// HashMap order decides which one that is.
			newMap.put(pair.getValue(), pair.getKey());
		}
		return newMap;
	}

	/**
	 * 是否为空
	 *
	 * @param map 引用
	 * @return 如果 map 为 null 或长度为 0 则返回 true
	 */
	public static boolean isEmpty(final Map<?, ?> map) {
		return map == null || map.size() == 0;
	}

	/**
	 * 仅当 value 不为 null 时存入容器
	 *
	 * @param map 原始值
	 * @param key Key
	 * @param value Value
	 * @param <K> Key
	 * @param <V> Value
	 * @return 如果 value 为 null 则返回 null, 否则返回 key 原先对应的值
	 */
	public static <K, V> V put(
		final Map<K, V> map,
		final K key,
		final V value) {
		// A null value leaves any existing mapping untouched. The call returns null, which looks
		// the same as putting into an empty slot.
		if (value == null) {
			return null;
		}

		return map.put(key, value);
	}

	/**
	 * 把对象转为字符串存入容器中 key 为关键字
	 *
	 * @param map 原始容器
	 * @param key 关键字
	 * @param value 值
	 * @param <K> Key
	 * @return String
	 */
	public static <K, V> String putString(
		final Map<K, String> map,
		final K key,
		final V value) {
		return putString(map, key, value, Object::toString);
	}

	/**
	 * 把对象转为字符串存入容器中 key 为关键字
	 *
	 * @param map 原始容器
	 * @param key 关键字
	 * @param value 值
	 * @param fn 回调修改或者获取
	 * @param <K> Key
	 * @return String
	 */
	public static <K, V> String putString(
		final Map<K, String> map,
		final K key,
		final V value,
		final Func<V, String> fn) {
		// If fn throws, nothing is stored and null is returned.
		if (value == null) {
			return null;
		}
		try {
			return putString(map, key, fn.call(value));
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 把字符串存入容器中 key 为关键字
	 *
	 * @param map 原始容器
	 * @param key 关键字
	 * @param value 值
	 * @param <K> key
	 * @return String
	 */
	public static <K> String putString(
		final Map<K, String> map,
		final K key,
		final String value) {
		// Null or "" is not stored. The value itself is returned, which is not the value that was
		// there before.
		if (TextUtils.isEmpty(value)) {
			return value;
		}

		return map.put(key, value);
	}

	/**
	 * 转换为 List
	 *
	 * @param map 原始值
	 * @param converter 回调
	 * @param <K> Key
	 * @param <V> value
	 * @param <T> 目标类型
	 * @return 返回转换为 List 的数据
	 */
	public static <K, V, T> List<T> toList(
		final Map<K, V> map,
		final Func<Map.Entry<K, V>, T> converter) {
		if (isEmpty(map)) {
			return new ArrayList<>(0);
		}
		var items = new ArrayList<T>(map.size());
		for (var i : map.entrySet()) {
			try {
				// Entries whose converter throws are left out, so the list can be shorter than the
				// map.
				var r = converter.call(i);
				items.add(r);
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
		return items;
	}
}
