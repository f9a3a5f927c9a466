package metadata.flags;

/**
 * A property with a getter, a setter and a delegate.
 */
public interface PropertyWithSetter extends PropertyAccessor, PropertyFlags {
  /**
   * Setter takes one argument, one more than the no-argument getter.
   */
  PropertySetterFlags getSetter();
}
