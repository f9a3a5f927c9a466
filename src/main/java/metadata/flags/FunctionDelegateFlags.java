package metadata.flags;

/**
 * Member flags on property setters
 */
public interface FunctionDelegateFlags extends BaseFunctionFlags, functions.ThreeArgFunction {
}
