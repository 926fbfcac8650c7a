/*
 * Per-class reflection helper. A static cache keeps one Reflect per Class. Each instance memoizes
 * constructors by parameter-type list, fields by name, and methods by name plus parameter simple
 * names, and calls ReflectUtils only on a cache miss. invoke, newInstance, getFieldValue and
 * setFieldValue first resolve the member, then use it, printing and swallowing any exception. A
 * null result can therefore mean a lookup miss, a failed call or a real null value.
 */
package androidx.reflect;

import androidx.Func;
import androidx.util.ArrayUtils;
import androidx.util.MemoryCache;
import androidx.util.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public final class Reflect<T> {
    private final Class<T> mClass;
    private final MemoryCache<List<Class<?>>, Constructor> mConstructors = new MemoryCache<>();
    private final MemoryCache<String, Field> mFields = new MemoryCache<>();
    private final MemoryCache<String, Method> mMethods = new MemoryCache<>();

    private static final MemoryCache<Class, Reflect> mCaches = new MemoryCache<>();

    @SuppressWarnings("unchecked")
    public static <T> Reflect<T> of(final Class<T> cls) {
        // Builds a Reflect at most once per Class; later calls share that instance and all of its
        // member caches.
        return mCaches.get(cls, () -> new Reflect<>(cls));
    }

    @SuppressWarnings("unchecked")
    public static <T> Reflect<T> of(String className) {
        // Resolves the name through ClassCache first, so the class itself is also loaded only
        // once.
        return of(ClassCache.forName(className));
    }

    private Reflect(final Class<T> cls) {
        mClass = cls;
    }

    /**
     * Searches declared methods of this class first, of any visibility, then public methods
     * including inherited ones. The first match wins, and null is returned when neither pass
     * matches.
     */
    public Method findMethod(final Func<Method, Boolean> filter) {
        Method method = ArrayUtils.find(mClass.getDeclaredMethods(), filter);
        if (method == null)
            method = ArrayUtils.find(mClass.getMethods(), filter);
        return method;
    }

    /**
     * Matches the name case-insensitively and accepts only methods with no parameters or a
     * non-primitive first parameter. For example, "setname" matches setName(String) but not
     * setAge(int).
     */
    public Method findMethod(final String name) {
        return findMethod(method -> method.getName().equalsIgnoreCase(name) &&
                (method.getParameterTypes().length == 0 || !method.getParameterTypes()[0].isPrimitive()));
    }

    public Constructor getConstructor(final Class<?> ... parameterTypes) {
        // Arrays.asList compares by element, so two calls with equal parameter types hit the same
        // cache entry even though the arrays themselves differ.
        return mConstructors.get(Arrays.asList(parameterTypes), () -> ReflectUtils.getDeclaredConstructor(mClass, parameterTypes));
    }

    public Field getField(String name) {
        return mFields.get(name, () -> ReflectUtils.getDeclaredField(mClass, name));
    }

    @SuppressWarnings("unchecked")
    public <V> V getFieldValue(final Object obj, final String name) {
        Field field = getField(name);
        if (field == null)
            return null;
        try {
            // Passing a null obj reads a static field, as Field.get allows.
            return (V)field.get(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public Method getMethod(String id, final Callable<Method> resolver) {
        return mMethods.get(id, resolver);
    }

    public Method getMethod(String name, final Class<?> ... parameterTypes) {
        // cache key includes parameter type names to tell overloads apart
        String key = name;
        // With no parameter types the key is the bare name. Ids given to getMethod(id, resolver)
        // share mMethods with these keys, so they must not collide with them.
        if (!ArrayUtils.isEmpty(parameterTypes))
            key += StringUtils.aggregate(parameterTypes, Class::getSimpleName);
        return mMethods.get(key, () -> ReflectUtils.getDeclaredMethod(mClass, name, parameterTypes));
    }

    public <V> V invoke(final Object obj, final String name, final Object ... args) {
        // Parameter types are taken from each argument's runtime class. Use the mapper overload to
        // choose others, such as int.class for an Integer argument.
        return invoke(obj, name, Object::getClass, args);
    }

    @SuppressWarnings("unchecked")
    public <V> V invoke(final Object obj, final String name, final Func<Object, Class> mapper, final Object ... args) {
        // With no arguments the parameter types stay null, so the method lookup key is just the
        // name.
        Class[] parameterTypes = ArrayUtils.isEmpty(args) ?
                null : ArrayUtils.convert(args, Class.class, mapper);
        return invoke(obj, name, parameterTypes, args);
    }

    @SuppressWarnings("unchecked")
    public <V> V invoke(final Object obj, String name, final Class[] parameterTypes, final Object ... args) {
        Method method = getMethod(name, parameterTypes);
        if (method == null)
            return null;
        try {
            // obj may be null when the target method is static, as Method.invoke allows.
            Object value = method.invoke(obj, args);
            return value == null ? null : (V)value;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public T newInstance(final Object ... args) {
        // The constructor is chosen from the runtime classes of args, then called with the same
        // args.
        Constructor constructor =
                getConstructor(ArrayUtils.convert(args, Class.class, Object::getClass));
        if (constructor == null)
            return null;
        try {
            return (T)constructor.newInstance(args);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only when the field was found and Field.set succeeded. Any failure is printed
     * and reported as false.
     */
    public boolean setFieldValue(final Object obj, final String name, final Object value) {
        Field field = getField(name);
        if (field == null)
            return false;
        try {
            field.set(obj, value);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
