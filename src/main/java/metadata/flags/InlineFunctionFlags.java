/*
 * A marker subtype of FunctionFlags that the getter, setter and extension flag types extend.
 */
package metadata.flags;

public interface InlineFunctionFlags extends FunctionFlags {
}
