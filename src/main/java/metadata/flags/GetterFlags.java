package metadata.flags;

/**
 * Member flags on property getters
 */
public interface GetterFlags extends InlineFunctionFlags, kotlin.jvm.functions.Function0 {
}
