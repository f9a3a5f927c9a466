/*
 * Exposes the ServiceHolder singleton to implementing types as an interface constant, implicitly
 * public static final.
 */
package unnamed;

public interface ServiceHolderAccess {
    final ServiceHolder serviceHolder = unnamed.ServiceHolder.INSTANCE;
}
