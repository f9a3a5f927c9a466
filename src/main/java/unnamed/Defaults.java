/*
 * Exposes the shared SharedHolder singleton as a constant to every implementing type.
 */
package unnamed;

public interface Defaults {
    SharedHolder defaults = SharedHolder.INSTANCE;
}
