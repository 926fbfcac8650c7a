package com.raizlabs.android.dbflow.structure;

/**
 * Stand-in for DBFlow's {@code BaseModel}, the superclass of table models. Models are stored through their
 * {@link ModelAdapter}; the callers use nothing from this class itself.
 */
public class BaseModel {
}
