/*
 * Handles a response whose content holds a "list" array. Each element is converted to T with
 * snake_case property mapping, and the resulting list goes to the subclass.
 */
package com.welvalio.door.net.handler;

import androidx.util.ListUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.List;

public abstract class AsyncListHandler<T> extends AsyncHandler {
    private final Class<T> _clz;
    /**
     * Each handler owns its own ParserConfig, so the SnakeCase setting affects only this handler's
     * conversions.
     */
    private final ParserConfig _config = new ParserConfig();

    public AsyncListHandler(final Class<T> c, final boolean mute) {
        super(mute);
        this._config.propertyNamingStrategy = PropertyNamingStrategy.SnakeCase;
        this._clz = c;
    }

    public AsyncListHandler(final Class<T> c) {
        this(c, false);
    }

    /**
     * If content is null or lacks "list", the exception is caught by AsyncHandler.call and becomes
     * status -4. An empty array yields an empty list.
     */
    protected boolean success(final String message, JSONObject data) {
        JSONArray items = data.getJSONArray("list");
        return this.success(message, ListUtils.arrayList(items.size(), (i) -> TypeUtils.cast(items.getJSONObject(i), _clz, _config)));
    }

    protected abstract boolean success(final String message, final List<T> list);
}
