package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for DBFlow's {@code @Table}: ties a model class to its {@link Database} class. Read at run time
 * by {@link com.raizlabs.android.dbflow.config.FlowManager}; the model's adapter is the class named
 * {@code <Model>Table} beside it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
    Class<?> database();
}
