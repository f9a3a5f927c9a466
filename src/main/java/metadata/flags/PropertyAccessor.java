package metadata.flags;

/**
 * A property with a getter and a delegate.
 */
public interface PropertyAccessor extends PropertyFlags, kotlin.jvm.functions.Function0 {
  /**
   * Getter takes no arguments, matching this property's no-argument function type.
   */
  GetterFlags getGetter();

  Object getDelegate();
}
