package metadata.flags;

/**
 * Member flags on property getters
 */
public interface SetterFlags extends InlineFunctionFlags, kotlin.jvm.functions.Function1 {
}
