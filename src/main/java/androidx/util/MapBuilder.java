package androidx.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiFunction;

/**
 * MapBuilder
 *
 * @param <K> Key
 * @param <V> Value
 */
public final class MapBuilder<K, V> {
	/**
	 * The same map instance is handed out by build(), so later builder calls also change a map
	 * that was already returned.
	 */
	private final Map<K, V> _map;

	private MapBuilder(final Map<K, V> map) {
		this._map = map;
	}

	/**
	 * 构建一个表示 Hash表的MapBuilder
	 *
	 * @param <K1> Key
	 * @param <V1> Value
	 * @return MapBuilder
	 */
	public static <K1, V1> MapBuilder<K1, V1> hashMap() {
		return new MapBuilder<>(new HashMap<>());
	}

	/**
	 * 生成 Map
	 *
	 * @return Map
	 */
	public Map<K, V> build() {
		return _map;
	}

	public MapBuilder<K, V> clear() {
		_map.clear();
		return this;
	}

	public MapBuilder<K, V> put(final K key, final V value) {
		_map.put(key, value);
		return this;
	}

	public MapBuilder<K, V> put(final Map.Entry<? extends K, ? extends V> item) {
		_map.put(item.getKey(), item.getValue());
		return this;
	}

	public MapBuilder<K, V> putAll(final Map<? extends K, ? extends V> dict) {
		_map.putAll(dict);
		return this;
	}

	/**
	 * 如果指定的键尚未关联值，则将其与给定值相关联（仅 API 24 及以上生效）
	 *
	 * @param key 关键
	 * @param value 数值
	 * @return MapBuilder
	 */
	public MapBuilder<K, V> putIfAbsent(final K key, final V value) {
		// Below API 24 this call does nothing, so the key is left unset. It is not emulated.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			_map.putIfAbsent(key, value);
		}
		return this;
	}

	/**
	 * 如果指定的键当前映射到指定的值，则删除该项（仅 API 24 及以上生效）
	 *
	 * @param item 对象
	 * @return MapBuilder{K, V}
	 */
	public MapBuilder<K, V> remove(final Map.Entry<? extends K, ? extends V> item) {
		// On older API levels the entry is kept.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			_map.remove(item.getKey(), item.getValue());
		}
		return this;
	}

	/**
	 * 如果指定的键当前映射到指定的值，则删除该项（仅 API 24 及以上生效）
	 *
	 * @param key 关键
	 * @param value 数值
	 * @return MapBuilder{K, V}
	 */
	public MapBuilder<K, V> remove(final K key, final V value) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			_map.remove(key, value);
		}
		return this;
	}

	/**
	 * 如果指定的键已映射到某个值，则替换该值（仅 API 24 及以上生效）
	 *
	 * @param key 关键
	 * @param value 数值
	 * @return MapBuilder{K, V}
	 */
	public MapBuilder<K, V> replace(final K key, final V value) {
		// Below API 24 replace silently does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			_map.replace(key, value);
		}
		return this;
	}

	/**
	 * 将每个值替换为对给定函数的调用结果，直至所有项均已处理或该函数引发异常为止（仅 API 24 及以上生效）
	 *
	 * @param func 函数
	 * @return MapBuilder{K, V}
	 */
	public MapBuilder<K, V> replaceAll(final BiFunction<? super K, ? super V, ? extends V> func) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			_map.replaceAll(func);
		}
		return this;
	}
}
