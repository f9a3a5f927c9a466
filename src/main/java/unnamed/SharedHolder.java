/*
 * Creates the singleton and a LazyFactory-built lazy holder once, when the class first loads.
 */
package unnamed;

import factory.LazyFactory;

public final class SharedHolder {
    public static final SharedHolder INSTANCE;
    public static final e6.h_2 lazyHolder;

    static {
        SharedHolder instance = new SharedHolder();
        INSTANCE = instance;
        lazyHolder = LazyFactory.create(new b_2(8));
    }

}
