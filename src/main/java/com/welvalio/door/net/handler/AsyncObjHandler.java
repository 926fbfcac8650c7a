/*
 * Handles a single-object response by converting the whole content JSONObject to T with snake_case
 * property mapping before calling the subclass's typed success.
 */
package com.welvalio.door.net.handler;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.parser.ParserConfig;
import com.alibaba.fastjson.util.TypeUtils;

public abstract class AsyncObjHandler<T> extends AsyncHandler {
    private final Class<T> _clz;
    private final ParserConfig _config = new ParserConfig();

    public AsyncObjHandler(final Class<T> c, final boolean mute) {
        super(mute);
        this._config.propertyNamingStrategy = PropertyNamingStrategy.SnakeCase;
        this._clz = c;
    }

    public AsyncObjHandler(final Class<T> c) {
        this(c, false);
    }

    protected boolean success(final String message, JSONObject data) {
        // A null content is passed to the cast as is, so subclasses may receive null data.
        return this.success(message, TypeUtils.cast(data, _clz, _config));
    }

    protected abstract boolean success(final String message, final T data);
}
