/*
 * Holds a singleton INSTANCE and one static value made by passing LazyInitializer(0) to b7.a_2.e0.
 */
package unnamed;

public final class DefaultHolder {
    public static final DefaultHolder INSTANCE = new DefaultHolder();
    public static final e6.h_2 lazyValue = b7.a_2.e0(new LazyInitializer(0));

}
