/*
 * Groups function flags under a separate type and adds no members of its own.
 */
package metadata.flags;

public interface BaseFunctionFlags extends FunctionFlags {
}
