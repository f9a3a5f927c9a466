/*
 * A one-argument property view: its getter is typed as SetterFlags, and its delegate is looked up
 * for a given receiver.
 */
package metadata.flags;

public interface PropertyAccessorOneArg extends PropertyFlags, kotlin.jvm.functions.Function1 {
  SetterFlags getGetter();

  Object getDelegate(Object receiver);
}
