/*
 * Key-value storage on Hawk, set up in the static initializer without encryption and with fastjson
 * as the serializer; Hawk's log messages go to AppLog. Each read, write and single-key delete
 * returns early on a null or empty key. put with a null value deletes the key, so a later get
 * returns the default.
 */
package androidx.app;

import android.text.TextUtils;

import androidx.Action;
import androidx.content.ContextUtils;
import androidx.util.ArrayUtils;

import com.alibaba.fastjson.JSON;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.NoEncryption;
import com.orhanobut.hawk.Parser;

import java.lang.reflect.Type;

/**
 * 键值存储
 */
public final class Disk {
    private static final String TAG = Disk.class.getSimpleName();

    /**
     * Only static use is allowed; reflective construction fails with AssertionError.
     */
    private Disk() {
        throw new AssertionError();
    }

    static {
        // Runs on first use of the class, so ContextUtils.getAppContext must already return the
        // application context by then.
        init();
    }

    /**
     * 从本地存储中删除键和值
     */
    public static void delete(final String key) {
        if (TextUtils.isEmpty(key)) return;
        Hawk.delete(key);
    }

    /**
     * 从本地存储中删除键和值
     */
    public static void delete(final String... keys) {
        // Each key goes through the single-key delete, so null or empty entries are skipped one by
        // one.
        ArrayUtils.foreach(keys, (Action<String>) Disk::delete);
    }

    /**
     * 从存储中删除所有的键和值
     */
    public static void deleteAll() {
        Hawk.deleteAll();
    }


    /**
     * 获取一个值
     */
    public static <T> T get(final String key, final T defaultValue) {
        // An empty key returns null, not defaultValue.
        if (TextUtils.isEmpty(key)) return null;
        // The cast to T is unchecked, so reading a key as the wrong type fails at the call site.
        return (T) Hawk.get(key, defaultValue);
    }

    /**
     * 获取一个值
     */
    public static <T> T get(final String key) {
        if (TextUtils.isEmpty(key)) return null;
        return (T) Hawk.get(key);
    }

    /**
     * 初始化
     */
    public static void init() {
        Hawk.init(ContextUtils.getAppContext())
                .setEncryption(new NoEncryption())
                .setLogInterceptor(message -> AppLog.d(TAG, message))
                .setParser(new Parser() {
                    @Override
                    public <T> T fromJson(String content, Type type) {
                        return JSON.parseObject(content, type);
                    }

                    @Override
                    public String toJson(Object body) {
                        return JSON.toJSONString(body);
                    }
                })
                .build();
    }

    /**
     * 存储一个值，值为 null 时删除该键
     *
     * @param key   Key
     * @param value 任意类型值
     */
    public static void put(final String key, final Object value) {
        if (TextUtils.isEmpty(key)) return;

        // A null value removes the key instead of storing null.
        if (value == null) Hawk.delete(key);
        else Hawk.put(key, value);
    }
}
