/*
 * Sets a view attribute by reflection when no dedicated setter handles it. set takes the argument
 * type from the value, or from the previous value when the new one is null. It then tries, in
 * order, a method named exactly like the attribute, set plus the camel-cased name, and, for
 * listener types, set…Listener and add…Listener. invoke finds a method whose parameters match and
 * calls it with the single value, reporting success so the search stops at the first hit.
 */
package trikita.anvil;

import android.view.View;

import androidx.reflect.Reflect;
import androidx.util.ArrayUtils;
import androidx.util.StringUtils;

import java.lang.reflect.Method;

/**
 * This AttributeSetter invokes a matching method on the view via reflection to set an attribute.
 */
@SuppressWarnings("unused")
public class MethodInvoker implements Anvil.AttributeSetter {


    /**
     * Returns true only when a method was found and invoked without throwing.
     */
    private boolean invoke(Reflect<? extends View> reflect, View view, String methodName, Object value, Class[] types) {
        Method method;
        // With no known type (value and previous value both null), the method is looked up by name
        // alone.
        if (ArrayUtils.isEmpty(types)) {
            method = reflect.getMethod(methodName, () -> reflect.findMethod(methodName));
        } else {
            method = reflect.getMethod(methodName, () -> reflect.findMethod(it -> {
                        if (!it.getName().equals(methodName)) {
                            return false;
                        }
                        Class<?>[] itTypes = it.getParameterTypes();
                        if (itTypes.length != types.length) {
                            return false;
                        }

                        for (int i = 0; i < itTypes.length; i++) {
                            // Either direction of assignability is accepted, so a value of a
                            // supertype or a subtype of the parameter type matches. Primitive
                            // parameters are compared by their boxed classes.
                            Class<?> paramType = box(itTypes[i]);
                            // Example: an Integer value matches an int parameter after boxing, and
                            // an ArrayList value matches a List parameter.
                            if (!types[i].isAssignableFrom(paramType) && !paramType.isAssignableFrom(types[i])) {
                                return false;
                            }

                        }
                        return true;
                    })
            );
        }

        if (method == null) {
            return false;
        }


        try {
            // The value is always passed as the one argument, so a matched method with another
            // parameter count fails here and is reported as false.
            method.invoke(view, value);
            return true;
        } catch (Exception e) {
            // A failed call is printed and treated as no match, so set goes on to the next
            // candidate name.
            e.printStackTrace();
        }
        return false;
    }



    /**
     * Maps a primitive class to its wrapper so it can be compared with the runtime class of a
     * boxed value; other classes are returned unchanged.
     */
    private static Class<?> box(Class<?> c) {
        if (!c.isPrimitive()) return c;
        if (c == int.class) return Integer.class;
        if (c == long.class) return Long.class;
        if (c == float.class) return Float.class;
        if (c == double.class) return Double.class;
        if (c == boolean.class) return Boolean.class;
        if (c == char.class) return Character.class;
        if (c == byte.class) return Byte.class;
        if (c == short.class) return Short.class;
        return c;
    }

    /**
     * Walks the class and its superclasses, checking their directly implemented interfaces;
     * interfaces inherited only through other interfaces are not examined.
     */
    private static boolean isListener(Class<?> c) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            if (k.getName().endsWith("Listener")) return true;
            for (Class<?> i : k.getInterfaces()) {
                if (i.getName().endsWith("Listener")) return true;
            }
        }
        return false;
    }

    @Override
    public boolean set(View view, String name, Object value, Object previousValue) {
        Class[] types = null;

        if (value != null || previousValue != null) {
            types = new Class[1];
            // Using the previous value's class when the new value is null still finds the setter,
            // which then receives null.
            types[0] = value == null ? previousValue.getClass() : value.getClass();
        }

        Reflect<? extends View> reflect = Reflect.of(view.getClass());

        // firstly, try to set method `name`
        if (invoke(reflect, view, name, value, types)) {
            return true;
        }

        // secondly, try to set method `set + Name`
        String cameCaseStr = StringUtils.toString(StringUtils.toCamelCase(name));
        if (invoke(reflect, view, "set" + cameCaseStr, value, types)) {
            return true;
        }


        // possibly Listener
        // try to set and add Listener
        if (types != null && isListener(types[0])) {

            if (invoke(reflect, view, "set" + cameCaseStr + "Listener", value, types)) {
                return true;
            }
            if (invoke(reflect, view, "add" + cameCaseStr + "Listener", value, types)) {
                // for add, we try to remove the previous one, if has
                if (previousValue != null) {
                    // Removal runs only after a successful add, with the previous value as
                    // argument, so the view does not keep the replaced listener.
                    invoke(reflect, view, "remove" + cameCaseStr + "Listener", previousValue, types);
                }
                return true;
            }

        }


        return false;
    }
}
