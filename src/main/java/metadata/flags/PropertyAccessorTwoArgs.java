/*
 * A two-argument property view: its getter is typed as ExtensionFlags, and its delegate is looked
 * up from a receiver and a property.
 */
package metadata.flags;

public interface PropertyAccessorTwoArgs extends PropertyFlags, kotlin.jvm.functions.Function2 {
  ExtensionFlags getGetter();

  Object getDelegate(Object receiver, Object property);
}
