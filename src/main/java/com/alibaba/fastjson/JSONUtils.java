/*
 * Static helpers over fastjson's JSONObject and JSONArray. They provide null-guarded getters, turn
 * an array into typed arrays, lists or sparse arrays by class binding or through a callback, and
 * convert any object by serialising it to JSON text and parsing it back. Loops that run a callback
 * catch and print its exceptions per element and carry on. Depending on the method, one bad
 * element therefore leaves a null slot, a missing key or a shorter list.
 */
package com.alibaba.fastjson;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.Action;
import androidx.Action2;
import androidx.Func;
import androidx.collection.SparseArrayCompat;
import androidx.util.CollectionUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class JSONUtils {
	
	/**
	 * The TypeReference subclass captures the full generic type Map<String, String>, which a plain
	 * class literal cannot express. It is built once and reused by toHashMap.
	 */
	private static final Type STRING_MAP = new TypeReference<Map<String, String>>() {}.getType();
	
	public static void foreach(final JSONArray jobjs, final Action<JSONObject> callback) {
		if (isEmpty(jobjs)) return;
		JSONObject jobj;
		for (int i = 0; i < jobjs.size(); i++) {
			jobj = jobjs.getJSONObject(i);
			try {
				// Only the callback is inside the try, so its failure skips that element and the
				// loop moves on to the next index.
				callback.call(jobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void foreach(final JSONArray jobjs, final Action2<Integer, JSONObject> callback) {
		if (isEmpty(jobjs)) return;
		JSONObject jobj;
		for (int i = 0; i < jobjs.size(); i++) {
			jobj = jobjs.getJSONObject(i);
			try {
				callback.call(i, jobj);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static <T> T[] getArray(
			final JSONObject jobj,
			final String     key,
			final Class<T[]> clz
			) {
		return (jobj != null && !TextUtils.isEmpty(key)) ?
				jobj.getObject(key, clz) : null;
	}
	
	public static <T> T getObject(
			final JSONObject jobj,
			final String     key,
			final Class<T>   clz
			) {
		return (jobj != null && !TextUtils.isEmpty(key)) ?
				jobj.getObject(key, clz) : null;
	}
	
	public static <T> T getObject(
			final JSONArray jobjs,
			final int       index,
			final Class<T>  clz
			) {
		// Out-of-range indices give null rather than an exception: with three elements, index 3 or
		// -1 returns null.
		return (
				!isEmpty(jobjs) &&
				index >= 0 && index < jobjs.size()
				) ? jobjs.getObject(index, clz) : null;
	}


	public static <T> T[] getObjects(
			final JSONObject jobj,
			final String     key,
			final Class<T>   clz
			) {
		if (jobj == null) {
			return null;
		}
		// A missing key yields a null array here, which toArray then returns as null.
		JSONArray jobjs = jobj.getJSONArray(key);
		return toArray(jobjs, clz);
	}
	
	public static boolean isEmpty(final JSONArray jobjs) {
		return (jobjs == null) || jobjs.isEmpty();
	}
	
	public static <T> T[] toArray(
			final JSONArray objs, 
			final Class<T> cls,
			final Func<JSONObject, T> callback) {
		@SuppressWarnings("unchecked")
		T[] values = (T[]) Array.newInstance(cls, objs.size());
		for (int index=0; index<objs.size(); index++) {
			try {
				values[index] = callback.call(objs.getJSONObject(index));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return values;
	}
	
	@SuppressWarnings("unchecked")
	public static <T> T[] toArray(
			final JSONArray jobjs,
			final Class<T>  clz
			) {
		if (jobjs == null) {
			return null;
		}
		// clz must be a reference type, because a primitive class would create a primitive array
		// that cannot be cast to Object[].
		Object[] objs = (Object[]) Array.newInstance(clz, jobjs.size());
		for (int i = 0; i < jobjs.size(); i++) {
			objs[i] = jobjs.getObject(i, clz);
		}
		return (T[]) objs;
	}

	public static Map<String, String> toHashMap(final Object obj) {
		String text = JSON.toJSONString(obj);
		return JSON.parseObject(text, STRING_MAP);
	}
	
	public static JSONArray toJSONArray(final Object obj) {
		String text = JSON.toJSONString(obj);
		return JSON.parseArray(text);
	}
	
	public static JSONObject toJSONObject(final Object obj) {
		String text = JSON.toJSONString(obj);
		return JSON.parseObject(text);
	}
	
	public static <T> List<T> toList(
			final JSONArray jobjs,
			final Class<T>  clz
			) {
		if (jobjs == null) {
			return null;
		}
		List<T> objs = new ArrayList<>();
		CollectionUtils.addAll(objs, toArray(jobjs, clz));
		return objs;
	}
	
	public static <T>List<T>
	toList(final JSONArray jobjs, final Func<JSONObject, T> converter) {
		if (jobjs == null) return null;
		final List<T> objs = new ArrayList<>(jobjs.size());
		// Because foreach swallows converter failures, a failed element is simply not added, so
		// the list can be shorter than the array.
		foreach(jobjs, jobj -> objs.add(converter.call(jobj)));
		return objs;
	}
	
	public static <T> SparseArray<T>
	toSparseArray(final JSONArray objs, final Func<JSONObject, T> callback) {
		// Keys are array positions, so if the callback fails on index 1 of 3, the result holds
		// only keys 0 and 2.
		SparseArray<T> values = new SparseArray<>(objs.size());
		for (int index=0; index<objs.size(); index++) {
			try {
				values.put(index, callback.call(objs.getJSONObject(index)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return values;
	}
	
	public static <T> SparseArrayCompat<T>
	toSparseArrayCompat(final JSONArray objs, final Func<JSONObject, T> callback) {
		SparseArrayCompat<T> values = new SparseArrayCompat<>(objs.size());
		for (int index=0; index<objs.size(); index++) {
			try {
				values.put(index, callback.call(objs.getJSONObject(index)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return values;
	}

}
