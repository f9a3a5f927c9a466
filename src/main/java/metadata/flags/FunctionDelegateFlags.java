package metadata.flags;

/**
 * Member flags on property setters
 */
public interface FunctionDelegateFlags extends BaseFunctionFlags, kotlin.jvm.functions.Function3 {
}
