package metadata.flags;

/**
 * A property with a getter, a setter and a delegate.
 */
public interface TwoArgDelegateProperty extends PropertyAccessorTwoArgs, PropertyFlags {
  /**
   * Setter takes three arguments, one more than the two-argument getter.
   */
  FunctionDelegateFlags getSetter();
}
