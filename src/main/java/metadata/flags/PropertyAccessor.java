package metadata.flags;

/**
 * A property with a getter and a delegate.
 */
public interface PropertyAccessor extends PropertyFlags, functions.NoArgFunction {
  /**
   * Getter takes no arguments, matching this property's no-argument function type.
   */
  GetterFlags getGetter();

  Object getDelegate();
}
