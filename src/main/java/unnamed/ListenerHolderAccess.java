/*
 * Exposes the ListenerHolder singleton to implementing types as an interface constant, implicitly
 * public static final.
 */
package unnamed;

public interface ListenerHolderAccess {
    final ListenerHolder listenerHolder = unnamed.ListenerHolder.INSTANCE;
}
