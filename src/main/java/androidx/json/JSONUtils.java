/*
 * Maps org.json values to Java objects through caller callbacks and reads keys with an unchecked
 * cast to the caller's type. The array helpers walk every index and, when an element is not a
 * JSONObject or the callback throws, print the error and go on, so one bad element does not stop
 * the rest.
 */
package androidx.json;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.Action;
import androidx.Func;

import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JSONUtils
{
    /**
     * Keys are the array indexes; a failed element gets no key, so keys can have gaps. jsonArray
     * must not be null, since its length is read outside the try.
     */
    public static <T> SparseArray<T> convert(final JSONArray jsonArray, final Func<JSONObject, T> callback)
    {
        final SparseArray<T> ret = new SparseArray<>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                ret.put(i, callback.call(jsonArray.getJSONObject(i)));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    /**
     * A failed element leaves its slot null: for [{}, "x", {}] slot 1 stays null because "x" is
     * not an object.
     */
    public static <T> T[] convert(final JSONArray jsonArray, final Class<T> clazz, final Func<JSONObject, T> callback)
    {
        @SuppressWarnings("unchecked")
        final T[] ret = (T[]) Array.newInstance(clazz, jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                ret[i] = callback.call(jsonArray.getJSONObject(i));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return ret;
    }

    public static void foreach(final JSONArray jsonArray, final Action<JSONObject> action)
    {
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try
            {
                action.call(jsonArray.getJSONObject(i));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null for null or empty text, malformed JSON or a failing callback, and callers
     * cannot tell these from a callback that returned null.
     */
    public static <T> T fromJson(final String json, final Func<JSONObject, T> callback)
    {
        if (TextUtils.isEmpty(json))
            return null;

        try
        {
            final JSONObject jsonObject = new JSONObject(json);
            return callback.call(jsonObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Unlike opt, a missing key throws JSONException; a wrong type shows up as ClassCastException
     * where the caller assigns the result.
     */
    @SuppressWarnings({"unchecked", "unused"})
    public static <T> T get(final JSONObject json, final String key) throws JSONException
    {
        return null == json || TextUtils.isEmpty(key) ? null : (T) json.get(key);
    }

    public static boolean isEmpty(final JSONArray json)
    {
        return null == json || json.length() == 0;
    }

    @SuppressWarnings({"unchecked", "unused"})
    public static <T> T opt(final JSONObject json, final String key)
    {
        return null == json || TextUtils.isEmpty(key) ? null : (T) json.opt(key);
    }
}
