/*
 * Holds a singleton INSTANCE and one static value made by passing LazyInitializer(15) to
 * b7.a_2.e0.
 */
package unnamed;

public final class ListenerHolder {
    public static final ListenerHolder INSTANCE = new ListenerHolder();
    public static final e6.h_2 lazyValue = b7.a_2.e0(new LazyInitializer(15));

}
