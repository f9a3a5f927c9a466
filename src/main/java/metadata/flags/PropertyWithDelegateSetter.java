/*
 * Extends the one-argument property view with a setter typed as the two-argument
 * FunctionSetterFlags.
 */
package metadata.flags;

public interface PropertyWithDelegateSetter extends PropertyAccessorOneArg, PropertyFlags {
  FunctionSetterFlags getSetter();
}
