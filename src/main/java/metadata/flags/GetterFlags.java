package metadata.flags;

/**
 * Member flags on property getters
 */
public interface GetterFlags extends InlineFunctionFlags, functions.NoArgFunction {
}
