/*
 * At class load, builds one shared DispatchHandler that maps HandlerRegistry and
 * GsonResponseBodyConverter to the same CategoryFilter instance.
 */
package app.dispatch2;

import mapping.ClassMapBuilder;

import app.bridge2.DispatchHandler;

public abstract class HandlerRegistry {
    public static final DispatchHandler registry;

    static {
        ClassMapBuilder b = new ClassMapBuilder();
        CategoryFilter f = CategoryFilter.instance;
        b.put(HandlerRegistry.class, f);
        b.put(GsonResponseBodyConverter.class, f);
        registry = new DispatchHandler(b, 12);
    }
}
