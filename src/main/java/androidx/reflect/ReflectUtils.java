/*
 * Looks up nested classes, constructors, fields and methods by name and makes each member it finds
 * accessible before returning it. The searches walk from the given class up through its
 * superclasses, so a member that an ancestor declares privately is found too. The nearest
 * declaring class wins: when a subclass field hides a superclass field of the same name, the
 * subclass field is the one returned.
 */
package androidx.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具：在类及其父类中查找成员并设为可访问，找不到时返回 null
 */
public final class ReflectUtils {

    private ReflectUtils() {
        throw new AssertionError();
    }

    /**
     * The member class with the given simple name, e.g. a hidden listener interface.
     */
    public static Class<?> getDeclaredClass(final Class<?> cls, final String name) {
        // The first simple-name match going upward is returned; getSuperclass never reaches
        // interfaces, so classes nested in interfaces are not searched.
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (final Class<?> inner : c.getDeclaredClasses()) {
                if (inner.getSimpleName().equals(name)) {
                    return inner;
                }
            }
        }
        return null;
    }

    /**
     * Constructors are not inherited, so only cls itself is searched, and any lookup or access
     * failure gives null.
     */
    public static <T> Constructor<T> getDeclaredConstructor(final Class<T> cls, final Class<?>... parameterTypes) {
        try {
            final Constructor<T> constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (final Exception e) {
            return null;
        }
    }

    public static Field getDeclaredField(final Class<?> cls, final String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                final Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (final Exception e) {
                // not declared here: try the superclass
            }
        }
        return null;
    }

    /**
     * parameterTypes must match the declared types exactly: a method taking Object is not found by
     * passing String.class.
     */
    public static Method getDeclaredMethod(final Class<?> cls, final String name, final Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                final Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (final Exception e) {
                // not declared here: try the superclass
            }
        }
        return null;
    }
}
